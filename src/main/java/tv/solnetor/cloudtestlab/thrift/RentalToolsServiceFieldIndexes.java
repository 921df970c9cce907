/*
 * Builds lookup tables, once when the class is initialized, that turn each field constant of the
 * RentalToolsService call argument and result enums into a small case number for switch
 * statements. Every table is an int array sized to its enum's values().length and indexed by the
 * constant's ordinal(), so a caller reads TABLE[field.ordinal()] and switches on that number
 * instead of on the enum itself. Numbers are handed out as 1, 2, 3 and so on, in the order each
 * call's fields are listed, and any slot that is not assigned keeps Java's default of 0. All the
 * work happens in the static initializer, and the tables are shared across the package through
 * package-private static fields.
 */
package tv.solnetor.cloudtestlab.thrift;

/**
 * Maps each constant of the RentalToolsService argument and result _Fields enums
 * to the case index used when switching over those fields.
 */
class RentalToolsServiceFieldIndexes {
    /**
     * Each array below is indexed by the ordinal() of one _Fields enum and holds that field's case
     * number. The static block fills them in roughly the reverse of this declaration order. The
     * values depend only on the assignments, not on the order in which the tables are declared or
     * filled.
     */
    static final int[] REBOOT_ARGS_FIELDS;
    static final int[] REBOOT_RESULT_FIELDS;
    static final int[] SET_WIFI_ENABLED_ARGS_FIELDS;
    static final int[] SET_WIFI_ENABLED_RESULT_FIELDS;
    static final int[] SET_ACTIVITY_CHECK_ENABLED_ARGS_FIELDS;
    static final int[] SET_ACTIVITY_CHECK_ENABLED_RESULT_FIELDS;
    static final int[] SUSPEND_DEVICE_ARGS_FIELDS;
    static final int[] SUSPEND_DEVICE_RESULT_FIELDS;
    static final int[] RESUME_DEVICE_ARGS_FIELDS;
    static final int[] RESUME_DEVICE_RESULT_FIELDS;
    static final int[] SET_RESET_ERROR_ACTION_ARGS_FIELDS;
    static final int[] SET_RESET_ERROR_ACTION_RESULT_FIELDS;
    static final int[] SET_DEVICE_LISTS_ARGS_FIELDS;
    static final int[] SET_DEVICE_LISTS_RESULT_FIELDS;
    static final int[] RELOAD_LOG_SETTINGS_ARGS_FIELDS;
    static final int[] RELOAD_LOG_SETTINGS_RESULT_FIELDS;
    static final int[] KILL_SERVER_ARGS_FIELDS;
    /**
     * killServer has only an args table. Every other call declared here has both an ARGS and a
     * RESULT table, so there is no table for switching over a killServer result field.
     */
    static final int[] CHANGE_RENTAL_TIME_UNIT_ARGS_FIELDS;
    static final int[] CHANGE_RENTAL_TIME_UNIT_RESULT_FIELDS;
    static final int[] CHANGE_FREE_DEVICE_SUSPENDED_TIME_ARGS_FIELDS;
    static final int[] CHANGE_FREE_DEVICE_SUSPENDED_TIME_RESULT_FIELDS;
    /**
     * The query-style calls, such as getDeviceStatuses, have a result table that holds both a
     * SUCCESS slot and a SERVICE_EXCEPTION slot. The void-style calls have a result table with
     * SERVICE_EXCEPTION alone.
     */
    static final int[] GET_DEVICE_STATUSES_ARGS_FIELDS;
    static final int[] GET_DEVICE_STATUSES_RESULT_FIELDS;
    static final int[] RECOVER_LISTED_DEVICE_ARGS_FIELDS;
    static final int[] RECOVER_LISTED_DEVICE_RESULT_FIELDS;
    static final int[] SET_OVERRIDEN_POINTS_ARGS_FIELDS;
    static final int[] SET_OVERRIDEN_POINTS_RESULT_FIELDS;
    static final int[] CREATE_TRIAL_ACCOUNT_ARGS_FIELDS;
    static final int[] CREATE_TRIAL_ACCOUNT_RESULT_FIELDS;
    static final int[] ADD_POINTS_ARGS_FIELDS;
    static final int[] ADD_POINTS_RESULT_FIELDS;
    static final int[] DRAW_POINTS_FROM_CHARGE_ARGS_FIELDS;
    static final int[] DRAW_POINTS_FROM_CHARGE_RESULT_FIELDS;
    static final int[] SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS;
    static final int[] SUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS;
    static final int[] UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS;
    static final int[] UNSUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS;
    static final int[] CHANGE_USER_STATUS_ARGS_FIELDS;
    static final int[] CHANGE_USER_STATUS_RESULT_FIELDS;
    static final int[] CHANGE_USER_PASSWORD_ARGS_FIELDS;
    static final int[] CHANGE_USER_PASSWORD_RESULT_FIELDS;
    static final int[] CHANGE_USER_MAIL_ADDRESS_ARGS_FIELDS;
    static final int[] CHANGE_USER_MAIL_ADDRESS_RESULT_FIELDS;
    static final int[] CLEAR_LOGIN_FAILURE_ARGS_FIELDS;
    static final int[] CLEAR_LOGIN_FAILURE_RESULT_FIELDS;
    static final int[] GET_CATEGORY_NAMES_ARGS_FIELDS;
    static final int[] GET_CATEGORY_NAMES_RESULT_FIELDS;
    static final int[] GET_DEVICE_CATEGORIES_ARGS_FIELDS;
    static final int[] GET_DEVICE_CATEGORIES_RESULT_FIELDS;
    static final int[] ADD_DEVICE_CATEGORY_ARGS_FIELDS;
    static final int[] ADD_DEVICE_CATEGORY_RESULT_FIELDS;
    static final int[] REMOVE_DEVICE_CATEGORY_ARGS_FIELDS;
    static final int[] REMOVE_DEVICE_CATEGORY_RESULT_FIELDS;
    static final int[] GET_ACCOUNT_CATEGORIES_ARGS_FIELDS;
    static final int[] GET_ACCOUNT_CATEGORIES_RESULT_FIELDS;
    static final int[] ADD_ACCOUNT_CATEGORY_ARGS_FIELDS;
    static final int[] ADD_ACCOUNT_CATEGORY_RESULT_FIELDS;
    static final int[] REMOVE_ACCOUNT_CATEGORY_ARGS_FIELDS;
    static final int[] REMOVE_ACCOUNT_CATEGORY_RESULT_FIELDS;
    static final int[] END_RENTAL_ARGS_FIELDS;
    static final int[] END_RENTAL_RESULT_FIELDS;
    /**
     * For the audio-device calls, the read calls (getAll, getUsable, getDeviceAudioDevice) map
     * SUCCESS in their result tables. The set and reset calls map only SERVICE_EXCEPTION.
     */
    static final int[] GET_ALL_AUDIO_DEVICES_ARGS_FIELDS;
    static final int[] GET_ALL_AUDIO_DEVICES_RESULT_FIELDS;
    static final int[] GET_USABLE_DEVICE_AUDIO_DEVICES_ARGS_FIELDS;
    static final int[] GET_USABLE_DEVICE_AUDIO_DEVICES_RESULT_FIELDS;
    static final int[] GET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS;
    static final int[] GET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS;
    static final int[] SET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS;
    static final int[] SET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS;
    static final int[] RESET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS;
    static final int[] RESET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS;
    static final int[] RUN_TESTS_ARGS_FIELDS;
    static final int[] RUN_TESTS_RESULT_FIELDS;
    static final int[] REMOVE_DEVICES_FORCIBLY_ARGS_FIELDS;
    /**
     * This is the only table created at its declaration rather than inside the static block. Java
     * runs static field initializers and static blocks in source order, so this array exists
     * before the block's first statement writes into it.
     */
    static final int[] REMOVE_DEVICES_FORCIBLY_RESULT_FIELDS = new int[RentalToolsService.removeDevicesForcibly_result._Fields.values().length];

