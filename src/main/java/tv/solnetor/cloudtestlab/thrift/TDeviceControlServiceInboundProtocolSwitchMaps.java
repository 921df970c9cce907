/*
 * Builds, once at class initialization, a set of int arrays that turn each protocol struct's field
 * enum constant into a small fixed number. Each array is sized from its enum's values().length, so
 * any ordinal of that enum indexes it. The static block writes 1, 2, 3 and so on into the slots of
 * the named constants, in the order their try blocks appear. Slots that are never written stay 0,
 * and an array whose section in the block is empty stays all zeros. Each write is wrapped on its
 * own, so a constant absent at run time leaves its slot 0 instead of aborting class
 * initialization.
 */
package tv.solnetor.cloudtestlab.thrift;

import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol.*;

/**
 * Package-private and declaring no methods or instance fields, so the arrays are reached only as
 * static fields from the same package. The JVM runs the static block once, under its class
 * initialization lock and before any thread can read a field, so a reader sees the values the
 * block wrote.
 */
class TDeviceControlServiceInboundProtocolSwitchMaps {
    /**
     * Sized by values().length of the same enum whose ordinal() later indexes it, so for that
     * enum's own constants the index always falls inside the array. Adding a constant to the enum
     * lengthens the array with no change here, but the new slot reads 0 until a try block assigns
     * it.
     */
    static final int[] pingArgsFields = new int[ping_args._Fields.values().length];
    /**
     * Filled by the very last section of the static block. SUCCESS gets 1 and SERVICE_EXCEPTION
     * gets 2, so if the enum held just those two with ordinals 0 and 1, the array would end as {1,
     * 2}.
     */
    static final int[] pingResultFields = new int[ping_result._Fields.values().length];
    /**
     * Holds the largest mapping in the class: seven argument constants, from ACTION through
     * PARAMETER2_VALUE, numbered 1 through 7 in the order their try blocks run.
     */
    static final int[] logUserActionArgsFields = new int[logUserAction_args._Fields.values().length];
    static final int[] setLocaleInfoArgsFields = new int[setLocaleInfo_args._Fields.values().length];
    static final int[] setLocaleInfoResultFields = new int[setLocaleInfo_result._Fields.values().length];
    /**
     * Like the other parameterless argument tables here, such as getBoardName_args, getImei_args
     * and rotate_args, its section in the static block is empty, so a lookup in it yields 0 for
     * every constant.
     */
    static final int[] getModelNameArgsFields = new int[getModelName_args._Fields.values().length];
    static final int[] getModelNameResultFields = new int[getModelName_result._Fields.values().length];
    static final int[] getBoardNameArgsFields = new int[getBoardName_args._Fields.values().length];
    static final int[] getBoardNameResultFields = new int[getBoardName_result._Fields.values().length];
    static final int[] getAndroidVersionArgsFields = new int[getAndroidVersion_args._Fields.values().length];
    static final int[] getAndroidVersionResultFields = new int[getAndroidVersion_result._Fields.values().length];
    static final int[] getBuildIdArgsFields = new int[getBuildId_args._Fields.values().length];
    static final int[] getBuildIdResultFields = new int[getBuildId_result._Fields.values().length];
    static final int[] getImeiArgsFields = new int[getImei_args._Fields.values().length];
    static final int[] getImeiResultFields = new int[getImei_result._Fields.values().length];
    static final int[] getDefaultWindowSizeRatioArgsFields = new int[getDefaultWindowSizeRatio_args._Fields.values().length];
    static final int[] getDefaultWindowSizeRatioResultFields = new int[getDefaultWindowSizeRatio_result._Fields.values().length];
    static final int[] getDisplayInfoArgsFields = new int[getDisplayInfo_args._Fields.values().length];
    static final int[] getDisplayInfoResultFields = new int[getDisplayInfo_result._Fields.values().length];
    /**
     * This send operation and the next three, together with logUserAction, sendDirectInput and
     * sendClipboardText, get only an argument table in this class. No result-side array has to be
     * kept in step when their arguments change.
     */
    static final int[] sendPointerEventArgsFields = new int[sendPointerEvent_args._Fields.values().length];
    static final int[] sendKeyEventArgsFields = new int[sendKeyEvent_args._Fields.values().length];
    static final int[] sendStringEventArgsFields = new int[sendStringEvent_args._Fields.values().length];
    static final int[] sendMultitouchEventArgsFields = new int[sendMultitouchEvent_args._Fields.values().length];
    /**
     * rotate_args gets no assignments, while rotate_result numbers only SERVICE_EXCEPTION, as 1.
     * The same one-entry result shape appears for backToPreviousActivity, setLocaleInfo,
     * setDeviceLocale, removeData, uploadAndAppendData, setWebDriverEnabled, startWatchingEvents
     * and both start*SettingsActivity results.
     */
    static final int[] rotateArgsFields = new int[rotate_args._Fields.values().length];
    static final int[] rotateResultFields = new int[rotate_result._Fields.values().length];
    static final int[] backToPreviousActivityArgsFields = new int[backToPreviousActivity_args._Fields.values().length];
    static final int[] backToPreviousActivityResultFields = new int[backToPreviousActivity_result._Fields.values().length];
    static final int[] installAndLaunchArgsFields = new int[installAndLaunch_args._Fields.values().length];
    static final int[] installAndLaunchResultFields = new int[installAndLaunch_result._Fields.values().length];
    static final int[] prepareDataUploadingArgsFields = new int[prepareDataUploading_args._Fields.values().length];
    static final int[] prepareDataUploadingResultFields = new int[prepareDataUploading_result._Fields.values().length];
    /**
     * uploadAndAppendData_args is the only table here that numbers a DATA constant, as 2 after
     * DATA_ID. DATA_ID takes 1 in this table and also in the removeData and installAndLaunchByData
     * argument tables.
     */
    static final int[] uploadAndAppendDataArgsFields = new int[uploadAndAppendData_args._Fields.values().length];
    static final int[] uploadAndAppendDataResultFields = new int[uploadAndAppendData_result._Fields.values().length];
    static final int[] removeDataArgsFields = new int[removeData_args._Fields.values().length];
    static final int[] removeDataResultFields = new int[removeData_result._Fields.values().length];
    static final int[] installAndLaunchByDataArgsFields = new int[installAndLaunchByData_args._Fields.values().length];
    static final int[] installAndLaunchByDataResultFields = new int[installAndLaunchByData_result._Fields.values().length];
    static final int[] openUrlArgsFields = new int[openUrl_args._Fields.values().length];
    static final int[] openUrlResultFields = new int[openUrl_result._Fields.values().length];
    static final int[] setDummyGPSLocationArgsFields = new int[setDummyGPSLocation_args._Fields.values().length];
    static final int[] setDummyGPSLocationResultFields = new int[setDummyGPSLocation_result._Fields.values().length];
    /**
     * The argument table for this query is left at zero, while its result numbers SUCCESS and
     * SERVICE_EXCEPTION. The paired setDummyGPSLocation tables number both their arguments and
     * their result.
     */
    static final int[] isUnsupportedDummyGpsLocationFunctionArgsFields = new int[isUnsupportedDummyGpsLocationFunction_args._Fields.values().length];
    static final int[] isUnsupportedDummyGpsLocationFunctionResultFields = new int[isUnsupportedDummyGpsLocationFunction_result._Fields.values().length];
    static final int[] setWebDriverEnabledArgsFields = new int[setWebDriverEnabled_args._Fields.values().length];
    static final int[] setWebDriverEnabledResultFields = new int[setWebDriverEnabled_result._Fields.values().length];
    static final int[] openUrlWithWebInspectorArgsFields = new int[openUrlWithWebInspector_args._Fields.values().length];
    static final int[] openUrlWithWebInspectorResultFields = new int[openUrlWithWebInspector_result._Fields.values().length];
    static final int[] deleteNormalInstalledPackagesArgsFields = new int[deleteNormalInstalledPackages_args._Fields.values().length];
    static final int[] deleteNormalInstalledPackagesResultFields = new int[deleteNormalInstalledPackages_result._Fields.values().length];
    static final int[] deleteApplicationDataArgsFields = new int[deleteApplicationData_args._Fields.values().length];
    static final int[] deleteApplicationDataResultFields = new int[deleteApplicationData_result._Fields.values().length];
    static final int[] doFactoryResetArgsFields = new int[doFactoryReset_args._Fields.values().length];
    static final int[] doFactoryResetResultFields = new int[doFactoryReset_result._Fields.values().length];
    static final int[] setWifiEnabledArgsFields = new int[setWifiEnabled_args._Fields.values().length];
    static final int[] setWifiEnabledResultFields = new int[setWifiEnabled_result._Fields.values().length];
    static final int[] isWifiEnabledArgsFields = new int[isWifiEnabled_args._Fields.values().length];
    static final int[] isWifiEnabledResultFields = new int[isWifiEnabled_result._Fields.values().length];
    static final int[] setClientPcImeEnabledArgsFields = new int[setClientPcImeEnabled_args._Fields.values().length];
    static final int[] setClientPcImeEnabledResultFields = new int[setClientPcImeEnabled_result._Fields.values().length];
    static final int[] isClientPcImeEnabledArgsFields = new int[isClientPcImeEnabled_args._Fields.values().length];
    static final int[] isClientPcImeEnabledResultFields = new int[isClientPcImeEnabled_result._Fields.values().length];
    static final int[] sendDirectInputArgsFields = new int[sendDirectInput_args._Fields.values().length];
    static final int[] sendClipboardTextArgsFields = new int[sendClipboardText_args._Fields.values().length];
    static final int[] isNotSupportedToCaptureWebPagesByAndroidDriverArgsFields = new int[isNotSupportedToCaptureWebPagesByAndroidDriver_args._Fields.values().length];
    static final int[] isNotSupportedToCaptureWebPagesByAndroidDriverResultFields = new int[isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.values().length];
    static final int[] captureWebPageByWebDriverArgsFields = new int[captureWebPageByWebDriver_args._Fields.values().length];
    static final int[] captureWebPageByWebDriverResultFields = new int[captureWebPageByWebDriver_result._Fields.values().length];
    static final int[] isSoundSupportedArgsFields = new int[isSoundSupported_args._Fields.values().length];
    static final int[] isSoundSupportedResultFields = new int[isSoundSupported_result._Fields.values().length];
    static final int[] startWatchingEventsArgsFields = new int[startWatchingEvents_args._Fields.values().length];
    static final int[] startWatchingEventsResultFields = new int[startWatchingEvents_result._Fields.values().length];
    static final int[] getAvailableDeviceLocalesArgsFields = new int[getAvailableDeviceLocales_args._Fields.values().length];
    static final int[] getAvailableDeviceLocalesResultFields = new int[getAvailableDeviceLocales_result._Fields.values().length];
    static final int[] setDeviceLocaleArgsFields = new int[setDeviceLocale_args._Fields.values().length];
    static final int[] setDeviceLocaleResultFields = new int[setDeviceLocale_result._Fields.values().length];
    static final int[] getDeviceLocaleArgsFields = new int[getDeviceLocale_args._Fields.values().length];
    static final int[] getDeviceLocaleResultFields = new int[getDeviceLocale_result._Fields.values().length];
    static final int[] isDeviceResettableByUserArgsFields = new int[isDeviceResettableByUser_args._Fields.values().length];
    static final int[] isDeviceResettableByUserResultFields = new int[isDeviceResettableByUser_result._Fields.values().length];
    static final int[] resetDeviceArgsFields = new int[resetDevice_args._Fields.values().length];
    static final int[] resetDeviceResultFields = new int[resetDevice_result._Fields.values().length];
    static final int[] isDeviceRebootableByUserArgsFields = new int[isDeviceRebootableByUser_args._Fields.values().length];
    static final int[] isDeviceRebootableByUserResultFields = new int[isDeviceRebootableByUser_result._Fields.values().length];
    static final int[] rebootDeviceArgsFields = new int[rebootDevice_args._Fields.values().length];
    static final int[] rebootDeviceResultFields = new int[rebootDevice_result._Fields.values().length];
    /**
     * Nested types are resolved through the wildcard import of
     * TDeviceControlServiceInboundProtocol's members. Each name, spelled here as
     * canStartAccessibilitySettingsActibity, must match a nested class there exactly for this line
     * and its static-block references to compile.
     */
    static final int[] canStartAccessibilitySettingsActibityArgsFields = new int[canStartAccessibilitySettingsActibity_args._Fields.values().length];
    static final int[] canStartAccessibilitySettingsActibityResultFields = new int[canStartAccessibilitySettingsActibity_result._Fields.values().length];
    static final int[] startAccessibilitySettingsActivityArgsFields = new int[startAccessibilitySettingsActivity_args._Fields.values().length];
    static final int[] startAccessibilitySettingsActivityResultFields = new int[startAccessibilitySettingsActivity_result._Fields.values().length];
    static final int[] canStartDateTimeSettingsActibityArgsFields = new int[canStartDateTimeSettingsActibity_args._Fields.values().length];
    static final int[] canStartDateTimeSettingsActibityResultFields = new int[canStartDateTimeSettingsActibity_result._Fields.values().length];
    static final int[] startDateTimeSettingsActivityArgsFields = new int[startDateTimeSettingsActivity_args._Fields.values().length];
    /**
     * Declared last but filled first, because the static block walks the structs in the reverse of
     * the field order.
     */
    static final int[] startDateTimeSettingsActivityResultFields = new int[startDateTimeSettingsActivity_result._Fields.values().length];

