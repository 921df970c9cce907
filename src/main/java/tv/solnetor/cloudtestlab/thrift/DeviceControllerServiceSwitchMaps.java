/*
 * Holds one int table for each field enum of the DeviceControllerService argument and result
 * structs. Each table is indexed by a constant's ordinal and holds a small case number starting at
 * 1. The static block fills the tables once, during class initialization. Each array is sized to
 * its enum's values().length, so any ordinal is a valid index, and constants that get no entry
 * keep Java's default 0, a number no table here assigns. A reader looks up table[field.ordinal()]
 * and branches on the number, so each number is tied to a constant by name rather than by its
 * position in the enum. The class declares no methods; all of its state is these package-private
 * static final arrays.
 */
package tv.solnetor.cloudtestlab.thrift;

/**
 * Lookup tables mapping the ordinals of the DeviceControllerService _Fields enums
 * to the case indexes used when switching over them.
 */
class DeviceControllerServiceSwitchMaps {
    /**
     * Built last in the static block. Like every field here except the final one, it is a blank
     * final, so Java requires the static block to assign it exactly once. Class initialization
     * runs that block once, under the JVM's initialization lock, before any thread can read a
     * field, so readers see the finished tables.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_args$_Fields;
    /**
     * Holds a single entry, SERVICE_EXCEPTION at 1, because connect_result has no SUCCESS constant
     * written here.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_result$_Fields;
    /**
     * Pairs with the getDisplayInfo_result table below. The argument table is created but given no
     * entries, while the result table numbers SUCCESS 1 and SERVICE_EXCEPTION 2.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_result$_Fields;
    /**
     * The getAndroidVersion tables follow the same shape as getModelName and getDisplayInfo: an
     * argument table with no entries and a two-entry result table.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_result$_Fields;
    /**
     * The argument table has one entry, LAST_TIME, which is what sets it apart from the argument
     * tables of the other query calls, whose tables stay all zero.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_result$_Fields;
    /**
     * From here the four send*Event argument tables have no matching result table in this class.
     * Code that handles their results has nothing here to look up.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendPointerEvent_args$_Fields;
    /**
     * The key event table numbers TYPE 1, KEY 2 and REPEAT_COUNT 3. Its three cases line up with
     * the three write statements near the end of the static block.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendKeyEvent_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendStringEvent_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields;
    /**
     * rotate_args gets no entries, so the only rotate table with a non-zero value is
     * rotate_result, which maps SERVICE_EXCEPTION to 1.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$rotate_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$rotate_result$_Fields;
    /**
     * installAndLaunch_args maps only APK to 1. installAndLaunch_result maps only
     * SERVICE_EXCEPTION to 1, with no SUCCESS entry.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_result$_Fields;
    /**
     * The setDummyGPSLocation_args table numbers LATITUDE 1 and LONGITUDE 2. Its result table,
     * unlike most set* calls, also numbers SUCCESS.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_result$_Fields;
    /**
     * The result table numbers SUCCESS 1 and SERVICE_EXCEPTION 2. The argument table receives no
     * entries.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_result$_Fields;
    /**
     * This is the only argument table with two URL-like constants: SERVER_URL gets 1 and
     * TARGET_URL gets 2.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteNormalInstalledPackages_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteNormalInstalledPackages_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteApplicationData_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteApplicationData_result$_Fields;
    /**
     * Both doFactoryReset tables are small. The argument table is empty of entries, and the result
     * table maps only SERVICE_EXCEPTION.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$doFactoryReset_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$doFactoryReset_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_result$_Fields;
    /**
     * The tables for sendDirectInput and sendClipboardText each map a TEXT constant to 1 and have
     * no result counterpart declared here.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendDirectInput_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendClipboardText_args$_Fields;
    /**
     * Paired with captureWebPageByWebDriver below. Both result tables number SUCCESS 1 and
     * SERVICE_EXCEPTION 2.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_result$_Fields;
    /**
     * The locale tables come first in the static block after disconnect, because the block walks
     * the declarations from the bottom up.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_result$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_args$_Fields;
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_result$_Fields;
    /**
     * Created in the static block and given no entries, so any ordinal looked up in it yields 0.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$disconnect_args$_Fields;
    /**
     * This is the only table created by its own initializer. Field initializers and static blocks
     * run in textual order, so this array already exists when the static block's first statement
     * writes into it.
     */
    static final int[] $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$disconnect_result$_Fields = new int[DeviceControllerService.disconnect_result._Fields.values().length];