    static {
        // No SUCCESS entry is assigned for removeDevicesForcibly_result, so SERVICE_EXCEPTION
        // takes case 1 here, while in runTests_result it takes case 2. The same constant name can
        // carry a different number in each table, so a lookup must use the table that belongs to
        // that exact enum.
        REMOVE_DEVICES_FORCIBLY_RESULT_FIELDS[RentalToolsService.removeDevicesForcibly_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        // Each remaining table is built in two steps: allocate an array of the enum's size, in
        // which every slot starts at 0, then overwrite the slot of each listed constant. The
        // allocation must come first, because Java rejects reading a blank final field before it
        // is assigned.
        REMOVE_DEVICES_FORCIBLY_ARGS_FIELDS = new int[RentalToolsService.removeDevicesForcibly_args._Fields.values().length];
        // Worked example: if DEVICE_ENDPOINT_NAMES has ordinal 0 and PARTIAL_IPS has ordinal 1,
        // the array becomes {1, 2}. Ordinals are read at class initialization, so reordering the
        // enum constants only moves which slot holds each number; PARTIAL_IPS still resolves to 2.
        REMOVE_DEVICES_FORCIBLY_ARGS_FIELDS[RentalToolsService.removeDevicesForcibly_args._Fields.DEVICE_ENDPOINT_NAMES.ordinal()] = 1;
        REMOVE_DEVICES_FORCIBLY_ARGS_FIELDS[RentalToolsService.removeDevicesForcibly_args._Fields.PARTIAL_IPS.ordinal()] = 2;
        // SUCCESS maps to 1 and SERVICE_EXCEPTION to 2. If the enum held any other constant, its
        // slot would stay 0 and match neither numbered case.
        RUN_TESTS_RESULT_FIELDS = new int[RentalToolsService.runTests_result._Fields.values().length];
        RUN_TESTS_RESULT_FIELDS[RentalToolsService.runTests_result._Fields.SUCCESS.ordinal()] = 1;
        RUN_TESTS_RESULT_FIELDS[RentalToolsService.runTests_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        // runTests_args numbers its fields 1 to 3 in the listed order SERIAL_NUMBER, FORMAT,
        // TEST_KEYWORDS. Every write here stays in range, because an enum constant's ordinal is
        // always below values().length.
        RUN_TESTS_ARGS_FIELDS = new int[RentalToolsService.runTests_args._Fields.values().length];
        RUN_TESTS_ARGS_FIELDS[RentalToolsService.runTests_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
        RUN_TESTS_ARGS_FIELDS[RentalToolsService.runTests_args._Fields.FORMAT.ordinal()] = 2;
        RUN_TESTS_ARGS_FIELDS[RentalToolsService.runTests_args._Fields.TEST_KEYWORDS.ordinal()] = 3;
        // resetDeviceAudioDevice_result assigns only SERVICE_EXCEPTION, which therefore takes case
        // 1.
        RESET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS = new int[RentalToolsService.resetDeviceAudioDevice_result._Fields.values().length];
        RESET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS[RentalToolsService.resetDeviceAudioDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        RESET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS = new int[RentalToolsService.resetDeviceAudioDevice_args._Fields.values().length];
        // DEVICE_ID is the only args slot assigned for resetDeviceAudioDevice, so it takes case 1.
        RESET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS[RentalToolsService.resetDeviceAudioDevice_args._Fields.DEVICE_ID.ordinal()] = 1;
        SET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS = new int[RentalToolsService.setDeviceAudioDevice_result._Fields.values().length];
        SET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS[RentalToolsService.setDeviceAudioDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        // setDeviceAudioDevice_args puts DEVICE_ID at 1 and AUDIO_DEVICE at 2. DEVICE_ID has the
        // same number as in resetDeviceAudioDevice_args, but that table is a separate array.
        SET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS = new int[RentalToolsService.setDeviceAudioDevice_args._Fields.values().length];
        SET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS[RentalToolsService.setDeviceAudioDevice_args._Fields.DEVICE_ID.ordinal()] = 1;
        SET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS[RentalToolsService.setDeviceAudioDevice_args._Fields.AUDIO_DEVICE.ordinal()] = 2;
        // getDeviceAudioDevice_result assigns SUCCESS case 1 and SERVICE_EXCEPTION case 2.
        GET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS = new int[RentalToolsService.getDeviceAudioDevice_result._Fields.values().length];
        GET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS[RentalToolsService.getDeviceAudioDevice_result._Fields.SUCCESS.ordinal()] = 1;
        GET_DEVICE_AUDIO_DEVICE_RESULT_FIELDS[RentalToolsService.getDeviceAudioDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        GET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS = new int[RentalToolsService.getDeviceAudioDevice_args._Fields.values().length];
        GET_DEVICE_AUDIO_DEVICE_ARGS_FIELDS[RentalToolsService.getDeviceAudioDevice_args._Fields.DEVICE_ID.ordinal()] = 1;
        GET_USABLE_DEVICE_AUDIO_DEVICES_RESULT_FIELDS = new int[RentalToolsService.getUsableDeviceAudioDevices_result._Fields.values().length];
        GET_USABLE_DEVICE_AUDIO_DEVICES_RESULT_FIELDS[RentalToolsService.getUsableDeviceAudioDevices_result._Fields.SUCCESS.ordinal()] = 1;
        GET_USABLE_DEVICE_AUDIO_DEVICES_RESULT_FIELDS[RentalToolsService.getUsableDeviceAudioDevices_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        // getUsableDeviceAudioDevices_args gets an array but no assignments, so every slot it has
        // stays 0. A lookup on any of its constants yields 0, a number that no assignment in this
        // class uses.
        GET_USABLE_DEVICE_AUDIO_DEVICES_ARGS_FIELDS = new int[RentalToolsService.getUsableDeviceAudioDevices_args._Fields.values().length];
        // getAllAudioDevices_result follows the query pattern: SUCCESS is 1 and SERVICE_EXCEPTION
        // is 2.
        GET_ALL_AUDIO_DEVICES_RESULT_FIELDS = new int[RentalToolsService.getAllAudioDevices_result._Fields.values().length];
        GET_ALL_AUDIO_DEVICES_RESULT_FIELDS[RentalToolsService.getAllAudioDevices_result._Fields.SUCCESS.ordinal()] = 1;
        GET_ALL_AUDIO_DEVICES_RESULT_FIELDS[RentalToolsService.getAllAudioDevices_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        GET_ALL_AUDIO_DEVICES_ARGS_FIELDS = new int[RentalToolsService.getAllAudioDevices_args._Fields.values().length];
        // GLOBAL_IP is the single args field assigned for getAllAudioDevices and takes case 1.
        GET_ALL_AUDIO_DEVICES_ARGS_FIELDS[RentalToolsService.getAllAudioDevices_args._Fields.GLOBAL_IP.ordinal()] = 1;
        // endRental_result has only SERVICE_EXCEPTION assigned, at 1.
        END_RENTAL_RESULT_FIELDS = new int[RentalToolsService.endRental_result._Fields.values().length];
        END_RENTAL_RESULT_FIELDS[RentalToolsService.endRental_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        END_RENTAL_ARGS_FIELDS = new int[RentalToolsService.endRental_args._Fields.values().length];
        // endRental_args numbers USER_NAME 1 and DEVICE_ID 2, so a switch on this table sees the
        // user field before the device field.
        END_RENTAL_ARGS_FIELDS[RentalToolsService.endRental_args._Fields.USER_NAME.ordinal()] = 1;
        END_RENTAL_ARGS_FIELDS[RentalToolsService.endRental_args._Fields.DEVICE_ID.ordinal()] = 2;
        // removeAccountCategory and addAccountCategory share the same shape: result
        // SERVICE_EXCEPTION is 1, and args USER_NAME is 1 and CATEGORY is 2. Each still has its
        // own array, so editing one table leaves the other unchanged.
        REMOVE_ACCOUNT_CATEGORY_RESULT_FIELDS = new int[RentalToolsService.removeAccountCategory_result._Fields.values().length];
        REMOVE_ACCOUNT_CATEGORY_RESULT_FIELDS[RentalToolsService.removeAccountCategory_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        REMOVE_ACCOUNT_CATEGORY_ARGS_FIELDS = new int[RentalToolsService.removeAccountCategory_args._Fields.values().length];
        REMOVE_ACCOUNT_CATEGORY_ARGS_FIELDS[RentalToolsService.removeAccountCategory_args._Fields.USER_NAME.ordinal()] = 1;
        REMOVE_ACCOUNT_CATEGORY_ARGS_FIELDS[RentalToolsService.removeAccountCategory_args._Fields.CATEGORY.ordinal()] = 2;
        ADD_ACCOUNT_CATEGORY_RESULT_FIELDS = new int[RentalToolsService.addAccountCategory_result._Fields.values().length];
        ADD_ACCOUNT_CATEGORY_RESULT_FIELDS[RentalToolsService.addAccountCategory_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        ADD_ACCOUNT_CATEGORY_ARGS_FIELDS = new int[RentalToolsService.addAccountCategory_args._Fields.values().length];
        ADD_ACCOUNT_CATEGORY_ARGS_FIELDS[RentalToolsService.addAccountCategory_args._Fields.USER_NAME.ordinal()] = 1;
        ADD_ACCOUNT_CATEGORY_ARGS_FIELDS[RentalToolsService.addAccountCategory_args._Fields.CATEGORY.ordinal()] = 2;
        // getAccountCategories_result maps SUCCESS to 1 and SERVICE_EXCEPTION to 2. Its args table
        // maps only USER_NAME, at 1.
        GET_ACCOUNT_CATEGORIES_RESULT_FIELDS = new int[RentalToolsService.getAccountCategories_result._Fields.values().length];
        GET_ACCOUNT_CATEGORIES_RESULT_FIELDS[RentalToolsService.getAccountCategories_result._Fields.SUCCESS.ordinal()] = 1;
        GET_ACCOUNT_CATEGORIES_RESULT_FIELDS[RentalToolsService.getAccountCategories_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        GET_ACCOUNT_CATEGORIES_ARGS_FIELDS = new int[RentalToolsService.getAccountCategories_args._Fields.values().length];
        GET_ACCOUNT_CATEGORIES_ARGS_FIELDS[RentalToolsService.getAccountCategories_args._Fields.USER_NAME.ordinal()] = 1;
        // The device-category pair mirrors the account-category pair, with DEVICE_ID in place of
        // USER_NAME at case 1 and CATEGORY at case 2.
        REMOVE_DEVICE_CATEGORY_RESULT_FIELDS = new int[RentalToolsService.removeDeviceCategory_result._Fields.values().length];
        REMOVE_DEVICE_CATEGORY_RESULT_FIELDS[RentalToolsService.removeDeviceCategory_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        REMOVE_DEVICE_CATEGORY_ARGS_FIELDS = new int[RentalToolsService.removeDeviceCategory_args._Fields.values().length];
        REMOVE_DEVICE_CATEGORY_ARGS_FIELDS[RentalToolsService.removeDeviceCategory_args._Fields.DEVICE_ID.ordinal()] = 1;
        REMOVE_DEVICE_CATEGORY_ARGS_FIELDS[RentalToolsService.removeDeviceCategory_args._Fields.CATEGORY.ordinal()] = 2;
        ADD_DEVICE_CATEGORY_RESULT_FIELDS = new int[RentalToolsService.addDeviceCategory_result._Fields.values().length];
        ADD_DEVICE_CATEGORY_RESULT_FIELDS[RentalToolsService.addDeviceCategory_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        ADD_DEVICE_CATEGORY_ARGS_FIELDS = new int[RentalToolsService.addDeviceCategory_args._Fields.values().length];
        ADD_DEVICE_CATEGORY_ARGS_FIELDS[RentalToolsService.addDeviceCategory_args._Fields.DEVICE_ID.ordinal()] = 1;
        ADD_DEVICE_CATEGORY_ARGS_FIELDS[RentalToolsService.addDeviceCategory_args._Fields.CATEGORY.ordinal()] = 2;
        // getDeviceCategories_result assigns SUCCESS case 1 and SERVICE_EXCEPTION case 2. Its args
        // table assigns only DEVICE_ID, at 1.
        GET_DEVICE_CATEGORIES_RESULT_FIELDS = new int[RentalToolsService.getDeviceCategories_result._Fields.values().length];
        GET_DEVICE_CATEGORIES_RESULT_FIELDS[RentalToolsService.getDeviceCategories_result._Fields.SUCCESS.ordinal()] = 1;
        GET_DEVICE_CATEGORIES_RESULT_FIELDS[RentalToolsService.getDeviceCategories_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        GET_DEVICE_CATEGORIES_ARGS_FIELDS = new int[RentalToolsService.getDeviceCategories_args._Fields.values().length];
        GET_DEVICE_CATEGORIES_ARGS_FIELDS[RentalToolsService.getDeviceCategories_args._Fields.DEVICE_ID.ordinal()] = 1;
        GET_CATEGORY_NAMES_RESULT_FIELDS = new int[RentalToolsService.getCategoryNames_result._Fields.values().length];
        GET_CATEGORY_NAMES_RESULT_FIELDS[RentalToolsService.getCategoryNames_result._Fields.SUCCESS.ordinal()] = 1;
        GET_CATEGORY_NAMES_RESULT_FIELDS[RentalToolsService.getCategoryNames_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        // getCategoryNames_args, like getUsableDeviceAudioDevices_args, is allocated with no
        // assignments, so every slot it has reads 0.
        GET_CATEGORY_NAMES_ARGS_FIELDS = new int[RentalToolsService.getCategoryNames_args._Fields.values().length];
        // clearLoginFailure has only SERVICE_EXCEPTION in its result table and only USER_NAME in
        // its args table, each at case 1.
        CLEAR_LOGIN_FAILURE_RESULT_FIELDS = new int[RentalToolsService.clearLoginFailure_result._Fields.values().length];
        CLEAR_LOGIN_FAILURE_RESULT_FIELDS[RentalToolsService.clearLoginFailure_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CLEAR_LOGIN_FAILURE_ARGS_FIELDS = new int[RentalToolsService.clearLoginFailure_args._Fields.values().length];
        CLEAR_LOGIN_FAILURE_ARGS_FIELDS[RentalToolsService.clearLoginFailure_args._Fields.USER_NAME.ordinal()] = 1;
        // The three user-change calls (mail address, password, status) all put USER_NAME at 1 and
        // the new value at 2, and map only SERVICE_EXCEPTION, at 1, in their result tables.
        CHANGE_USER_MAIL_ADDRESS_RESULT_FIELDS = new int[RentalToolsService.changeUserMailAddress_result._Fields.values().length];
        CHANGE_USER_MAIL_ADDRESS_RESULT_FIELDS[RentalToolsService.changeUserMailAddress_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CHANGE_USER_MAIL_ADDRESS_ARGS_FIELDS = new int[RentalToolsService.changeUserMailAddress_args._Fields.values().length];
        CHANGE_USER_MAIL_ADDRESS_ARGS_FIELDS[RentalToolsService.changeUserMailAddress_args._Fields.USER_NAME.ordinal()] = 1;
        CHANGE_USER_MAIL_ADDRESS_ARGS_FIELDS[RentalToolsService.changeUserMailAddress_args._Fields.NEW_MAIL_ADDRESS.ordinal()] = 2;
        CHANGE_USER_PASSWORD_RESULT_FIELDS = new int[RentalToolsService.changeUserPassword_result._Fields.values().length];
        CHANGE_USER_PASSWORD_RESULT_FIELDS[RentalToolsService.changeUserPassword_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CHANGE_USER_PASSWORD_ARGS_FIELDS = new int[RentalToolsService.changeUserPassword_args._Fields.values().length];
        CHANGE_USER_PASSWORD_ARGS_FIELDS[RentalToolsService.changeUserPassword_args._Fields.USER_NAME.ordinal()] = 1;
        CHANGE_USER_PASSWORD_ARGS_FIELDS[RentalToolsService.changeUserPassword_args._Fields.NEW_PASSWORD.ordinal()] = 2;
        CHANGE_USER_STATUS_RESULT_FIELDS = new int[RentalToolsService.changeUserStatus_result._Fields.values().length];
        CHANGE_USER_STATUS_RESULT_FIELDS[RentalToolsService.changeUserStatus_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CHANGE_USER_STATUS_ARGS_FIELDS = new int[RentalToolsService.changeUserStatus_args._Fields.values().length];
        CHANGE_USER_STATUS_ARGS_FIELDS[RentalToolsService.changeUserStatus_args._Fields.USER_NAME.ordinal()] = 1;
        CHANGE_USER_STATUS_ARGS_FIELDS[RentalToolsService.changeUserStatus_args._Fields.USER_STATUS.ordinal()] = 2;
        // unsubscribeUnlimitedPlan_result includes SUCCESS, so its SERVICE_EXCEPTION is 2, not 1.
        UNSUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS = new int[RentalToolsService.unsubscribeUnlimitedPlan_result._Fields.values().length];
        UNSUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_result._Fields.SUCCESS.ordinal()] = 1;
        UNSUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        // unsubscribeUnlimitedPlan_args numbers four fields, 1 to 4: USER_NAME, CANCEL_DATE,
        // END_DATE, SOURCE_TRANSACTION_ID.
        UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS = new int[RentalToolsService.unsubscribeUnlimitedPlan_args._Fields.values().length];
        UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_args._Fields.USER_NAME.ordinal()] = 1;
        UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_args._Fields.CANCEL_DATE.ordinal()] = 2;
        UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_args._Fields.END_DATE.ordinal()] = 3;
        UNSUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.unsubscribeUnlimitedPlan_args._Fields.SOURCE_TRANSACTION_ID.ordinal()] = 4;
        SUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS = new int[RentalToolsService.subscribeUnlimitedPlan_result._Fields.values().length];
        SUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS[RentalToolsService.subscribeUnlimitedPlan_result._Fields.SUCCESS.ordinal()] = 1;
        SUBSCRIBE_UNLIMITED_PLAN_RESULT_FIELDS[RentalToolsService.subscribeUnlimitedPlan_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        // subscribeUnlimitedPlan_args also uses 1 to 4: USER_NAME, PLAN_TYPE, START_DATE,
        // SOURCE_TRANSACTION_ID. SOURCE_TRANSACTION_ID is 4 here and in the unsubscribe table, but
        // it belongs to a different enum in each.
        SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS = new int[RentalToolsService.subscribeUnlimitedPlan_args._Fields.values().length];
        SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.subscribeUnlimitedPlan_args._Fields.USER_NAME.ordinal()] = 1;
        SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.subscribeUnlimitedPlan_args._Fields.PLAN_TYPE.ordinal()] = 2;
        SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.subscribeUnlimitedPlan_args._Fields.START_DATE.ordinal()] = 3;
        SUBSCRIBE_UNLIMITED_PLAN_ARGS_FIELDS[RentalToolsService.subscribeUnlimitedPlan_args._Fields.SOURCE_TRANSACTION_ID.ordinal()] = 4;
        // drawPointsFromCharge_result assigns only SERVICE_EXCEPTION, at 1.
        DRAW_POINTS_FROM_CHARGE_RESULT_FIELDS = new int[RentalToolsService.drawPointsFromCharge_result._Fields.values().length];
        DRAW_POINTS_FROM_CHARGE_RESULT_FIELDS[RentalToolsService.drawPointsFromCharge_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        DRAW_POINTS_FROM_CHARGE_ARGS_FIELDS = new int[RentalToolsService.drawPointsFromCharge_args._Fields.values().length];
        // drawPointsFromCharge_args numbers CHARGE_ORDER_ID 1 and DRAW_POINTS 2.
        DRAW_POINTS_FROM_CHARGE_ARGS_FIELDS[RentalToolsService.drawPointsFromCharge_args._Fields.CHARGE_ORDER_ID.ordinal()] = 1;
        DRAW_POINTS_FROM_CHARGE_ARGS_FIELDS[RentalToolsService.drawPointsFromCharge_args._Fields.DRAW_POINTS.ordinal()] = 2;
        // addPoints_result includes SUCCESS, so its SERVICE_EXCEPTION is 2, unlike
        // drawPointsFromCharge_result, where it is 1.
        ADD_POINTS_RESULT_FIELDS = new int[RentalToolsService.addPoints_result._Fields.values().length];
        ADD_POINTS_RESULT_FIELDS[RentalToolsService.addPoints_result._Fields.SUCCESS.ordinal()] = 1;
        ADD_POINTS_RESULT_FIELDS[RentalToolsService.addPoints_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        ADD_POINTS_ARGS_FIELDS = new int[RentalToolsService.addPoints_args._Fields.values().length];
        // addPoints_args numbers USER_NAME 1 and POINTS 2.
        ADD_POINTS_ARGS_FIELDS[RentalToolsService.addPoints_args._Fields.USER_NAME.ordinal()] = 1;
        ADD_POINTS_ARGS_FIELDS[RentalToolsService.addPoints_args._Fields.POINTS.ordinal()] = 2;
        CREATE_TRIAL_ACCOUNT_RESULT_FIELDS = new int[RentalToolsService.createTrialAccount_result._Fields.values().length];
        CREATE_TRIAL_ACCOUNT_RESULT_FIELDS[RentalToolsService.createTrialAccount_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        // createTrialAccount_args numbers four fields, 1 to 4: USER_NAME, PASSWORD, MAIL_ADDRESS,
        // POINTS. POINTS is 4 here but 2 in addPoints_args, which shows the numbers are local to
        // each table.
        CREATE_TRIAL_ACCOUNT_ARGS_FIELDS = new int[RentalToolsService.createTrialAccount_args._Fields.values().length];
        CREATE_TRIAL_ACCOUNT_ARGS_FIELDS[RentalToolsService.createTrialAccount_args._Fields.USER_NAME.ordinal()] = 1;
        CREATE_TRIAL_ACCOUNT_ARGS_FIELDS[RentalToolsService.createTrialAccount_args._Fields.PASSWORD.ordinal()] = 2;
        CREATE_TRIAL_ACCOUNT_ARGS_FIELDS[RentalToolsService.createTrialAccount_args._Fields.MAIL_ADDRESS.ordinal()] = 3;
        CREATE_TRIAL_ACCOUNT_ARGS_FIELDS[RentalToolsService.createTrialAccount_args._Fields.POINTS.ordinal()] = 4;
        // setOverridenPoints_result assigns only SERVICE_EXCEPTION, at 1.
        SET_OVERRIDEN_POINTS_RESULT_FIELDS = new int[RentalToolsService.setOverridenPoints_result._Fields.values().length];
        SET_OVERRIDEN_POINTS_RESULT_FIELDS[RentalToolsService.setOverridenPoints_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SET_OVERRIDEN_POINTS_ARGS_FIELDS = new int[RentalToolsService.setOverridenPoints_args._Fields.values().length];
        // setOverridenPoints_args keys on SERIAL_NUMBER at 1, with OVERRIDEN_POINTS at 2.
        SET_OVERRIDEN_POINTS_ARGS_FIELDS[RentalToolsService.setOverridenPoints_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
        SET_OVERRIDEN_POINTS_ARGS_FIELDS[RentalToolsService.setOverridenPoints_args._Fields.OVERRIDEN_POINTS.ordinal()] = 2;
        // recoverListedDevice_result has only SERVICE_EXCEPTION assigned, at 1. Its args table has
        // only SERIAL_NUMBER, at 1.
        RECOVER_LISTED_DEVICE_RESULT_FIELDS = new int[RentalToolsService.recoverListedDevice_result._Fields.values().length];
        RECOVER_LISTED_DEVICE_RESULT_FIELDS[RentalToolsService.recoverListedDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        RECOVER_LISTED_DEVICE_ARGS_FIELDS = new int[RentalToolsService.recoverListedDevice_args._Fields.values().length];
        RECOVER_LISTED_DEVICE_ARGS_FIELDS[RentalToolsService.recoverListedDevice_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
        // getDeviceStatuses_result assigns SUCCESS 1 and SERVICE_EXCEPTION 2. Its args table
        // assigns only DEVICE_ID, at 1.
        GET_DEVICE_STATUSES_RESULT_FIELDS = new int[RentalToolsService.getDeviceStatuses_result._Fields.values().length];
        GET_DEVICE_STATUSES_RESULT_FIELDS[RentalToolsService.getDeviceStatuses_result._Fields.SUCCESS.ordinal()] = 1;
        GET_DEVICE_STATUSES_RESULT_FIELDS[RentalToolsService.getDeviceStatuses_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        GET_DEVICE_STATUSES_ARGS_FIELDS = new int[RentalToolsService.getDeviceStatuses_args._Fields.values().length];
        GET_DEVICE_STATUSES_ARGS_FIELDS[RentalToolsService.getDeviceStatuses_args._Fields.DEVICE_ID.ordinal()] = 1;
        // The two server-setting calls, changeFreeDeviceSuspendedTime and changeRentalTimeUnit,
        // put SERVER_NAME at 1 and the new setting at 2, and map only SERVICE_EXCEPTION, at 1, in
        // their result tables.
        CHANGE_FREE_DEVICE_SUSPENDED_TIME_RESULT_FIELDS = new int[RentalToolsService.changeFreeDeviceSuspendedTime_result._Fields.values().length];
        CHANGE_FREE_DEVICE_SUSPENDED_TIME_RESULT_FIELDS[RentalToolsService.changeFreeDeviceSuspendedTime_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CHANGE_FREE_DEVICE_SUSPENDED_TIME_ARGS_FIELDS = new int[RentalToolsService.changeFreeDeviceSuspendedTime_args._Fields.values().length];
        CHANGE_FREE_DEVICE_SUSPENDED_TIME_ARGS_FIELDS[RentalToolsService.changeFreeDeviceSuspendedTime_args._Fields.SERVER_NAME.ordinal()] = 1;
        CHANGE_FREE_DEVICE_SUSPENDED_TIME_ARGS_FIELDS[RentalToolsService.changeFreeDeviceSuspendedTime_args._Fields.FREE_DEVICE_SUSPENDED_TIME.ordinal()] = 2;
        CHANGE_RENTAL_TIME_UNIT_RESULT_FIELDS = new int[RentalToolsService.changeRentalTimeUnit_result._Fields.values().length];
        CHANGE_RENTAL_TIME_UNIT_RESULT_FIELDS[RentalToolsService.changeRentalTimeUnit_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        CHANGE_RENTAL_TIME_UNIT_ARGS_FIELDS = new int[RentalToolsService.changeRentalTimeUnit_args._Fields.values().length];
        CHANGE_RENTAL_TIME_UNIT_ARGS_FIELDS[RentalToolsService.changeRentalTimeUnit_args._Fields.SERVER_NAME.ordinal()] = 1;
        CHANGE_RENTAL_TIME_UNIT_ARGS_FIELDS[RentalToolsService.changeRentalTimeUnit_args._Fields.RENTAL_TIME_UNIT.ordinal()] = 2;
        // killServer_args maps SERVER_NAME to 1. No killServer result table is allocated, matching
        // the declarations above.
        KILL_SERVER_ARGS_FIELDS = new int[RentalToolsService.killServer_args._Fields.values().length];
        KILL_SERVER_ARGS_FIELDS[RentalToolsService.killServer_args._Fields.SERVER_NAME.ordinal()] = 1;
        // reloadLogSettings has only SERVICE_EXCEPTION in its result table and only SERVER_NAME in
        // its args table, each at 1.
        RELOAD_LOG_SETTINGS_RESULT_FIELDS = new int[RentalToolsService.reloadLogSettings_result._Fields.values().length];
        RELOAD_LOG_SETTINGS_RESULT_FIELDS[RentalToolsService.reloadLogSettings_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        RELOAD_LOG_SETTINGS_ARGS_FIELDS = new int[RentalToolsService.reloadLogSettings_args._Fields.values().length];
        RELOAD_LOG_SETTINGS_ARGS_FIELDS[RentalToolsService.reloadLogSettings_args._Fields.SERVER_NAME.ordinal()] = 1;
        // setDeviceLists_args numbers DEVICE_ID 1 and DEVICE_LISTS 2. Its result table maps only
        // SERVICE_EXCEPTION, at 1.
        SET_DEVICE_LISTS_RESULT_FIELDS = new int[RentalToolsService.setDeviceLists_result._Fields.values().length];
        SET_DEVICE_LISTS_RESULT_FIELDS[RentalToolsService.setDeviceLists_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SET_DEVICE_LISTS_ARGS_FIELDS = new int[RentalToolsService.setDeviceLists_args._Fields.values().length];
        SET_DEVICE_LISTS_ARGS_FIELDS[RentalToolsService.setDeviceLists_args._Fields.DEVICE_ID.ordinal()] = 1;
        SET_DEVICE_LISTS_ARGS_FIELDS[RentalToolsService.setDeviceLists_args._Fields.DEVICE_LISTS.ordinal()] = 2;
        // setResetErrorAction follows the same device-plus-value shape: DEVICE_ID is 1 and
        // NEW_RESET_ERROR_ACTION is 2.
        SET_RESET_ERROR_ACTION_RESULT_FIELDS = new int[RentalToolsService.setResetErrorAction_result._Fields.values().length];
        SET_RESET_ERROR_ACTION_RESULT_FIELDS[RentalToolsService.setResetErrorAction_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SET_RESET_ERROR_ACTION_ARGS_FIELDS = new int[RentalToolsService.setResetErrorAction_args._Fields.values().length];
        SET_RESET_ERROR_ACTION_ARGS_FIELDS[RentalToolsService.setResetErrorAction_args._Fields.DEVICE_ID.ordinal()] = 1;
        SET_RESET_ERROR_ACTION_ARGS_FIELDS[RentalToolsService.setResetErrorAction_args._Fields.NEW_RESET_ERROR_ACTION.ordinal()] = 2;
        // resumeDevice and suspendDevice each map only DEVICE_ID, at 1, in their args tables and
        // only SERVICE_EXCEPTION, at 1, in their result tables.
        RESUME_DEVICE_RESULT_FIELDS = new int[RentalToolsService.resumeDevice_result._Fields.values().length];
        RESUME_DEVICE_RESULT_FIELDS[RentalToolsService.resumeDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        RESUME_DEVICE_ARGS_FIELDS = new int[RentalToolsService.resumeDevice_args._Fields.values().length];
        RESUME_DEVICE_ARGS_FIELDS[RentalToolsService.resumeDevice_args._Fields.DEVICE_ID.ordinal()] = 1;
        SUSPEND_DEVICE_RESULT_FIELDS = new int[RentalToolsService.suspendDevice_result._Fields.values().length];
        SUSPEND_DEVICE_RESULT_FIELDS[RentalToolsService.suspendDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SUSPEND_DEVICE_ARGS_FIELDS = new int[RentalToolsService.suspendDevice_args._Fields.values().length];
        SUSPEND_DEVICE_ARGS_FIELDS[RentalToolsService.suspendDevice_args._Fields.DEVICE_ID.ordinal()] = 1;
        // setActivityCheckEnabled and setWifiEnabled share one shape: SERIAL_NUMBER is 1 and
        // NEW_VALUE is 2, with SERVICE_EXCEPTION at 1 in each result table.
        SET_ACTIVITY_CHECK_ENABLED_RESULT_FIELDS = new int[RentalToolsService.setActivityCheckEnabled_result._Fields.values().length];
        SET_ACTIVITY_CHECK_ENABLED_RESULT_FIELDS[RentalToolsService.setActivityCheckEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SET_ACTIVITY_CHECK_ENABLED_ARGS_FIELDS = new int[RentalToolsService.setActivityCheckEnabled_args._Fields.values().length];
        SET_ACTIVITY_CHECK_ENABLED_ARGS_FIELDS[RentalToolsService.setActivityCheckEnabled_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
        SET_ACTIVITY_CHECK_ENABLED_ARGS_FIELDS[RentalToolsService.setActivityCheckEnabled_args._Fields.NEW_VALUE.ordinal()] = 2;
        SET_WIFI_ENABLED_RESULT_FIELDS = new int[RentalToolsService.setWifiEnabled_result._Fields.values().length];
        SET_WIFI_ENABLED_RESULT_FIELDS[RentalToolsService.setWifiEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        SET_WIFI_ENABLED_ARGS_FIELDS = new int[RentalToolsService.setWifiEnabled_args._Fields.values().length];
        SET_WIFI_ENABLED_ARGS_FIELDS[RentalToolsService.setWifiEnabled_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
        SET_WIFI_ENABLED_ARGS_FIELDS[RentalToolsService.setWifiEnabled_args._Fields.NEW_VALUE.ordinal()] = 2;
        // reboot_result assigns only SERVICE_EXCEPTION, at 1.
        REBOOT_RESULT_FIELDS = new int[RentalToolsService.reboot_result._Fields.values().length];
        REBOOT_RESULT_FIELDS[RentalToolsService.reboot_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        // The reboot args table is the last one built. Java requires every blank final static
        // field to be assigned by the end of the static initializer, so once the block completes,
        // every table declared above is non-null.
        REBOOT_ARGS_FIELDS = new int[RentalToolsService.reboot_args._Fields.values().length];
        // SERIAL_NUMBER is the only reboot args field assigned and takes case 1. Any other slot in
        // this table reads 0.
        REBOOT_ARGS_FIELDS[RentalToolsService.reboot_args._Fields.SERIAL_NUMBER.ordinal()] = 1;
    }
}