    static {
        // startDateTimeSettingsActivity_result-begin
        try {
            // Sections run from the last declared struct back to the first. The order between
            // sections has no effect, since each one touches only its own array, but the order
            // within a section fixes the numbers. This table gets a single entry, so
            // SERVICE_EXCEPTION maps to 1 and the block leaves every other slot at 0.
            startDateTimeSettingsActivityResultFields[startDateTimeSettingsActivity_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // startDateTimeSettingsActivity_result-end

        // startDateTimeSettingsActivity_args-begin
        // startDateTimeSettingsActivity_args-end

        // canStartDateTimeSettingsActibity_result-begin
        try {
            // Within a result section SUCCESS is numbered before SERVICE_EXCEPTION, giving 1 and 2
            // whatever their ordinals are. With SUCCESS at ordinal 0 and SERVICE_EXCEPTION at 1
            // the array reads {1, 2}; with the ordinals swapped it reads {2, 1}.
            canStartDateTimeSettingsActibityResultFields[canStartDateTimeSettingsActibity_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // Each assignment has its own try, so a NoSuchFieldError on SUCCESS above does not skip
        // this one. SERVICE_EXCEPTION still gets 2, and no slot holds 1 in that case.
        try {
            // Indexing by ordinal cannot overrun, because the array was sized from this same enum.
            // The only failure the catch absorbs is a NoSuchFieldError, raised when the enum
            // loaded at run time lacks the constant. Any other error thrown here escapes the
            // static block and fails class initialization, and later uses of the class fail as
            // well.
            canStartDateTimeSettingsActibityResultFields[canStartDateTimeSettingsActibity_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // canStartDateTimeSettingsActibity_result-end

        // canStartDateTimeSettingsActibity_args-begin
        // canStartDateTimeSettingsActibity_args-end

        // startAccessibilitySettingsActivity_result-begin
        try {
            // Numbers mean something only within one array. Here SERVICE_EXCEPTION is 1, whereas
            // in the neighbouring canStartAccessibilitySettingsActibity_result table it is 2 and 1
            // belongs to SUCCESS.
            startAccessibilitySettingsActivityResultFields[startAccessibilitySettingsActivity_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // startAccessibilitySettingsActivity_result-end

        // startAccessibilitySettingsActivity_args-begin
        // startAccessibilitySettingsActivity_args-end

        // canStartAccessibilitySettingsActibity_result-begin
        try {
            canStartAccessibilitySettingsActibityResultFields[canStartAccessibilitySettingsActibity_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            canStartAccessibilitySettingsActibityResultFields[canStartAccessibilitySettingsActibity_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // canStartAccessibilitySettingsActibity_result-end

        // canStartAccessibilitySettingsActibity_args-begin
        // canStartAccessibilitySettingsActibity_args-end

        // rebootDevice_result-begin
        try {
            // rebootDevice_result uses the two-entry result layout. A lookup yields 1 for SUCCESS,
            // 2 for SERVICE_EXCEPTION and 0 for any other constant the enum may declare.
            rebootDeviceResultFields[rebootDevice_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            rebootDeviceResultFields[rebootDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // rebootDevice_result-end

        // rebootDevice_args-begin
        // rebootDevice_args-end

        // isDeviceRebootableByUser_result-begin
        try {
            isDeviceRebootableByUserResultFields[isDeviceRebootableByUser_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isDeviceRebootableByUserResultFields[isDeviceRebootableByUser_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isDeviceRebootableByUser_result-end

        // isDeviceRebootableByUser_args-begin
        // isDeviceRebootableByUser_args-end

        // resetDevice_result-begin
        try {
            // resetDevice_result and isDeviceResettableByUser_result just below are numbered the
            // same way. Their arrays therefore hold equal contents whenever their enums declare
            // SUCCESS and SERVICE_EXCEPTION at the same ordinals.
            resetDeviceResultFields[resetDevice_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            resetDeviceResultFields[resetDevice_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // resetDevice_result-end

        // resetDevice_args-begin
        // resetDevice_args-end

        // isDeviceResettableByUser_result-begin
        try {
            isDeviceResettableByUserResultFields[isDeviceResettableByUser_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isDeviceResettableByUserResultFields[isDeviceResettableByUser_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isDeviceResettableByUser_result-end

        // isDeviceResettableByUser_args-begin
        // isDeviceResettableByUser_args-end

        // getDeviceLocale_result-begin
        try {
            // Shares the SUCCESS=1, SERVICE_EXCEPTION=2 layout with
            // getAvailableDeviceLocales_result further down. The locale setter's result in the
            // next section numbers only SERVICE_EXCEPTION instead.
            getDeviceLocaleResultFields[getDeviceLocale_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getDeviceLocaleResultFields[getDeviceLocale_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getDeviceLocale_result-end

        // getDeviceLocale_args-begin
        // getDeviceLocale_args-end

        // setDeviceLocale_result-begin
        try {
            // Only SERVICE_EXCEPTION is numbered here, as 1. This section leaves every other slot
            // of setDeviceLocaleResultFields at 0.
            setDeviceLocaleResultFields[setDeviceLocale_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setDeviceLocale_result-end

        // setDeviceLocale_args-begin
        try {
            // LOCALE_INFO is the sole numbered argument of setDeviceLocale_args and takes 1.
            // setLocaleInfo_args, near the end of the block, also maps its LOCALE_INFO to 1,
            // though the two constants belong to different enums and sit in different arrays.
            setDeviceLocaleArgsFields[setDeviceLocale_args._Fields.LOCALE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setDeviceLocale_args-end

        // getAvailableDeviceLocales_result-begin
        try {
            getAvailableDeviceLocalesResultFields[getAvailableDeviceLocales_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getAvailableDeviceLocalesResultFields[getAvailableDeviceLocales_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getAvailableDeviceLocales_result-end

        // getAvailableDeviceLocales_args-begin
        // getAvailableDeviceLocales_args-end

        // startWatchingEvents_result-begin
        try {
            // A single assignment still gets its own try/catch. If SERVICE_EXCEPTION is absent at
            // run time, startWatchingEventsResultFields stays entirely zero and the sections after
            // it still run.
            startWatchingEventsResultFields[startWatchingEvents_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // startWatchingEvents_result-end

        // startWatchingEvents_args-begin
        // startWatchingEvents_args-end

        // isSoundSupported_result-begin
        try {
            isSoundSupportedResultFields[isSoundSupported_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isSoundSupportedResultFields[isSoundSupported_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isSoundSupported_result-end

        // isSoundSupported_args-begin
        try {
            // TEXT takes 1 here. The same number goes to TEXT in the sendClipboardText,
            // sendDirectInput and sendStringEvent argument tables, each indexed through its own
            // enum's ordinal.
            isSoundSupportedArgsFields[isSoundSupported_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // isSoundSupported_args-end

        // captureWebPageByWebDriver_result-begin
        try {
            captureWebPageByWebDriverResultFields[captureWebPageByWebDriver_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            captureWebPageByWebDriverResultFields[captureWebPageByWebDriver_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // captureWebPageByWebDriver_result-end

        // captureWebPageByWebDriver_args-begin
        try {
            // URL is the only numbered argument and takes 1, as it does in openUrl_args further
            // down. openUrlWithWebInspector_args instead numbers two addresses, SERVER_URL and
            // TARGET_URL.
            captureWebPageByWebDriverArgsFields[captureWebPageByWebDriver_args._Fields.URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // captureWebPageByWebDriver_args-end

        // isNotSupportedToCaptureWebPagesByAndroidDriver_result-begin
        try {
            isNotSupportedToCaptureWebPagesByAndroidDriverResultFields[isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isNotSupportedToCaptureWebPagesByAndroidDriverResultFields[isNotSupportedToCaptureWebPagesByAndroidDriver_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isNotSupportedToCaptureWebPagesByAndroidDriver_result-end

        // isNotSupportedToCaptureWebPagesByAndroidDriver_args-begin
        // isNotSupportedToCaptureWebPagesByAndroidDriver_args-end

        // sendClipboardText_args-begin
        try {
            // sendClipboardText and sendDirectInput in the next section each number a single TEXT
            // argument and have no result table. Each of their sections is therefore one
            // assignment.
            sendClipboardTextArgsFields[sendClipboardText_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // sendClipboardText_args-end

        // sendDirectInput_args-begin
        try {
            sendDirectInputArgsFields[sendDirectInput_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // sendDirectInput_args-end

        // isClientPcImeEnabled_result-begin
        try {
            isClientPcImeEnabledResultFields[isClientPcImeEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isClientPcImeEnabledResultFields[isClientPcImeEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isClientPcImeEnabled_result-end

        // isClientPcImeEnabled_args-begin
        // isClientPcImeEnabled_args-end

        // setClientPcImeEnabled_result-begin
        try {
            setClientPcImeEnabledResultFields[setClientPcImeEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            setClientPcImeEnabledResultFields[setClientPcImeEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // setClientPcImeEnabled_result-end

        // setClientPcImeEnabled_args-begin
        try {
            // NEW_VALUE maps to 1 in this table and in the setWifiEnabled_args and
            // setWebDriverEnabled_args tables. Of those three operations, only
            // setWebDriverEnabled_result leaves SUCCESS out of its numbering.
            setClientPcImeEnabledArgsFields[setClientPcImeEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setClientPcImeEnabled_args-end

        // isWifiEnabled_result-begin
        try {
            isWifiEnabledResultFields[isWifiEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isWifiEnabledResultFields[isWifiEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isWifiEnabled_result-end

        // isWifiEnabled_args-begin
        // isWifiEnabled_args-end

        // setWifiEnabled_result-begin
        try {
            setWifiEnabledResultFields[setWifiEnabled_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            setWifiEnabledResultFields[setWifiEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // setWifiEnabled_result-end

        // setWifiEnabled_args-begin
        try {
            setWifiEnabledArgsFields[setWifiEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setWifiEnabled_args-end

        // doFactoryReset_result-begin
        try {
            doFactoryResetResultFields[doFactoryReset_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            doFactoryResetResultFields[doFactoryReset_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // doFactoryReset_result-end

        // doFactoryReset_args-begin
        // doFactoryReset_args-end

        // deleteApplicationData_result-begin
        try {
            // doFactoryReset above, this operation and deleteNormalInstalledPackages below take no
            // numbered arguments. Their argument tables stay zero, while each result table
            // receives 1 and 2.
            deleteApplicationDataResultFields[deleteApplicationData_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            deleteApplicationDataResultFields[deleteApplicationData_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // deleteApplicationData_result-end

        // deleteApplicationData_args-begin
        // deleteApplicationData_args-end

        // deleteNormalInstalledPackages_result-begin
        try {
            deleteNormalInstalledPackagesResultFields[deleteNormalInstalledPackages_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            deleteNormalInstalledPackagesResultFields[deleteNormalInstalledPackages_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // deleteNormalInstalledPackages_result-end

        // deleteNormalInstalledPackages_args-begin
        // deleteNormalInstalledPackages_args-end

        // openUrlWithWebInspector_result-begin
        try {
            openUrlWithWebInspectorResultFields[openUrlWithWebInspector_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            openUrlWithWebInspectorResultFields[openUrlWithWebInspector_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // openUrlWithWebInspector_result-end

        // openUrlWithWebInspector_args-begin
        try {
            // Two arguments are numbered in the order of their try blocks: SERVER_URL becomes 1
            // and TARGET_URL 2. Swapping the two blocks would swap the numbers without changing
            // the array length or the ordinals used as indexes.
            openUrlWithWebInspectorArgsFields[openUrlWithWebInspector_args._Fields.SERVER_URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // If TARGET_URL were absent from the enum at run time, this slot would not be written.
            // The array would then hold only the 1 for SERVER_URL, with 0 everywhere else.
            openUrlWithWebInspectorArgsFields[openUrlWithWebInspector_args._Fields.TARGET_URL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // openUrlWithWebInspector_args-end

        // setWebDriverEnabled_result-begin
        try {
            setWebDriverEnabledResultFields[setWebDriverEnabled_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setWebDriverEnabled_result-end

        // setWebDriverEnabled_args-begin
        try {
            setWebDriverEnabledArgsFields[setWebDriverEnabled_args._Fields.NEW_VALUE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setWebDriverEnabled_args-end

        // isUnsupportedDummyGpsLocationFunction_result-begin
        try {
            isUnsupportedDummyGpsLocationFunctionResultFields[isUnsupportedDummyGpsLocationFunction_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            isUnsupportedDummyGpsLocationFunctionResultFields[isUnsupportedDummyGpsLocationFunction_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // isUnsupportedDummyGpsLocationFunction_result-end

        // isUnsupportedDummyGpsLocationFunction_args-begin
        // isUnsupportedDummyGpsLocationFunction_args-end

        // setDummyGPSLocation_result-begin
        try {
            setDummyGPSLocationResultFields[setDummyGPSLocation_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            setDummyGPSLocationResultFields[setDummyGPSLocation_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // setDummyGPSLocation_result-end

        // setDummyGPSLocation_args-begin
        try {
            // LATITUDE takes 1 and LONGITUDE takes 2 in the next try. For an enum with LATITUDE at
            // ordinal 0 and LONGITUDE at 1, the array reads {1, 2}.
            setDummyGPSLocationArgsFields[setDummyGPSLocation_args._Fields.LATITUDE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            setDummyGPSLocationArgsFields[setDummyGPSLocation_args._Fields.LONGITUDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // setDummyGPSLocation_args-end

        // openUrl_result-begin
        try {
            openUrlResultFields[openUrl_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            openUrlResultFields[openUrl_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // openUrl_result-end

        // openUrl_args-begin
        try {
            openUrlArgsFields[openUrl_args._Fields.URL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // openUrl_args-end

        // installAndLaunchByData_result-begin
        try {
            installAndLaunchByDataResultFields[installAndLaunchByData_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            installAndLaunchByDataResultFields[installAndLaunchByData_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // installAndLaunchByData_result-end

        // installAndLaunchByData_args-begin
        try {
            // DATA_ID is numbered 1 here. installAndLaunchByData_result uses the two-entry result
            // layout, while removeData_result and uploadAndAppendData_result number
            // SERVICE_EXCEPTION alone.
            installAndLaunchByDataArgsFields[installAndLaunchByData_args._Fields.DATA_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // installAndLaunchByData_args-end

        // removeData_result-begin
        try {
            removeDataResultFields[removeData_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // removeData_result-end

        // removeData_args-begin
        try {
            removeDataArgsFields[removeData_args._Fields.DATA_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // removeData_args-end

        // uploadAndAppendData_result-begin
        try {
            uploadAndAppendDataResultFields[uploadAndAppendData_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // uploadAndAppendData_result-end

        // uploadAndAppendData_args-begin
        try {
            uploadAndAppendDataArgsFields[uploadAndAppendData_args._Fields.DATA_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // This is the only reference to DATA in the class. Removing the constant from the enum
            // source makes this line fail to compile, whereas an enum class loaded at run time
            // without it just leaves the slot 0 through the catch.
            uploadAndAppendDataArgsFields[uploadAndAppendData_args._Fields.DATA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // uploadAndAppendData_args-end

        // prepareDataUploading_result-begin
        try {
            // prepareDataUploading numbers its result but leaves its argument section empty, so
            // prepareDataUploadingArgsFields reads 0 in every slot.
            prepareDataUploadingResultFields[prepareDataUploading_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            prepareDataUploadingResultFields[prepareDataUploading_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // prepareDataUploading_result-end

        // prepareDataUploading_args-begin
        // prepareDataUploading_args-end

        // installAndLaunch_result-begin
        try {
            installAndLaunchResultFields[installAndLaunch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            installAndLaunchResultFields[installAndLaunch_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // installAndLaunch_result-end

        // installAndLaunch_args-begin
        try {
            // APK is installAndLaunch's only numbered argument and maps to 1.
            // installAndLaunchByData_args numbers DATA_ID as 1 instead.
            installAndLaunchArgsFields[installAndLaunch_args._Fields.APK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // installAndLaunch_args-end

        // backToPreviousActivity_result-begin
        try {
            backToPreviousActivityResultFields[backToPreviousActivity_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // backToPreviousActivity_result-end

        // backToPreviousActivity_args-begin
        // backToPreviousActivity_args-end

        // rotate_result-begin
        try {
            // rotate has the smallest footprint: its argument section is empty and its result
            // section numbers one constant. After initialization, at most one slot across its two
            // arrays is nonzero.
            rotateResultFields[rotate_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // rotate_result-end

        // rotate_args-begin
        // rotate_args-end

        // sendMultitouchEvent_args-begin
        try {
            // TYPE opens the numbering at 1 in all three event argument tables: this one,
            // sendKeyEvent_args and sendPointerEvent_args. That holds as long as each enum
            // actually declares TYPE.
            sendMultitouchEventArgsFields[sendMultitouchEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Coordinates follow in pairs: X1=2, Y1=3, X2=4, Y2=5. If X1 were missing at run time,
            // its try would skip, Y1 would still be written as 3, and no slot would hold 2.
            sendMultitouchEventArgsFields[sendMultitouchEvent_args._Fields.X1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendMultitouchEventArgsFields[sendMultitouchEvent_args._Fields.Y1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendMultitouchEventArgsFields[sendMultitouchEvent_args._Fields.X2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendMultitouchEventArgsFields[sendMultitouchEvent_args._Fields.Y2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // sendMultitouchEvent_args-end

        // sendStringEvent_args-begin
        try {
            sendStringEventArgsFields[sendStringEvent_args._Fields.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // sendStringEvent_args-end

        // sendKeyEvent_args-begin
        try {
            // TYPE, KEY and REPEAT_COUNT take 1, 2 and 3 in that order. The numbers follow the try
            // sequence, so they stay fixed if the enum reorders these constants, while the slot
            // positions that hold them move with the ordinals.
            sendKeyEventArgsFields[sendKeyEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendKeyEventArgsFields[sendKeyEvent_args._Fields.KEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendKeyEventArgsFields[sendKeyEvent_args._Fields.REPEAT_COUNT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // sendKeyEvent_args-end

        // sendPointerEvent_args-begin
        try {
            // Mirrors the first three numbers of the multitouch table, TYPE=1, X=2, Y=3, with
            // single coordinates named X and Y instead of X1 and Y1.
            sendPointerEventArgsFields[sendPointerEvent_args._Fields.TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendPointerEventArgsFields[sendPointerEvent_args._Fields.X.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sendPointerEventArgsFields[sendPointerEvent_args._Fields.Y.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // sendPointerEvent_args-end

        // getDisplayInfo_result-begin
        try {
            // From here down through getModelName_result, every result section uses SUCCESS=1 and
            // SERVICE_EXCEPTION=2. Each matching argument section is empty, so the argument tables
            // for these queries hold only zeros.
            getDisplayInfoResultFields[getDisplayInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getDisplayInfoResultFields[getDisplayInfo_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getDisplayInfo_result-end

        // getDisplayInfo_args-begin
        // getDisplayInfo_args-end

        // getDefaultWindowSizeRatio_result-begin
        try {
            getDefaultWindowSizeRatioResultFields[getDefaultWindowSizeRatio_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getDefaultWindowSizeRatioResultFields[getDefaultWindowSizeRatio_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getDefaultWindowSizeRatio_result-end

        // getDefaultWindowSizeRatio_args-begin
        // getDefaultWindowSizeRatio_args-end

        // getImei_result-begin
        try {
            getImeiResultFields[getImei_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getImeiResultFields[getImei_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getImei_result-end

        // getImei_args-begin
        // getImei_args-end

        // getBuildId_result-begin
        try {
            getBuildIdResultFields[getBuildId_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getBuildIdResultFields[getBuildId_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getBuildId_result-end

        // getBuildId_args-begin
        // getBuildId_args-end

        // getAndroidVersion_result-begin
        try {
            getAndroidVersionResultFields[getAndroidVersion_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getAndroidVersionResultFields[getAndroidVersion_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getAndroidVersion_result-end

        // getAndroidVersion_args-begin
        // getAndroidVersion_args-end

        // getBoardName_result-begin
        try {
            getBoardNameResultFields[getBoardName_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getBoardNameResultFields[getBoardName_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getBoardName_result-end

        // getBoardName_args-begin
        // getBoardName_args-end

        // getModelName_result-begin
        try {
            getModelNameResultFields[getModelName_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            getModelNameResultFields[getModelName_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // getModelName_result-end

        // getModelName_args-begin
        // getModelName_args-end

        // setLocaleInfo_result-begin
        try {
            // setLocaleInfo_result numbers only SERVICE_EXCEPTION, matching
            // setDeviceLocale_result. Their argument tables likewise agree on LOCALE_INFO=1.
            setLocaleInfoResultFields[setLocaleInfo_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setLocaleInfo_result-end

        // setLocaleInfo_args-begin
        try {
            setLocaleInfoArgsFields[setLocaleInfo_args._Fields.LOCALE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // setLocaleInfo_args-end

        // logUserAction_args-begin
        try {
            // ACTION is 1 and the name/value pairs follow it, so parameter k's NAME gets 2k+2 and
            // its VALUE gets 2k+3. For example, PARAMETER1_NAME is 2·1+2 = 4 and PARAMETER1_VALUE
            // is 5.
            logUserActionArgsFields[logUserAction_args._Fields.ACTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER0_NAME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER0_VALUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER1_NAME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER1_VALUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER2_NAME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            // PARAMETER2_VALUE closes the sequence at 7, the highest value written anywhere in
            // this class. Continuing the 2k+2, 2k+3 pattern, a PARAMETER3 pair would take 8 and 9.
            logUserActionArgsFields[logUserAction_args._Fields.PARAMETER2_VALUE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // logUserAction_args-end

        // ping_result-begin
        try {
            // ping_result is the last section to run, although ping's arrays are the first
            // declared. Since no section reads another array, this reversed order changes nothing
            // in the results.
            pingResultFields[ping_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // After this write only the empty ping_args section remains, so pingArgsFields keeps
            // the zeros it was created with.
            pingResultFields[ping_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // ping_result-end

        // ping_args-begin
        // ping_args-end
    }
}
