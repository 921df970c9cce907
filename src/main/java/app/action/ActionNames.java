/*
 * Names the user actions and their parameter keys as string constants. The top-level constants
 * name actions, and each nested interface groups the parameter names for one kind of action.
 * UserActionLogger implements this interface, so all of these names are in scope there without
 * qualification.
 */
package app.action;

/**
 * Every field is implicitly public, static and final, so each constant is a compile-time string
 * that can serve as a switch label and is inlined into the classes that use it; changing a value
 * therefore needs those classes recompiled.
 */
public interface ActionNames {

    String LOGIN = "login";

    String LOGOUT = "logout";

    String SEND_CLIENT_LOCALE_INFO = "sendClientLocaleInfo";

    String START_RENTAL = "startRental";

    String EXTEND_RENTAL = "extendRental";

    String END_RENTAL = "endRental";

    String OPEN_DEVICE = "openDevice";

    String CLOSE_DEVICE = "closeDevice";

    String SIMULTANEOUS_BROWSER_CAPTURE = "simultaneousBrowserCapture";

    String SIMULTANEOUS_SELENIUM_TEST = "simultaneousSeleniumTest";

    String MOVIE_RECORDING = "movieRecording";

    String INSTALL_APPLICATION = "installApplication";

    String OPEN_URL = "openUrl";

    String SET_DUMMY_GPS_LOCATION = "setDummyGpsLocation";

    String SET_LOCALE = "setLocale";

    String COPY_DEVICE_IMAGE = "copyDeviceImage";

    String COPY_SCREEN_IMAGE = "copyScreenImage";

    String DELETE_NORMAL_INSTALLED_APPS = "deleteNormalInstalledApps";

    String DELETE_APPLICATION_DATA = "deleteApplicationData";

    String RESET_DEVICE = "resetDevice";

    String REBOOT_DEVICE = "rebootDevice";

    String ROTATE = "rotate";

    String START_DATE_TIME_SETTINGS_ACTIVITY = "startDateTimeSettingsActivity";

    String START_ACCESSIBILITY_SETTINGS_ACTIVITY = "startAccessibilitySettingsActivity";

    String SET_CLIENT_PC_IME_ENABLED = "setClientPcImeEnabled";

    String SET_CLIPBOARD_SYNC_ENABLED = "setClipboardSyncEnabled";

    String SET_WIFI_ENABLED = "setWifiEnabled";

    String SET_AUTO_ROTATION_ENABLED = "setAutoRotationEnabled";

    String SET_SOUND_ENABLED = "setSoundEnabled";

    String SET_ADB_ENABLED = "setAdbEnabled";

    String LAUNCH_ADB_SHELL = "launchAdbShell";

    String SET_WEB_DRIVER_ENABLED = "setWebDriverEnabled";

    String SET_FRAMELESS_MODE = "setFramelessMode";

    String SET_ALWAYS_ON_TOP_MODE = "setAlwaysOnTopMode";

    String SET_AUTO_CAPTURE_QUALITY_MODE = "setAutoCaptureQualityMode";

    String SET_FIXED_CAPTURE_QUALITY_MODE = "setFixedCaptureQualityMode";

    String SET_DEVICE_SIZE = "setDeviceSize";

    String SET_COLOR_VISION_FILTER = "setColorVisionFilter";

    String OPEN_OPERATOR_PAGE = "openOperatorPage";

    String OPEN_MANUFACTURER_PAGE = "openManufacturerPage";

    String OPEN_ABOUT_SERVICE_PAGE = "openAboutServicePage";

    String OPEN_WIKIPEDIA_PAGE = "openWikipediaPage";

    String OPEN_MANUAL_DOWNLOAD_PAGE = "openManualDownloadPage";

    String CHANGE_ACTIVITY = "changeActivity";

    interface ActivityParam {

        String ACTIVITY = "activity";

    }

    interface ModeParam {

        String MODE = "mode";

    }

    interface RatioParams {

        String RATIO_MODE = "ratioMode";

        String RATIO = "ratio";

    }

    interface QualityParam {

        String QUALITY = "quality";

    }

    /**
     * ValueParamG through ValueParamI, nine interfaces in all, each declare VALUE as the same
     * string "value"; only the qualifying interface name differs, so code that sees just the
     * string cannot tell which interface the caller used.
     */
    interface ValueParamG {

        String VALUE = "value";

    }

    interface ValueParamO {

        String VALUE = "value";

    }

    interface ValueParamR {

        String VALUE = "value";

    }

    interface ValueParamF {

        String VALUE = "value";

    }

    interface ValueParamQ {

        String VALUE = "value";

    }

    interface ValueParamH {

        String VALUE = "value";

    }

    interface ValueParamS {

        String VALUE = "value";

    }

    interface ValueParamJ {

        String VALUE = "value";

    }

    interface ValueParamI {

        String VALUE = "value";

    }

    interface LocaleParam {

        String LOCALE = "locale";

    }

    /**
     * Latitude and longitude are carried as two separately named parameters, not as one combined
     * value.
     */
    interface GeoParams {

        String LATITUDE = "latitude";

        String LONGITUDE = "longitude";

    }

    interface UrlParam {

        String URL = "url";

    }

    interface SkinTouchParams {

        String WITH_SKIN = "withSkin";

        String WITH_TOUCH = "withTouch";

    }

    /**
     * RentalParams and RentalTermsParams declare the same three strings, so either qualifier
     * yields identical parameter names.
     */
    interface RentalParams {

        String REQUEST_MINUTES = "requestMinutes";

        String USED_POINTS = "usedPoints";

        String RENTAL_TYPE = "rentalType";

    }

    interface RentalTermsParams {

        String REQUEST_MINUTES = "requestMinutes";

        String USED_POINTS = "usedPoints";

        String RENTAL_TYPE = "rentalType";

    }

    /**
     * Names for a locale's language, country and variant, the three parts a java.util.Locale can
     * be built from.
     */
    interface LocaleParts {

        String LANGUAGE = "language";

        String COUNTRY = "country";

        String VARIANT = "variant";

    }}
