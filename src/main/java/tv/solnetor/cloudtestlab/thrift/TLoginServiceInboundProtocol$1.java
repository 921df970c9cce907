/*
 * Holds twelve int lookup tables, one for each argument or result field enum of the login
 * service's calls. Each table maps a constant's ordinal to a small positive number and leaves 0
 * for any constant it does not list. The static block sizes each table to its enum's
 * values().length, so every ordinal of that enum is a valid index, and then fills the entries one
 * by one. Each store sits in its own try, so a constant that cannot be resolved leaves only that
 * entry at 0 and does not stop the whole class from initialising.
 */
package tv.solnetor.cloudtestlab.thrift;

/* synthetic */ class TLoginServiceInboundProtocol$1 {
    // Lookup tables from each _Fields enum ordinal to its switch case label
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$logout_args$_Fields;
    /**
     * Unlike the other eleven tables, this one is created where it is declared, so it already
     * exists when the static block writes to it first.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$logout_result$_Fields = new int[TLoginServiceInboundProtocol.logout_result._Fields.values().length];

    static {
        // Catching NoSuchFieldError keeps class initialisation going if SUCCESS cannot be
        // resolved. That entry then stays 0, the same value an unlisted constant gets.
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$logout_result$_Fields[TLoginServiceInboundProtocol.logout_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        // No entries are written for logout_args, so every one of its ordinals reads 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$logout_args$_Fields = new int[TLoginServiceInboundProtocol.logout_args._Fields.values().length];
        // Only SERVICE_EXCEPTION is listed for this result, as 1, so a lookup for any other
        // constant of this enum reads 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_result$_Fields = new int[TLoginServiceInboundProtocol.sendClientInfo_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_result$_Fields[TLoginServiceInboundProtocol.sendClientInfo_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        // Numbers are given in order from 1 within each table, so CHECK_POINT_NAME gets 1 and
        // PROPERTIES gets 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_args$_Fields = new int[TLoginServiceInboundProtocol.sendClientInfo_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_args$_Fields[TLoginServiceInboundProtocol.sendClientInfo_args._Fields.CHECK_POINT_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$sendClientInfo_args$_Fields[TLoginServiceInboundProtocol.sendClientInfo_args._Fields.PROPERTIES.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // As with sendClientInfo_result, only SERVICE_EXCEPTION is entered here, as 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_result$_Fields = new int[TLoginServiceInboundProtocol.setLocaleInfo_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_result$_Fields[TLoginServiceInboundProtocol.setLocaleInfo_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        // LOCALE_INFO is the only constant listed for these arguments and maps to 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_args$_Fields = new int[TLoginServiceInboundProtocol.setLocaleInfo_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$setLocaleInfo_args$_Fields[TLoginServiceInboundProtocol.setLocaleInfo_args._Fields.LOCALE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        // This table has two entries, with SUCCESS as 1 and SERVICE_EXCEPTION as 2. The same
        // pairing recurs below for getUserName_result and login_result.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_result$_Fields = new int[TLoginServiceInboundProtocol.getLoginToken_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_result$_Fields[TLoginServiceInboundProtocol.getLoginToken_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_result$_Fields[TLoginServiceInboundProtocol.getLoginToken_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // The getLoginToken_args table is sized but never filled in this class, so its lookups
        // give 0 for every ordinal.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getLoginToken_args$_Fields = new int[TLoginServiceInboundProtocol.getLoginToken_args._Fields.values().length];
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_result$_Fields = new int[TLoginServiceInboundProtocol.getUserName_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_result$_Fields[TLoginServiceInboundProtocol.getUserName_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_result$_Fields[TLoginServiceInboundProtocol.getUserName_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // The getUserName_args table is also left without entries, and each of its ordinals reads
        // 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$getUserName_args$_Fields = new int[TLoginServiceInboundProtocol.getUserName_args._Fields.values().length];
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_result$_Fields = new int[TLoginServiceInboundProtocol.login_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_result$_Fields[TLoginServiceInboundProtocol.login_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_result$_Fields[TLoginServiceInboundProtocol.login_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        // The login_args table is sized and filled last. For example, if USER_NAME had ordinal 0
        // and PASSWORD ordinal 1, index 0 would hold 1 and index 1 would hold 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_args$_Fields = new int[TLoginServiceInboundProtocol.login_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_args$_Fields[TLoginServiceInboundProtocol.login_args._Fields.USER_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            // Because PASSWORD has its own try, a failure to resolve it still leaves the USER_NAME
            // entry written just above in place.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$TLoginServiceInboundProtocol$login_args$_Fields[TLoginServiceInboundProtocol.login_args._Fields.PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