    // A missing enum constant at run time only leaves its entry unset.
    static {
        // Each assignment has its own try, so a constant that is absent from the enum at run time
        // skips only its own entry, and the writes after it still run. Only NoSuchFieldError is
        // caught; any other error while loading an enum class escapes and fails initialization of
        // this class.
        try {
            // SERVICE_EXCEPTION becomes 1, the only non-zero entry in this table. Every other
            // disconnect_result constant reads 0.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$disconnect_result$_Fields[DeviceControllerService.disconnect_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // values() is called here only for its length; the array it returns is not kept. No writes
        // follow, so each lookup into this table yields 0, and if the enum has no constants the
        // array has length 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$disconnect_args$_Fields = new int[DeviceControllerService.disconnect_args._Fields.values().length];
        // Tables are built in the reverse of their declaration order, from disconnect up to
        // connect. The only order that matters is that each array is created before the writes
        // that index into it.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_result$_Fields = new int[DeviceControllerService.setDeviceLocale_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_result$_Fields[DeviceControllerService.setDeviceLocale_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // setDeviceLocale_args gets one entry. Its slot is whatever ordinal LOCALE_INFO has at run
        // time, and the value stored there is always 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_args$_Fields = new int[DeviceControllerService.setDeviceLocale_args._Fields.values().length];
        try {
            // If the enum constant named here is missing at run time, the catch below leaves every
            // element of this table at 0.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDeviceLocale_args$_Fields[DeviceControllerService.setDeviceLocale_args._Fields.LOCALE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Sizing happens at run time, so if this enum has more constants than are named here, the
        // array grows to fit them and the extra constants read 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_result$_Fields = new int[DeviceControllerService.getAvailableDeviceLocales_result._Fields.values().length];
        try {
            // Suppose SUCCESS has ordinal 0. Element 0 then becomes 1. Only the slot depends on
            // the ordinal, never the number stored in it.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_result$_Fields[DeviceControllerService.getAvailableDeviceLocales_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Within a table each constant receives a distinct number (here SERVICE_EXCEPTION gets
            // 2 after SUCCESS got 1), so a lookup can tell the two fields apart.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_result$_Fields[DeviceControllerService.getAvailableDeviceLocales_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // No entries are written for getAvailableDeviceLocales_args, so the table stays all zero.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAvailableDeviceLocales_args$_Fields = new int[DeviceControllerService.getAvailableDeviceLocales_args._Fields.values().length];
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_result$_Fields = new int[DeviceControllerService.isSoundSupported_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_result$_Fields[DeviceControllerService.isSoundSupported_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_result$_Fields[DeviceControllerService.isSoundSupported_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Unlike isWifiEnabled_args or isClientPcImeEnabled_args, this query's argument table has
        // an entry: TEXT is mapped to 1 just below.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_args$_Fields = new int[DeviceControllerService.isSoundSupported_args._Fields.values().length];
        try {
            // A lookup of isSoundSupported_args._Fields.TEXT.ordinal() returns 1, and any other
            // constant returns 0.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isSoundSupported_args$_Fields[DeviceControllerService.isSoundSupported_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The same two-entry pattern as isSoundSupported_result: SUCCESS first at 1, then
        // SERVICE_EXCEPTION at 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_result$_Fields = new int[DeviceControllerService.captureWebPageByWebDriver_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_result$_Fields[DeviceControllerService.captureWebPageByWebDriver_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_result$_Fields[DeviceControllerService.captureWebPageByWebDriver_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // URL is the single argument constant given a number. If URL had ordinal 0 in a
        // one-constant enum, the table would be exactly one element holding 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_args$_Fields = new int[DeviceControllerService.captureWebPageByWebDriver_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$captureWebPageByWebDriver_args$_Fields[DeviceControllerService.captureWebPageByWebDriver_args._Fields.URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The result table numbers SUCCESS and SERVICE_EXCEPTION. The matching argument table on
        // the next declaration line gets no entries.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_result$_Fields = new int[DeviceControllerService.isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_result$_Fields[DeviceControllerService.isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_result$_Fields[DeviceControllerService.isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Created and left all zero.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isNotSupportedToCaptureWebPagesByAndroidDriver_args$_Fields = new int[DeviceControllerService.isNotSupportedToCaptureWebPagesByAndroidDriver_args._Fields.values().length];
        // sendClipboardText has an argument table only. TEXT is mapped to 1, and this class
        // declares no sendClipboardText result table.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendClipboardText_args$_Fields = new int[DeviceControllerService.sendClipboardText_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendClipboardText_args$_Fields[DeviceControllerService.sendClipboardText_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Same shape as sendClipboardText_args: one TEXT entry set to 1, with no result table
        // declared here.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendDirectInput_args$_Fields = new int[DeviceControllerService.sendDirectInput_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendDirectInput_args$_Fields[DeviceControllerService.sendDirectInput_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Numbers SUCCESS 1 and SERVICE_EXCEPTION 2. The setter's result table further down has
        // only SERVICE_EXCEPTION, at 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_result$_Fields = new int[DeviceControllerService.isClientPcImeEnabled_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_result$_Fields[DeviceControllerService.isClientPcImeEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_result$_Fields[DeviceControllerService.isClientPcImeEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isClientPcImeEnabled_args$_Fields = new int[DeviceControllerService.isClientPcImeEnabled_args._Fields.values().length];
        // Here SERVICE_EXCEPTION gets 1, not 2, because no SUCCESS entry precedes it in this
        // table. The same constant name carries a different number depending on the table.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_result$_Fields = new int[DeviceControllerService.setClientPcImeEnabled_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_result$_Fields[DeviceControllerService.setClientPcImeEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // NEW_VALUE also appears in setWifiEnabled_args and setWebDriverEnabled_args. Each is a
        // constant of its own enum, so each has its own table and its own ordinal, even though all
        // three store 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_args$_Fields = new int[DeviceControllerService.setClientPcImeEnabled_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setClientPcImeEnabled_args$_Fields[DeviceControllerService.setClientPcImeEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Same two-entry pattern as isClientPcImeEnabled_result: SUCCESS is 1 and
        // SERVICE_EXCEPTION is 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_result$_Fields = new int[DeviceControllerService.isWifiEnabled_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_result$_Fields[DeviceControllerService.isWifiEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_result$_Fields[DeviceControllerService.isWifiEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isWifiEnabled_args$_Fields = new int[DeviceControllerService.isWifiEnabled_args._Fields.values().length];
        // Has only a SERVICE_EXCEPTION entry at 1, matching the other set* result tables except
        // setDummyGPSLocation_result.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_result$_Fields = new int[DeviceControllerService.setWifiEnabled_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_result$_Fields[DeviceControllerService.setWifiEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // NEW_VALUE gets 1, and it is the only entry in this table.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_args$_Fields = new int[DeviceControllerService.setWifiEnabled_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWifiEnabled_args$_Fields[DeviceControllerService.setWifiEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Maps only SERVICE_EXCEPTION, at 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$doFactoryReset_result$_Fields = new int[DeviceControllerService.doFactoryReset_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$doFactoryReset_result$_Fields[DeviceControllerService.doFactoryReset_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$doFactoryReset_args$_Fields = new int[DeviceControllerService.doFactoryReset_args._Fields.values().length];
        // deleteApplicationData and deleteNormalInstalledPackages each get a one-entry result
        // table and an argument table with no entries.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteApplicationData_result$_Fields = new int[DeviceControllerService.deleteApplicationData_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteApplicationData_result$_Fields[DeviceControllerService.deleteApplicationData_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteApplicationData_args$_Fields = new int[DeviceControllerService.deleteApplicationData_args._Fields.values().length];
        // Maps SERVICE_EXCEPTION to 1. The argument table two lines down stays all zero.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteNormalInstalledPackages_result$_Fields = new int[DeviceControllerService.deleteNormalInstalledPackages_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteNormalInstalledPackages_result$_Fields[DeviceControllerService.deleteNormalInstalledPackages_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$deleteNormalInstalledPackages_args$_Fields = new int[DeviceControllerService.deleteNormalInstalledPackages_args._Fields.values().length];
        // Unlike openUrl_result further down, this result table also numbers SUCCESS. SUCCESS gets
        // 1 and SERVICE_EXCEPTION gets 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_result$_Fields = new int[DeviceControllerService.openUrlWithWebInspector_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_result$_Fields[DeviceControllerService.openUrlWithWebInspector_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_result$_Fields[DeviceControllerService.openUrlWithWebInspector_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_args$_Fields = new int[DeviceControllerService.openUrlWithWebInspector_args._Fields.values().length];
        // SERVER_URL is written first and so gets 1. Swapping these two writes would swap the
        // numbers that lookups return for the two constants.
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_args$_Fields[DeviceControllerService.openUrlWithWebInspector_args._Fields.SERVER_URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // TARGET_URL gets 2. If the enum held SERVER_URL at ordinal 0 and TARGET_URL at
            // ordinal 1, the table would read {1, 2}.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrlWithWebInspector_args$_Fields[DeviceControllerService.openUrlWithWebInspector_args._Fields.TARGET_URL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only SERVICE_EXCEPTION is mapped, at 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_result$_Fields = new int[DeviceControllerService.setWebDriverEnabled_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_result$_Fields[DeviceControllerService.setWebDriverEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // A single NEW_VALUE entry set to 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_args$_Fields = new int[DeviceControllerService.setWebDriverEnabled_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setWebDriverEnabled_args$_Fields[DeviceControllerService.setWebDriverEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // SUCCESS 1 and SERVICE_EXCEPTION 2. The argument table that follows receives no writes.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_result$_Fields = new int[DeviceControllerService.isUnsupportedDummyGpsLocationFunction_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_result$_Fields[DeviceControllerService.isUnsupportedDummyGpsLocationFunction_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_result$_Fields[DeviceControllerService.isUnsupportedDummyGpsLocationFunction_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$isUnsupportedDummyGpsLocationFunction_args$_Fields = new int[DeviceControllerService.isUnsupportedDummyGpsLocationFunction_args._Fields.values().length];
        // Among the set* result tables, this is the one that also maps SUCCESS, giving SUCCESS 1
        // and SERVICE_EXCEPTION 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_result$_Fields = new int[DeviceControllerService.setDummyGPSLocation_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_result$_Fields[DeviceControllerService.setDummyGPSLocation_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_result$_Fields[DeviceControllerService.setDummyGPSLocation_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Two entries: LATITUDE 1, then LONGITUDE 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_args$_Fields = new int[DeviceControllerService.setDummyGPSLocation_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_args$_Fields[DeviceControllerService.setDummyGPSLocation_args._Fields.LATITUDE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // With ordinals LATITUDE 0 and LONGITUDE 1, a lookup for LONGITUDE reads element 1 and
            // gets 2.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$setDummyGPSLocation_args$_Fields[DeviceControllerService.setDummyGPSLocation_args._Fields.LONGITUDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only SERVICE_EXCEPTION, at 1, so a lookup for any other openUrl_result constant returns
        // 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_result$_Fields = new int[DeviceControllerService.openUrl_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_result$_Fields[DeviceControllerService.openUrl_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // URL is the lone numbered constant. This table's ordinals are independent of
        // captureWebPageByWebDriver_args, even though both enums have a URL constant.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_args$_Fields = new int[DeviceControllerService.openUrl_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$openUrl_args$_Fields[DeviceControllerService.openUrl_args._Fields.URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // A single SERVICE_EXCEPTION entry at 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_result$_Fields = new int[DeviceControllerService.installAndLaunch_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_result$_Fields[DeviceControllerService.installAndLaunch_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // APK gets 1, and all other installAndLaunch_args constants read 0.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_args$_Fields = new int[DeviceControllerService.installAndLaunch_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$installAndLaunch_args$_Fields[DeviceControllerService.installAndLaunch_args._Fields.APK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Only SERVICE_EXCEPTION, at 1. The rotate_args table two lines down gets no entries.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$rotate_result$_Fields = new int[DeviceControllerService.rotate_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$rotate_result$_Fields[DeviceControllerService.rotate_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$rotate_args$_Fields = new int[DeviceControllerService.rotate_args._Fields.values().length];
        // This is the largest table here, with five numbers. Suppose the ordinals are TYPE 0, X1
        // 1, Y1 2, X2 3, Y2 4. The array then reads {1, 2, 3, 4, 5}, and a lookup for Y1 returns
        // 3.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields = new int[DeviceControllerService.sendMultitouchEvent_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields[DeviceControllerService.sendMultitouchEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // X1 is mapped to 2. Each of these five writes is guarded on its own, so a missing X1
            // would leave only its own slot at 0.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields[DeviceControllerService.sendMultitouchEvent_args._Fields.X1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields[DeviceControllerService.sendMultitouchEvent_args._Fields.Y1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields[DeviceControllerService.sendMultitouchEvent_args._Fields.X2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // Y2 closes the sequence at 5. A constant added to this enum later would read 0 until
            // a write for it is added here.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendMultitouchEvent_args$_Fields[DeviceControllerService.sendMultitouchEvent_args._Fields.Y2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // One entry: TEXT is mapped to 1.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendStringEvent_args$_Fields = new int[DeviceControllerService.sendStringEvent_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendStringEvent_args$_Fields[DeviceControllerService.sendStringEvent_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Three entries follow, numbered in write order: TYPE 1, KEY 2, REPEAT_COUNT 3.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendKeyEvent_args$_Fields = new int[DeviceControllerService.sendKeyEvent_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendKeyEvent_args$_Fields[DeviceControllerService.sendKeyEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // KEY is mapped to 2. The value depends only on the order of these writes, not on
            // KEY's ordinal.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendKeyEvent_args$_Fields[DeviceControllerService.sendKeyEvent_args._Fields.KEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // REPEAT_COUNT is mapped to 3, the highest number in this table.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendKeyEvent_args$_Fields[DeviceControllerService.sendKeyEvent_args._Fields.REPEAT_COUNT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Three entries: TYPE 1, X 2, Y 3. With TYPE, X and Y at ordinals 0, 1 and 2, the table
        // reads {1, 2, 3}.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendPointerEvent_args$_Fields = new int[DeviceControllerService.sendPointerEvent_args._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendPointerEvent_args$_Fields[DeviceControllerService.sendPointerEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // X is mapped to 2. Its TYPE constant belongs to a different enum from the TYPE
            // constants of sendKeyEvent_args and sendMultitouchEvent_args.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendPointerEvent_args$_Fields[DeviceControllerService.sendPointerEvent_args._Fields.X.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$sendPointerEvent_args$_Fields[DeviceControllerService.sendPointerEvent_args._Fields.Y.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // SUCCESS 1 and SERVICE_EXCEPTION 2, the same pattern as the other result tables that
        // carry a return value.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_result$_Fields = new int[DeviceControllerService.waitForLatestDeviceStatus_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_result$_Fields[DeviceControllerService.waitForLatestDeviceStatus_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_result$_Fields[DeviceControllerService.waitForLatestDeviceStatus_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Unlike the neighbouring getter tables, this argument table gets an entry.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_args$_Fields = new int[DeviceControllerService.waitForLatestDeviceStatus_args._Fields.values().length];
        try {
            // LAST_TIME is mapped to 1, so a lookup for it returns 1 and any other constant
            // returns 0.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$waitForLatestDeviceStatus_args$_Fields[DeviceControllerService.waitForLatestDeviceStatus_args._Fields.LAST_TIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Two entries: SUCCESS 1 and SERVICE_EXCEPTION 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_result$_Fields = new int[DeviceControllerService.getDefaultWindowSizeRatio_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_result$_Fields[DeviceControllerService.getDefaultWindowSizeRatio_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_result$_Fields[DeviceControllerService.getDefaultWindowSizeRatio_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Created with no writes, so the table stays all zero.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDefaultWindowSizeRatio_args$_Fields = new int[DeviceControllerService.getDefaultWindowSizeRatio_args._Fields.values().length];
        // SUCCESS 1 and SERVICE_EXCEPTION 2.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_result$_Fields = new int[DeviceControllerService.getAndroidVersion_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_result$_Fields[DeviceControllerService.getAndroidVersion_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_result$_Fields[DeviceControllerService.getAndroidVersion_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // This argument table is never written to after it is created.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getAndroidVersion_args$_Fields = new int[DeviceControllerService.getAndroidVersion_args._Fields.values().length];
        // The same two entries as getAndroidVersion_result, in the same order.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_result$_Fields = new int[DeviceControllerService.getModelName_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_result$_Fields[DeviceControllerService.getModelName_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_result$_Fields[DeviceControllerService.getModelName_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // No entries are written for getModelName_args.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getModelName_args$_Fields = new int[DeviceControllerService.getModelName_args._Fields.values().length];
        // SUCCESS 1 and SERVICE_EXCEPTION 2. This is the second-to-last result table built.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_result$_Fields = new int[DeviceControllerService.getDisplayInfo_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_result$_Fields[DeviceControllerService.getDisplayInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_result$_Fields[DeviceControllerService.getDisplayInfo_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Left all zero, like the other argument tables of the getters.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$getDisplayInfo_args$_Fields = new int[DeviceControllerService.getDisplayInfo_args._Fields.values().length];
        // Only SERVICE_EXCEPTION, at 1. No SUCCESS entry is written for connect_result.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_result$_Fields = new int[DeviceControllerService.connect_result._Fields.values().length];
        try {
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_result$_Fields[DeviceControllerService.connect_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // This is the last table built. Once its two writes finish, class initialization completes
        // and every field holds its finished table.
        $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_args$_Fields = new int[DeviceControllerService.connect_args._Fields.values().length];
        try {
            // LOGIN_TOKEN is written first and so receives 1.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_args$_Fields[DeviceControllerService.connect_args._Fields.LOGIN_TOKEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // DEVICE_ID receives 2. With LOGIN_TOKEN at ordinal 0 and DEVICE_ID at ordinal 1, the
            // table reads {1, 2}.
            $SwitchMap$tv$solnetor$cloudtestlab$thrift$DeviceControllerService$connect_args$_Fields[DeviceControllerService.connect_args._Fields.DEVICE_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
