/*
 * Gathers public static members that need no instance: string keys for entries in a JSON test
 * configuration, integer codes grouped by number range, log file names, space-padded CSV column
 * headers, and dotted JSON path prefixes that take a key appended at their end. Every member is a
 * literal; none is computed from another. A few members are non-final statics, which live for the
 * whole process and can be reassigned by any caller. Several differently named members hold equal
 * values, so wherever values rather than names are compared, they are interchangeable.
 */
package com.pelritix.util;

/**
 * Constants used throughout the diagnostics SDK for configuration keys,
 * test identifiers, and various settings.
 */
public class TestConstants {

    /** True while a fragment container is between onResume and onStop. */
    public static boolean isScreenActive = false;
    /** Sampling interval of the battery-wear service, in seconds. */
    public static int currentMode = 1;
    /** The TransactionId of the last registration. */
    public static String separator = "NA";

    // ========== Configuration Keys ==========
    public static final String KEY_MESSAGES_1      = "messages1";
    /**
     * The two message keys differ only in their trailing digit, so a lookup under one never
     * returns what is stored under the other. A slip between them gives no error, only a different
     * or absent entry.
     */
    public static final String KEY_MESSAGES_2      = "messages2";
    /**
     * "JsonVersion" and "version" on the next line are separate keys. Java string comparison is
     * exact and case-sensitive, so a document that carries only one of them will not answer a
     * lookup made with the other.
     */
    public static final String KEY_JSON_VERSION    = "JsonVersion";
    public static final String KEY_VERSION         = "version";
    /**
     * This literal is the same word that sits between the dots of TEST_SUITE_PATH
     * ("$.TestSuite."). The member can therefore be reached directly by this key, or through that
     * path prefix with a child key appended.
     */
    public static final String KEY_TEST_SUITE      = "TestSuite";
    /**
     * DISPLAY_SCREEN_KEY in the boolean-check group holds the same "displayscreen" literal. Either
     * constant reaches the same entry, and a string switch may list only one of them as a case
     * label.
     */
    public static final String KEY_DISPLAY_SCREEN  = "displayscreen";
    public static final String KEY_TTS             = "tts";
    public static final String KEY_DO              = "do";
    public static final String KEY_PERFORM         = "perform";
    public static final String KEY_MIN_BATTERY     = "minbatterylevel";
    /**
     * From here the prerequisite keys are "pre" followed by the test name, often ending in
     * "screen". Each key is a complete literal rather than being built from the prefix at run
     * time, so a new test needs its own full constant.
     */
    public static final String KEY_PRE_FLASH        = "preflash";
    public static final String KEY_PRE_MICROPHONE   = "premicrophone";
    public static final String KEY_PRE_SPEAKER      = "prespeaker";

    public static final String KEY_PRE_LCD_BACKLIGHT      = "prelcdbacklightscreen";
    public static final String KEY_PRE_PROXIMITY           = "preproximityscreen";
    public static final String KEY_PRE_LIGHT_SENSOR        = "prelightsensor";
    public static final String KEY_PRE_VIBRATE             = "previbrate";
    public static final String KEY_PRE_GRID_TOUCH          = "pregridtouchscreen";
    public static final String KEY_PRE_SPK_MIC             = "prespeakermicrophonescreen";
    public static final String KEY_PRE_MULTITOUCH          = "premultitouchscreen";
    public static final String KEY_PRE_DISPLAY             = "predisplayscreen";
    public static final String KEY_PRE_LCD_COLOR           = "prelcdcolorscreen";
    public static final String KEY_PRE_ACCELEROMETER       = "preaccelerometer";
    public static final String KEY_PRE_CORNER              = "precornerscreen";
    public static final String KEY_PRE_BACK_CAMERA         = "prebackcamera";
    /**
     * The auto variants put "auto" straight after "pre", for example preautobackcamera next to
     * prebackcamera. Lookups match the whole string, so each manual key and its auto partner stay
     * separate entries.
     */
    public static final String KEY_PRE_AUTO_BACK_CAMERA    = "preautobackcamera";
    public static final String KEY_PRE_HEADSET_MIC         = "preheadsetmicrophone";
    /**
     * The stored value ends in "screen", whatever the constant name says. A configuration entry
     * must use exactly this spelling to be found.
     */
    public static final String KEY_PRE_COMPASS_SENSOR      = "precompassscreen";

    public static final String KEY_PRE_BACK_KEY            = "prebackkeyscreen";
    public static final String KEY_PRE_HOME_KEY            = "prehomekeyscreen";
    public static final String KEY_PRE_POWER_KEY           = "prepowerkeyscreen";
    public static final String KEY_PRE_VOLUME_KEY          = "prevolumekeyscreen";
    public static final String KEY_PRE_RECENT_APP_KEY      = "prerecentappscreen";
    public static final String KEY_PRE_MENU_KEY            = "premenukeyscreen";
    public static final String KEY_PRE_BAROMETER           = "prebarometerscreen";
    public static final String KEY_PRE_GYROSCOPE           = "pregyroscopescreen";
    public static final String KEY_PRE_SDCARD              = "presdcardscreen";
    /**
     * "presdcardscreen" and "presdcardramscreen" share the "presdcard" start. A startsWith test on
     * that stem would match both keys, so tell them apart with equals.
     */
    public static final String KEY_PRE_SDCARD_RAM          = "presdcardramscreen";
    public static final String KEY_PRE_MAKE_CALL           = "premakecall";
    public static final String KEY_PRE_SIM1                = "presim1";
    public static final String KEY_PRE_SIM2                = "presim2";
    public static final String KEY_PRE_NFC                 = "prenfcscreen";
    public static final String KEY_PRE_LONG_RUN            = "prelongruntestscreen";
    public static final String KEY_PRE_BATTERY_WEAR        = "prebatterywearscreen";
    /**
     * "prebatterywearscreen" and "prebatterywearchecklistscreen" share the "prebatterywear" stem,
     * and neither is a prefix of the other. Only whole-string comparison picks the right one.
     */
    public static final String KEY_PRE_BATTERY_WEAR_CHECK  = "prebatterywearchecklistscreen";
    public static final String KEY_PRE_FRONT_FLASH         = "prefrontcameraflash";
    public static final String KEY_PRE_LED                 = "preled";
    public static final String KEY_PRE_MOBILE_DATA         = "premobiledata";
    public static final String KEY_PRE_INFRARED            = "preinfraredscreen";
    public static final String KEY_PRE_MULTI_CAMERA        = "premulticamera";
    public static final String KEY_PRE_AUTO_MULTI_CAMERA   = "preautomulticamera";
    public static final String KEY_PRE_AUTO_ROTATION       = "preautorotation";
    public static final String KEY_PRE_NATIVE_BACK_CAMERA  = "prenativebackcamera";
    public static final String KEY_PRE_AUTO_NAT_BACK_CAM   = "preautonativebackcamera";
    public static final String KEY_PRE_FRONT_CAMERA        = "prefrontcamera";
    public static final String KEY_PRE_AUTO_FRONT_CAMERA   = "preautofrontcamera";
    public static final String KEY_PRE_NAT_FRONT_CAMERA    = "prenativefrontcamera";
    public static final String KEY_PRE_AUTO_NAT_FRONT_CAM  = "preautonativefrontcamera";
    public static final String KEY_PRE_FRONT_VIDEO         = "prefrontvideo";
    public static final String KEY_PRE_BACK_VIDEO          = "prebackvideo";
    public static final String KEY_PRE_AUTO_BACK_VIDEO     = "preautobackvideo";
    public static final String KEY_PRE_AUTO_FRONT_VIDEO    = "preautofrontvideo";
    /**
     * The native camera video keys cover four combinations of front or back with manual or auto.
     * The constant names are abbreviated, but the values are spelled out in full, so search the
     * configuration by value rather than by constant name.
     */
    public static final String KEY_PRE_NAT_BACK_CAM_VIDEO  = "prenativebackcameravideo";
    public static final String KEY_PRE_AUTO_NAT_BCV        = "preautonativebackcameravideo";
    public static final String KEY_PRE_NAT_FRONT_CAM_VIDEO = "prenativefrontcameravideo";
    public static final String KEY_PRE_AUTO_NAT_FCV        = "preautonativefrontcameravideo";
    public static final String KEY_PRE_FOCUS               = "prefocus";

    public static final String KEY_PRE_WIFI        = "prewifiscreen";
    public static final String KEY_PRE_BLUETOOTH   = "prebluetoothscreen";
    public static final String KEY_PRE_BATTERY_TEMP = "prebatterytempscreen";
    public static final String KEY_PRE_BATTERY_CHG  = "prebatterychargingscreen";
    public static final String KEY_PRE_PERFORMANCE  = "preperformancescreen";
    public static final String KEY_PRE_AGPS         = "preagpsscreen";
    public static final String KEY_PRE_GPS          = "pregpsscreen";
    public static final String KEY_PRE_RECEIVER     = "prereceiverscreen";
    public static final String KEY_PRE_FINGERPRINT  = "prefingerprint";
    public static final String KEY_PRE_USB          = "preusbscreen";
    /**
     * Three different headphone literals exist: "preheadphone" here, "headphone" as HEADPHONE_KEY
     * and "askuserheadphone" as HEADPHONE_KEY1. They address three separate entries, never one.
     */
    public static final String KEY_PRE_HEADPHONE    = "preheadphone";

    // ========== Speaker & Microphone Keys ==========
    public static final String SPEAKER_MIC_KEY  = "speakermicrophone";
    public static final String MULTIPLE_MIC_KEY = "multiplemic";
    /**
     * "speaker" and "microphone" both occur inside "speakermicrophone". A contains-based check
     * would also hit the combined key, while equals keeps all three apart.
     */
    public static final String SPEAKER_KEY      = "speaker";
    public static final String MICROPHONE_KEY   = "microphone";

    // ========== Test Suite Parameter Keys ==========
    public static final String BATTERY_CAPACITY_KEY    = "batterycharge";
    public static final String SIGNAL_STRENGTH_KEY      = "carriersignalstrength";
    public static final String GPS_LOCATION_KEY         = "currentlocation";
    public static final String GPS_SATELLITE_KEY        = "satellitecount";
    public static final String DEVICE_PERF_KEY          = "deviceperformance";
    /**
     * The same three threshold literals appear again as CPU_THRESHOLD_KEY2, RAM_THRESHOLD_KEY2 and
     * DISK_THRESHOLD_KEY2. Equal string literals are interned in Java, so either name gives the
     * same String instance and the same lookup result.
     */
    public static final String CPU_THRESHOLD_KEY        = "cputhreshold";
    public static final String RAM_THRESHOLD_KEY        = "ramthreshold";
    public static final String DISK_THRESHOLD_KEY       = "diskthreshold";
    public static final String RECEIVER_SOUND_KEY       = "playsoundreceiver";
    public static final String USB_CONNECT_KEY          = "usbdetect";
    public static final String HEADPHONE_KEY            = "headphone";
    public static final String HEADSET_MIC_KEY          = "headsetmicrophone";
    public static final String BAROMETER_KEY            = "barometersensor";
    public static final String GYROSCOPE_KEY            = "gyroscope";
    public static final String SDCARD_KEY               = "sdcardcheck";
    public static final String SDCARD_RAM_KEY           = "sdcardramcheck";
    public static final String MAKE_CALL_KEY            = "makecall";
    /**
     * This key is camelCase, unlike most of its neighbours. "phonenumber" in all lowercase would
     * not match it under a case-sensitive lookup.
     */
    public static final String PHONE_NUMBER_KEY         = "phoneNumber";
    public static final String SIM1_KEY                 = "sim1";
    public static final String SIM2_KEY                 = "sim2";
    public static final String FRONT_FLASH_KEY          = "frontflash";
    public static final String LED_KEY                  = "led";
    public static final String MOBILE_DATA_KEY          = "mobiledata";
    public static final String INFRARED_KEY             = "infrared";
    public static final String SOFTWARE_VERSION_KEY     = "checksoftwareversion";
    public static final String AVAILABLE_VERSION_KEY    = "availableversion";
    public static final String SOFT_VERSION_CHECK_KEY   = "presoftwareversioncheckscreen";
    /**
     * From here to SPEAKER_4SOUNDS_KEY the values carry the "pre" prefix even though they sit in
     * this group. The grouping comment has no effect on matching; only the literal counts.
     */
    public static final String BACK_PANEL_KEY           = "prebackpaneltest";
    public static final String SCREEN_CONDITION_KEY     = "prescreenconditiontest";
    public static final String MALWARE_KEY              = "premalwarescreen";
    public static final String OTG_KEY                  = "preotgscreen";
    public static final String NC_TEST_KEY              = "prencscreen";
    public static final String ASSISTED_TEST_KEY        = "preassistedtestscreen";
    public static final String MIC_TALKBACK_KEY         = "premicrophonetalkback";
    public static final String AUTOMATED_REVIEW_KEY     = "preautomatedreviewscreen";
    public static final String SPEAKER_4SOUNDS_KEY      = "prespeaker4sounds";
    public static final String VIBRATE_KEY              = "vibrate";
    public static final String COUNT_KEY                = "count";
    /**
     * COUNT_KEY, COUNT_KEY_2 and COUNT_KEY_3 all hold "count". A string switch cannot list two of
     * them as separate case labels, because equal constant labels do not compile, and == between
     * them is true.
     */
    public static final String COUNT_KEY_2              = "count";
    /**
     * FLASH_LIGHT_KEY in the path-key group also holds "flash", so both names reach one entry.
     */
    public static final String FLASH_KEY                = "flash";
    public static final String LCD_BRIGHTNESS_KEY       = "lcdbrightness";
    /**
     * The capital L in "backLightValue" is part of the key. "backlightvalue" would be a different
     * key.
     */
    public static final String BACKLIGHT_KEY             = "backLightValue";
    public static final String PROXIMITY_KEY            = "proximitysensor";
    public static final String LIGHT_SENSOR_KEY          = "lightsensor";
    public static final String WIFI_KEY                 = "wifiscan";
    public static final String BT_DEVICE_KEY            = "bluetoothscan";
    public static final String BATTERY_TEMP_KEY         = "batterytemp";
    /**
     * SAVED_BATT_TEMP_KEY2 holds this same "batterytempthreshold" literal. BATTERY_TEMP_KEY
     * ("batterytemp") is a prefix of it, so use exact comparison between the two.
     */
    public static final String SAVED_BATT_TEMP_KEY      = "batterytempthreshold";

    // ========== Boolean Check Keys ==========
    public static final String BACK_KEY_KEY             = "backkeypress";
    public static final String HOME_KEY_KEY             = "homekeypress";
    public static final String POWER_KEY_KEY            = "powerkeypress";
    public static final String VOLUME_KEY_KEY           = "volumekeypress";
    public static final String RECENT_APP_KEY_KEY       = "recentappkeypress";
    public static final String MENU_KEY_KEY             = "menukeypress";
    public static final String NFC_KEY                  = "nfc";
    public static final String LONG_RUN_TEST_KEY        = "performlongrun";
    public static final String BATTERY_WEAR_KEY          = "performbatterywear";
    public static final String MULTI_CAMERA_IMAGE_KEY   = "multicameraimagecapture";
    public static final String AUTO_ROTATION_KEY        = "autorotationperform";
    public static final String BACK_PANEL_CAPTURE_KEY   = "backpanelcapture";
    public static final String SCREEN_CONDITION_CAPTURE_KEY = "screenconditioncapture";
    public static final String MIC_TALKBACK_CAPTURE_KEY = "microphonetalkback";
    public static final String ASSISTED_TEST_PERFORM_KEY    = "performassistedtest";
    public static final String AUTOMATED_REVIEW_PERFORM_KEY = "performautomatedreviewtests";
    public static final String SPEAKER_4SOUNDS_CAPTURE_KEY  = "speaker4sounds";
    /**
     * The askuser keys run from here to MICROPHONE_USER_CONFIRM_KEY. Each spells out its test
     * after "askuser" in lowercase, and they are unrelated to the mixed-case "askUser" held by
     * IMAGE_CLEAR_USER_CONFIRM_KEY1.
     */
    public static final String LCD_COLOR_USER_CONFIRM_KEY   = "askuserlcdcolorchange";
    public static final String BACKLIGHT_USER_CONFIRM_KEY   = "askuserbrightnesschange";
    public static final String IMAGE_CLEAR_USER_CONFIRM_KEY  = "askuserimageclear";
    public static final String FRONT_IMG_CLEAR_USER_CONFIRM  = "askuserfrontcameraimageclear";
    public static final String FLASH_USER_CONFIRM_KEY        = "askuserflash";
    public static final String BACK_VIDEO_CLEAR_USER_CONFIRM = "askuserbackcameravideoclear";
    public static final String FRONT_VID_CLEAR_USER_CONFIRM  = "askuserfrontcameravideoclear";
    public static final String VIBRATE_USER_CONFIRM_KEY      = "askuservibrate";
    public static final String MICROPHONE_USER_CONFIRM_KEY   = "askusermicrophone";
    /**
     * This value is a prefix of "checkmalwareappcount", held by MIC_TALKBACK_USER_CONFIRM_KEY1.
     * Exact comparison keeps the two keys apart; a startsWith test would not.
     */
    public static final String MIC_TALKBACK_USER_CONFIRM_KEY = "checkmalwareapp";
    /**
     * KEY_KEY in the validation group also holds "key". Because the values are equal, a
     * value-based check cannot tell which of the two names produced it.
     */
    public static final String KEY_NAME_KEY                  = "key";
    public static final String OTG_CONNECT_KEY               = "otg";
    public static final String NC_TEST_START_KEY             = "startnctest";
    public static final String GRID_TOUCH_KEY                = "touchgrid";
    public static final String SIZE_KEY                      = "size";
    public static final String MULTITOUCH_KEY                = "multitouch";
    public static final String BACK_CAM_PREVIEW_KEY          = "backcamerapreview";
    public static final String FRONT_CAM_PREVIEW_KEY         = "frontcamerapreview";
    public static final String VERIFY_IMAGE_KEY              = "verifyimage";
    public static final String CAMERA_TYPE_KEY               = "cameratype";
    /**
     * These short words also occur inside longer keys, for example "back" in "backcamerapreview"
     * and "front" in "frontcameravideopreview". They stay distinct only under whole-string
     * comparison.
     */
    public static final String CAMERA_NATIVE_KEY             = "native";
    public static final String CAMERA_CUSTOM_KEY             = "custom";
    public static final String CAMERA_BACK_KEY               = "back";
    public static final String CAMERA_FRONT_KEY              = "front";
    public static final String BACK_CAM_VIDEO_PREVIEW_KEY    = "backcameravideopreview";
    public static final String FRONT_CAM_VIDEO_PREVIEW_KEY   = "frontcameravideopreview";
    public static final String VERIFY_VIDEO_KEY              = "verifyvideo";
    public static final String COUNT_KEY_3                   = "count";
    public static final String CAMERA_FOCUS_PREVIEW_KEY      = "camerafocuspreview";
    public static final String DISPLAY_SCREEN_KEY            = "displayscreen";
    public static final String LCD_COLOR_DISPLAY_KEY         = "lcdcolordisplay";
    public static final String DRAG_BALL_SCREEN_KEY          = "dragballscreen";
    public static final String ACCELEROMETER_SCREEN_KEY      = "accelerometerscreen";
    public static final String FINGERPRINT_KEY               = "fingerprintscan";
    /**
     * "compass" is distinct from "precompassscreen" and from "checkcompasssensorvalue" held by
     * COMPASS_KEY1. All three are separate keys.
     */
    public static final String COMPASS_KEY                   = "compass";

    // ========== Json test suites ==========
    public static final String TEST_SUITE                   = "test_suite";
    /**
     * These two underscored keys are unrelated under equals to "TestSuite" (KEY_TEST_SUITE) and to
     * the "$.TestSuite." prefix. "test_suite" is the ending of "default_test_suite", so an
     * endsWith test would confuse the two.
     */
    public static final String DEFAULT_TEST_SUITE           = "default_test_suite";
    public static final String HEADPHONE_KEY1             = "askuserheadphone";
    public static final String HEADSET_MIC_KEY1           = "askuserheadsetmicrophone";
    public static final String COMPASS_KEY1               = "checkcompasssensorvalue";
    public static final String KEYPRESS_KEY1              = "checkkeypress";
    public static final String BAROMETER_KEY1             = "barometerstatechange";
    public static final String GYROSCOPE_KEY1             = "checkgyroscope";
    public static final String SDCARD_KEY1                = "checksdcardoperation";
    public static final String SDCARD_RAM_KEY1            = "checksdcardram";
    public static final String MAKE_CALL_KEY1             = "askusercallconfirmation";
    public static final String SIM1_KEY1                  = "checksim1signal";
    public static final String SIM2_KEY1                  = "checksim2signal";
    public static final String NFC_KEY1                   = "checknfc";
    public static final String FRONT_FLASH_KEY1           = "askuserledblink";
    /**
     * In this group the constant name and the stored check word often differ; here, for instance,
     * the literal is "checklongrunresult". Callers receive only the literal, so trace behaviour by
     * value, not by name.
     */
    public static final String LED_KEY1                   = "checklongrunresult";
    public static final String MOBILE_DATA_KEY1           = "checkmobiledataconnection";
    public static final String BATTERY_WEAR_KEY1          = "checkbatterywear";
    public static final String INFRARED_KEY1              = "askuserinfraredworking";
    public static final String MULTI_CAMERA_IMAGE_KEY1    = "checkmulticameraresult";
    /**
     * "askuser" here and "askUser" in IMAGE_CLEAR_USER_CONFIRM_KEY1 differ only in case. equals
     * treats them as two keys, while equalsIgnoreCase would treat them as one.
     */
    public static final String AUTO_ROTATION_KEY1         = "askuser";
    /**
     * MICROPHONE_USER_CONFIRM_KEY1 holds the same "filesizegreaterthanzero" literal, so both names
     * name one check.
     */
    public static final String BACK_PANEL_CAPTURE_KEY1    = "filesizegreaterthanzero";
    public static final String SCREEN_CONDITION_CAPTURE_KEY1 = "chkautorotationdoneornot";
    public static final String MIC_TALKBACK_CAPTURE_KEY1  = "comparesoftversion";
    public static final String ASSISTED_TEST_PERFORM_KEY1  = "askuserbackpanel";
    public static final String ASSISTED_TEST_USER_CONFIRM_KEY = "askuserscreencondition";
    public static final String MIC_TALKBACK_USER_CONFIRM_KEY1 = "checkmalwareappcount";
    public static final String AUTOMATED_REVIEW_PERFORM_KEY1  = "otgstatechange";
    public static final String SPEAKER_4SOUNDS_CAPTURE_KEY1   = "askuserspeaker";
    /**
     * "showresult" is also the value of RESULT_VERSION_KEY in the code group. It also differs from
     * SHOW_TEST_RESULT_STRING ("showtestresult") only by the inner "test".
     */
    public static final String VIBRATE_USER_CONFIRM_KEY1      = "showresult";
    public static final String MICROPHONE_USER_CONFIRM_KEY1   = "filesizegreaterthanzero";
    public static final String FLASH_USER_CONFIRM_KEY1        = "videofilesizegreaterthanzero";
    public static final String BACKLIGHT_USER_CONFIRM_KEY1    = "bluetoothdiscovereddevicecountgreaterthanzero";
    public static final String LCD_COLOR_USER_CONFIRM_KEY1    = "noexception";
    public static final String IMAGE_CLEAR_USER_CONFIRM_KEY1  = "askUser";
    public static final String FRONT_IMG_CLEAR_USER_CONFIRM1  = "showresultandfinish";
    public static final String BACK_VIDEO_CLEAR_USER_CONFIRM1 = "remaininggridcountgreaterthanzero";
    public static final String FRONT_VID_CLEAR_USER_CONFIRM1  = "wifissidcountgreaterthanzero";
    public static final String ASSISTED_TEST_PERFORM_KEY2  = "proximitystatechange";
    public static final String GRID_TOUCH_KEY1            = "allcornersfilled";
    public static final String GRID_TOUCH_USER_CONFIRM_KEY1 = "intensitychanged";
    public static final String IMAGE_CLEAR_USER_CONFIRM_KEY2  = "batterytemplessthanthreshold";
    public static final String FRONT_IMG_CLEAR_USER_CONFIRM2  = "checkbatterystate";
    public static final String BACK_VIDEO_CLEAR_USER_CONFIRM2 = "checkforfrequencymatch";
    public static final String FRONT_VID_CLEAR_USER_CONFIRM2  = "allvaluesgreaterthanthreshold";
    public static final String ASSISTED_TEST_PERFORM_KEY3  = "locationvaluesnotnull";
    public static final String ASSISTED_TEST_PERFORM_KEY4  = "satellitecountmatch";
    public static final String MIC_TALKBACK_CAPTURE_KEY2  = "askuserreceiversoundclear";
    public static final String MICROPHONE_USER_CONFIRM_KEY2  = "nospotsconfirmedbyuser";
    public static final String GRID_TOUCH_KEY2            = "touchpointsgreaterthanone";
    public static final String GRID_TOUCH_USER_CONFIRM_KEY2 = "allcornergridfilled";
    public static final String CAMERA_FOCUS_PREVIEW_KEY1  = "camerafocuscountmatch";
    public static final String FINGERPRINT_KEY1           = "checkauthentication";
    public static final String ASSISTED_TEST_PERFORM_KEY5  = "usbconnectedornot";
    /**
     * "device_id" uses an underscore, unlike the camelCase and lowercase keys around it.
     * "deviceid" or "deviceId" would not match it.
     */
    public static final String DEVICE_ID_KEY              = "device_id";

    // ========== Response Codes ==========
    public static final int KEY_CODE_5008 = 5008;
    /**
     * As constant expressions, these numbers are inlined into other classes when those classes are
     * built. Changing a value reaches them only after they are rebuilt. Each name also spells out
     * its own value, so editing a number without renaming leaves the name showing another number.
     */
    public static final int KEY_CODE_5001 = 5001;
    public static final int KEY_CODE_5012 = 5012;
    public static final int KEY_CODE_5013 = 5013;
    public static final int KEY_CODE_5010  = 5010;
    public static final int KEY_CODE_5011  = 5011;
    /**
     * This constant holds 5012, the same as KEY_CODE_5012. A switch cannot carry both as case
     * labels, and == cannot tell which name was meant.
     */
    public static final int KEY_CODE_5012_B = 5012;
    public static final int KEY_CODE_5022  = 5022;
    public static final int KEY_CODE_5023  = 5023;
    /**
     * This constant equals KEY_CODE_5023 (5023), with the same switch and comparison limits as the
     * 5012 pair above.
     */
    public static final int KEY_CODE_5023_B = 5023;
    public static final int KEY_CODE_5024  = 5024;
    public static final int KEY_CODE_5025  = 5025;
    public static final int KEY_CODE_5021  = 5021;
    public static final int KEY_CODE_5032  = 5032;
    public static final int KEY_CODE_5033  = 5033;
    public static final int KEY_CODE_5031  = 5031;
    public static final int KEY_CODE_5030  = 5030;
    public static final int KEY_CODE_5042  = 5042;
    public static final int KEY_CODE_5043  = 5043;
    public static final int KEY_CODE_5041  = 5041;
    public static final int KEY_CODE_5040  = 5040;
    public static final int KEY_CODE_5052  = 5052;
    public static final int KEY_CODE_5053  = 5053;
    public static final int KEY_CODE_5051  = 5051;
    public static final int KEY_CODE_5050  = 5050;
    public static final int KEY_CODE_5062  = 5062;
    /**
     * "handleRecordResult" is camelCase, while the other result keys nearby are all lowercase.
     * Lookups must keep the capitals as written.
     */
    public static final String RECORD_RESULT_KEY      = "handleRecordResult";
    public static final String ASSISTED_TEST_CONFIRM_KEY = "confirmassistedtest";
    public static final String MIC_TALKBACK_KEY_2      = "askusermicrophonetalkback";
    public static final String AUTOMATED_REVIEW_CONFIRM_KEY= "confirmautomatedtest";
    public static final String SPEAKER_4SOUNDS_USER_CONFIRM_KEY = "askuserspeaker4sounds";
    public static final String CPU_THRESHOLD_KEY2      = "cputhreshold";
    public static final String RAM_THRESHOLD_KEY2      = "ramthreshold";
    public static final String DISK_THRESHOLD_KEY2     = "diskthreshold";
    public static final String SAVED_BATT_TEMP_KEY2    = "batterytempthreshold";
    /**
     * This repeats the "showresult" value of VIBRATE_USER_CONFIRM_KEY1.
     */
    public static final String RESULT_VERSION_KEY      = "showresult";
    public static final String CONFIRM_RESULT_KEY      = "runresult";
    public static final String RESULT_VERSION_KEY2       = "confirmresult";
    /**
     * "confirm" equals CONFIRM_STRING in the JSON key group at the end of the class.
     */
    public static final String CONFIRM_RESULT_KEY2        = "confirm";
    public static final String SHOW_RESULT_KEY       = "onpause";
    public static final String CONFIRM_RESULT_KEY3        = "onresume";
    /**
     * "runValues" has a capital V, while its two siblings "runparallelresult" and
     * "confirmparallelresult" are all lowercase.
     */
    public static final String CPU_RAM_DISK_VALUE_KEY   = "runValues";
    public static final String CPU_RAM_DISK_VALUE_KEY_2   = "runparallelresult";
    public static final String CPU_RAM_DISK_VALUE_KEY_3   = "confirmparallelresult";
    /**
     * Every code from 5000 to 5009 is declared, but they are split between the top of this group
     * (5008, 5001) and this run (5000, 5002 to 5007, 5009). Search the whole class for a number
     * before adding it.
     */
    public static final int KEY_CODE_5002  = 5002;
    public static final int KEY_CODE_5003  = 5003;
    public static final int KEY_CODE_5004  = 5004;
    public static final int KEY_CODE_5009  = 5009;
    public static final int KEY_CODE_5005  = 5005;
    public static final int KEY_CODE_5006  = 5006;
    public static final int KEY_CODE_5000  = 5000;
    public static final int KEY_CODE_5007  = 5007;
    /**
     * 200 is the HTTP OK status. A response with any other status, even 201 or 204, does not equal
     * this constant.
     */
    public static final int http_success_code = 200;
    public static final int KEY_CODE_5123 = 5123;
    public static final int KEY_CODE_5124 = 5124;
    public static final int KEY_CODE_5125 = 5125;
    public static final int KEY_CODE_5126 = 5126;
    public static final int KEY_CODE_5131 = 5131;
    public static final int KEY_CODE_5141 = 5141;
    public static final int KEY_CODE_5142 = 5142;
    public static final int KEY_CODE_5143 = 5143;
    public static final int KEY_CODE_5144 = 5144;
    public static final int KEY_CODE_5151 = 5151;
    public static final int KEY_CODE_5152 = 5152;
    public static final int KEY_CODE_5153 = 5153;
    public static final int KEY_CODE_5154 = 5154;
    public static final int KEY_CODE_5161 = 5161;
    public static final int KEY_CODE_5162 = 5162;
    /**
     * 5167 sits between 5162 and 5163. Declaration order does not matter here, because each
     * initializer is a literal that depends on no other field.
     */
    public static final int KEY_CODE_5167= 5167;
    public static final int KEY_CODE_5163 = 5163;
    public static final int KEY_CODE_5164 = 5164;
    public static final int KEY_CODE_5165 = 5165;
    public static final int KEY_CODE_5166 = 5166;
    public static final int KEY_CODE_5171 = 5171;
    public static final int KEY_CODE_5172 = 5172;
    public static final int KEY_CODE_5173 = 5173;
    public static final int KEY_CODE_5174 = 5174;
    public static final int KEY_CODE_5175 = 5175;
    public static final int KEY_CODE_5176 = 5176;
    public static final int KEY_CODE_5063 = 5063;
    public static final int KEY_CODE_5061 = 5061;
    public static final int KEY_CODE_5060  = 5060;
    public static final int KEY_CODE_5064  = 5064;
    public static final int KEY_CODE_5065  = 5065;
    public static final int KEY_CODE_5071  = 5071;
    public static final int KEY_CODE_5070  = 5070;
    public static final int KEY_CODE_5082  = 5082;
    public static final int KEY_CODE_5083  = 5083;
    public static final int KEY_CODE_5081  = 5081;
    public static final int KEY_CODE_5080  = 5080;
    public static final int KEY_CODE_5084  = 5084;
    public static final int KEY_CODE_5092  = 5092;
    public static final int KEY_CODE_5093  = 5093;
    public static final int KEY_CODE_5091  = 5091;
    public static final int KEY_CODE_5090  = 5090;
    public static final int KEY_CODE_5101  = 5101;
    public static final int KEY_CODE_5102  = 5102;
    public static final int KEY_CODE_5103  = 5103;
    public static final int KEY_CODE_5104  = 5104;
    public static final int KEY_CODE_5111  = 5111;
    public static final int KEY_CODE_5112  = 5112;
    public static final int KEY_CODE_5113  = 5113;
    public static final int KEY_CODE_5114  = 5114;
    public static final int KEY_CODE_5121  = 5121;
    public static final int KEY_CODE_5122  = 5122;
    /**
     * STRESS_TEST_CONFIG_KEY_ALT at the end of this group holds the same "stress_test_config"
     * literal, so either name reaches the same entry.
     */
    public static final String STRESS_TEST_CONFIG_KEY = "stress_test_config";
    public static final int KEY_CODE_5235 = 5235;
    public static final int KEY_CODE_5241 = 5241;
    public static final int KEY_CODE_5242 = 5242;
    public static final int KEY_CODE_5243 = 5243;
    public static final int KEY_CODE_5244 = 5244;
    public static final int KEY_CODE_5251 = 5251;
    public static final int KEY_CODE_5252 = 5252;
    public static final int KEY_CODE_5261 = 5261;
    public static final int KEY_CODE_5262 = 5262;
    public static final int KEY_CODE_5263 = 5263;
    public static final int KEY_CODE_5264 = 5264;
    public static final int KEY_CODE_5271 = 5271;
    public static final int KEY_CODE_5272 = 5272;
    public static final int KEY_CODE_5273 = 5273;
    public static final int KEY_CODE_5274 = 5274;
    public static final int KEY_CODE_5281 = 5281;
    public static final int KEY_CODE_5282 = 5282;
    public static final int KEY_CODE_5283 = 5283;
    public static final int KEY_CODE_5291 = 5291;
    public static final int KEY_CODE_5292 = 5292;
    public static final int KEY_CODE_5293 = 5293;
    public static final int KEY_CODE_5294 = 5294;
    public static final int KEY_CODE_5301 = 5301;
    public static final int KEY_CODE_5302 = 5302;
    public static final int KEY_CODE_5303 = 5303;
    public static final int KEY_CODE_5304 = 5304;
    public static final int KEY_CODE_5177 = 5177;
    public static final int KEY_CODE_5178 = 5178;
    public static final int KEY_CODE_5179 = 5179;
    public static final int KEY_CODE_5180 = 5180;
    public static final int KEY_CODE_5181 = 5181;
    public static final int KEY_CODE_5182 = 5182;
    public static final int KEY_CODE_5183 = 5183;
    public static final int KEY_CODE_5184 = 5184;
    public static final int KEY_CODE_5185 = 5185;
    public static final int KEY_CODE_5191 = 5191;
    public static final int KEY_CODE_5192 = 5192;
    public static final int KEY_CODE_5193 = 5193;
    public static final int KEY_CODE_5211 = 5211;
    public static final int KEY_CODE_5212 = 5212;
    public static final int KEY_CODE_5213 = 5213;
    public static final int KEY_CODE_5214 = 5214;
    public static final int KEY_CODE_5215 = 5215;
    public static final int KEY_CODE_5221 = 5221;
    public static final int KEY_CODE_5222 = 5222;
    public static final int KEY_CODE_5223 = 5223;
    public static final int KEY_CODE_5224 = 5224;
    public static final int KEY_CODE_5225 = 5225;
    public static final int KEY_CODE_5231 = 5231;
    public static final int KEY_CODE_5232 = 5232;
    public static final int KEY_CODE_5233 = 5233;
    public static final int KEY_CODE_5234 = 5234;
    public static final String STRESS_TEST_CONFIG_KEY_ALT = "stress_test_config";

    // ========== Messages ==========
    public static final int MSG_SUCCESS          = 2;
    /**
     * The 10001–10004 and 20001–20004 runs share no value with the 5xxx codes, so one int can
     * carry a message number and a code without overlap.
     */
    public static final int MSG_START_TEST       = 10001;
    public static final int MSG_PROGRESS         = 10002;
    public static final int MSG_COMPLETE         = 10003;
    public static final int MSG_ERROR            = 10004;
    public static final int MSG_SHOW_INSTRUCTION = 20001;
    public static final int MSG_UPDATE_STATUS    = 20002;
    public static final int MSG_START_TIMER      = 20003;
    public static final int MSG_FINISH_SCREEN    = 20004;

    /**
     * This is display text, not a key. A comparison against it must keep the capital N and both
     * spaces.
     */
    public static final String NO_DATA_FOUND = "No data found";
    /**
     * MSG_ERROR_2 is 10001, equal to MSG_START_TEST, and MSG_SUCCESS_2 below is 10002, equal to
     * MSG_PROGRESS. A handler that branches on the number alone cannot tell either pair apart.
     */
    public static final int MSG_ERROR_2      = 10001;
    public static final int MSG_SUCCESS_2    = 10002;

    // ========== File Names ==========
    public static final String TAG_FILENAME               = "BatteryInfo";
    public static final String logCsv                     = "log.csv";
    public static final String batteryWearCsv             = "batterywearlog.csv";
    /**
     * Three file names start with "batterywearlog". batteryWearTxt ("batterywearlogs.txt") adds an
     * "s" and a different extension, so file checks must compare whole names.
     */
    public static final String batteryWearLongRunCsv      = "batterywearlogLongRunningTest.csv";
    public static final String batteryWearStatusCsv       = "batterywearlogStatusChange.csv";
    public static final String batteryWearTxt             = "batterywearlogs.txt";
    public static final String batteryWearSessionRecord   = "batterywearsessionrecord.csv";

    // ========== Battery Record Headers ==========
    public static final String SR_NO_BATT_RECORD_AICSV          = " SrNo ";
    /**
     * Each header literal has a space on both sides. Joining " SrNo " and " Epoch " with a comma
     * gives " SrNo , Epoch ", so code that parses these headers must trim, or keep the spaces,
     * consistently.
     */
    public static final String EPOCH_BATT_RECORD_AICSV           = " Epoch ";
    public static final String BATTERY_LEVEL_BATT_RECORD_AICSV   = " BatteryPercent ";
    public static final String CURRENT_TWO_BATT_RECORD_AICSV     = " Current ";
    public static final String CURRENT_THREE_BATT_RECORD_AICSV   = " DesignedCapacityAPI ";
    public static final String CURRENT_FOUR_BATT_RECORD_AICSV    = " AvgCurrentAPI ";
    public static final String CURRENT_FIVE_BATT_RECORD_AICSV    = " CurrentByReceiver ";
    /**
     * These four values, 5401 to 5404, fall in the same thousands as the KEY_CODE constants. No
     * KEY_CODE value reaches 5401, so there is no clash.
     */
    public static final int MSG_ERROR_3        = 5401;
    public static final int MSG_ERROR_4        = 5402;
    public static final int MSG_ERROR_5        = 5403;
    public static final int MSG_ERROR_6        = 5404;
    public static final int NOTIFICATION_ID    = 85;

    // ========== Authentication ==========
    public static final String ACCESS_KEY_ID          = "AccessKeyId";
    public static final String SECRET_ACCESS_KEY       = "SecretAccessKey";
    public static final String SESSION_TOKEN           = "SessionToken";
    public static final String TRANSACTION_ID          = "TransactionId";
    public static final String ACCESS_PATH             = "AccessPath";
    public static final String DYNAMO_DB_TABLE         = "DynamoDBTable";
    public static final String REGION                  = "Region";

    // ========== Validation ==========
    public static final String DEVICE_CONFIGURATION    = "DeviceConfiguration";
    /**
     * "clientID" and "customerID" end in capital ID. Under case-sensitive matching, "clientId"
     * would miss.
     */
    public static final String CLIENT_ID               = "clientID";
    public static final String MAX_AGE                 = "maxAge";
    public static final String TOKEN_EXPIRE            = "tokenexpire";
    public static final String UPLOAD_RESULT           = "resultupload";
    public static final String ENCRYPTED_IMEI          = "EncryptedImei";
    /**
     * "error", "errorCode" and "errorMessage" are three separate keys. "error" is a prefix of the
     * other two, so use exact matching.
     */
    public static final String ERROR_KEY               = "error";
    public static final String ERROR_CODE_KEY          = "errorCode";
    public static final String ERROR_MESSAGE_KEY       = "errorMessage";
    public static final String KEY_KEY                 = "key";
    public static final String CUSTOMER_ID             = "customerID";

    // ========== Service Status ==========
    public static final String SERVICE_STATUS          = "serviceStatus";
    /**
     * Here 0 is success and 1 is error. MSG_SUCCESS_2_BATT_WEAR and MSG_ERROR_7_BATT_WEAR near the
     * end use the same two numbers with the same meaning, so the two pairs agree by value.
     */
    public static final int VALIDATE_SUCCESS           = 0;
    public static final int VALIDATE_ERROR             = 1;
    public static final String THUMP_TEST              = "device_designed_capacity";
    /**
     * Display-style text with spaces and capitals, matched only as written.
     */
    public static final String MSG_STRESS_BATTERY_WEAR = "Stress Battery Wear";

    // ========== JSON Paths ==========
    public static final String THRESHOLDS_STRING = "thresholds";
    public static final String TESTS_STRING      = "tests";
    public static final String RECORDCHECK_STRING = "recordcheckcount";
    public static final String LOADING_STRING    = "loading";
    /**
     * Callers get the stored letter, not the last letter of the name: H_L_STRING gives "H",
     * H_M_STRING gives "M" and H_H_STRING gives "L".
     */
    public static final String H_L_STRING        = "H";
    public static final String H_M_STRING        = "M";
    public static final String H_H_STRING        = "L";
    /**
     * The escaped quotes make the string ["Stress Test"].run.loading. The bracket-quoted form is
     * needed because a dotted segment cannot hold the space in "Stress Test". Appending H_L_STRING
     * gives ["Stress Test"].run.loading.H.
     */
    public static final String STRESS_HEATING_LOADING_JSON_PATH = "[\"Stress Test\"].run.loading.";
    /**
     * The trailing dot expects a key to be appended; HEAVY_LOAD_LOADING_JSON_PATH plus H_M_STRING
     * gives "BatteryWear.run.loading.M". The three prefixes differ only in their first member, and
     * each shares ".run.loading." with the path above.
     */
    public static final String HEAVY_LOAD_LOADING_JSON_PATH     = "BatteryWear.run.loading.";
    public static final String MEDIUM_LOAD_LOADING_JSON_PATH    = "BatteryWearCharging.run.loading.";
    public static final String LIGHT_LOAD_LOADING_JSON_PATH     = "BatteryWearDisCharging.run.loading.";

    // ========== Test Suite Path Keys ==========
    public static final String TEST_SUITE_PATH         = "$.TestSuite.";
    /**
     * "$" is the JSONPath root, and the trailing dot on TEST_SUITE_PATH expects a child name:
     * appending this constant gives "$.TestSuite.video". Note that "videorecording" is held by
     * VIDEO_KEY, not by this constant.
     */
    public static final String VIDEO_RECORDING_KEY      = "video";
    public static final String WEBCALL_KEY              = "webcall";
    public static final String ANIMATION_KEY            = "animation";
    public static final String BLUETOOTH_KEY            = "bluetooth";
    public static final String GPS_KEY                  = "gps";
    public static final String THREADS_KEY              = "threads";
    /**
     * "wifi" is separate from WIFI_KEY's "wifiscan"; only this one completes "$.TestSuite.wifi".
     */
    public static final String WIFI_KEY2                = "wifi";
    public static final String BRIGHTNESS_KEY           = "brightness";
    public static final String FLASH_LIGHT_KEY          = "flash";
    public static final String VIDEO_KEY                = "videorecording";
    public static final String VIBRATION_KEY            = "vibration";
    public static final String FREQUENCY_KEY            = "frequency";
    /**
     * This repeats VIBRATION_KEY's "vibration", so both names build the same
     * "$.TestSuite.vibration" path.
     */
    public static final String VIBRATION_KEY2           = "vibration";

    // ========== Battery Record Headers ==========
    public static final String VOLTAGE_BATT_RECORD_AICSV        = " Voltage ";
    public static final String ENERGY_COUNTER_BATT_RECORD_AICSV  = " EnergyCounterValue ";
    public static final String TEMPERATURE_BATT_RECORD_AICSV     = " BatteryTemp ";
    /**
     * Unlike the other headers, this literal has only a leading space, so a cell parsed as "
     * CurrentUsingReceiver " would not equal it.
     */
    public static final String CURRENT_SIX_BATT_RECORD_AICSV     = " CurrentUsingReceiver";
    /**
     * From here several headers use underscores between words. The spaces around each literal
     * still count.
     */
    public static final String COUNT_SATS_BATT_RECORD_AICSV       = " Data_Point_Count ";
    public static final String BATT_START_BATT_RECORD_AICSV       = " Battery_Start_Level ";
    public static final String BATT_STOP_BATT_RECORD_AICSV        = " Battery_End_Level ";
    public static final String ENERGY_BATT_RECORD_AICSV            = " Session_Capacity ";
    public static final String MODE_BATT_RECORD_AICSV              = " Battery_Charging_Status ";
    public static final String START_BATT_RECORD_AICSV              = " Session_Start_Time ";
    public static final String STOP_BATT_RECORD_AICSV               = " Session_End_Time ";
    public static final String RAM_BATT_RECORD_AICSV                = " Ram ";
    public static final String CPU_BATT_RECORD_AICSV                = " Cpu ";
    public static final String DISK_SPACE_BATT_RECORD_AICSV          = " DiskSpace ";
    public static final String DOWNLOAD_BATT_RECORD_AICSV            = " DownloadStats ";
    public static final String UPLOAD_BATT_RECORD_AICSV              = " UploadStats ";
    public static final String FRONT_CAMERA_ALGO_NAME1   = "Front Camera";
    public static final String BACK_CAMERA_ALGO_NAME1    = "Back Camera";
    public static final String USBCAMERA_ALGO_NAME1      = "External Camera";
    public static final String CAMERA_REAR_ALGO_NAME2    = "Camera";
    /**
     * Both literals begin with an underscore, so appending one to another string gives, for
     * example, "Camera" + "_1" = "Camera_1".
     */
    public static final String DIGITS_ONLY_ALGO_NAME1    = "_1";
    public static final String DIGITS_ONLY_ALGO_NAME3    = "_Mic";
    /**
     * STRESS_TIMEOUT_KEY in the settings group holds the same "timeout" literal.
     */
    public static final String STRESS_SETTINGS_TIMEOUT_KEY = "timeout";
    public static final String STRESS_HEATING_ALGO_NAME  = "Stress Battery Heating";
    public static final String STRESS_DRAINING_ALGO_NAME = "Stress Battery Draining";
    public static final String STRESS_PERFORMANCE_ALGO_NAME = "Stress Performance";
    public static final String SESSION_COUNT  = "session_count";
    /**
     * Model names are matched as literal strings. Case and inner spaces count, so a lowercased or
     * trimmed model string will not equal these values.
     */
    public static final String mmodel_vivo18 = "vivo 1818";
    public static final String mmodel_asus_x00t= "ASUS_X00TD";
    public static final String mmodel_redmi_note4 = "Redmi Note 4";
    public static final String mmodel_e451_3 = "Micromax E451";
    /**
     * These six codes, 50001 to 50006, are each unique and share no value with any other int in
     * this class.
     */
    public static final int temperature_duration_80_85_key1 = 50001;
    public static final int temperature_duration_64_70_key2 = 50002;
    public static final int temperature_duration_60_64_key3 = 50003;
    public static final int temperature_duration_50_81_key4 = 50004;
    public static final int temperature_duration_80_85_s5_s6_key1 = 50005;
    public static final int temperature_duration_greater_50_s5_s6_key2 = 50006;
    public static final String CARRIER_SIGNAL_ALGO_NAME        = "Carrier Signal Sim";
    /**
     * 3 is also the value of DEVICE_REQUEST_CODE_3 below. The two can be told apart only if they
     * are never compared in the same place.
     */
    public static final int MSG_ERROR_7   = 3;

    // ========== Settings ==========
    public static int CURRENT_MODE = 1;
    public static final String STRESS_TIMEOUT_KEY = "timeout";
    /**
     * These six request codes are the small integers 1 to 6 and overlap with other small values
     * here, such as MSG_SUCCESS (2) and VALIDATE_ERROR (1).
     */
    public static final int DEVICE_REQUEST_CODE_1 = 1;
    public static final int DEVICE_REQUEST_CODE_2 = 2;
    public static final int DEVICE_REQUEST_CODE_3 = 3;
    public static final int DEVICE_REQUEST_CODE_4 = 4;
    public static final int DEVICE_REQUEST_CODE_5 = 5;
    public static final int DEVICE_REQUEST_CODE_6 = 6;
    /**
     * Four uppercase base names with no extension or folder; a caller must add those to form a
     * file name.
     */
    public static final String ASUSFILENAME = "DOG";
    public static final String CATSFILENAME = "CAT";
    public static final String BELLSFILENAME = "BELL";
    public static final String DRUMSFILENAME = "DRUM";
    /**
     * Non-final and separate from the lowercase separator field ("NA"), because Java identifiers
     * are case-sensitive; reassigning one leaves the other unchanged, just as with CURRENT_MODE
     * and currentMode.
     */
    public static String SEPARATOR = " ";
    /**
     * With no initializer, this static boolean starts as false. It is not final, so any caller can
     * change it for the rest of the process.
     */
    public static boolean statusFlag;

    // Battery wear session
    public static final String BATT_DIFF    = "battery_wear_diff_value";
    /**
     * These battery-wear keys are snake_case, like SESSION_COUNT, and must be matched exactly as
     * written.
     */
    public static final String DUR_DIFF     = "battery_wear_duration_diff_value";
    public static final String BATT_INDEX   = "battery_wear_battery_number";
    public static final String RSP_VAL      = "response_validation";
    public static final String CFG_VAL      = "config_validation";
    public static final int MSG_ERROR_7_BATT_WEAR  = 1;
    public static final int MSG_SUCCESS_2_BATT_WEAR = 0;

    // JSON keys
    public static final String PREREQUISITES_STRING     = "prerequisite";
    public static final String SHOW_STRING             = "show";
    /**
     * This repeats SHOW_STRING's "show", so both names reach one section.
     */
    public static final String SHOW_STRING_2            = "show";
    /**
     * "run" is the same word that appears inside every loading path prefix (".run.loading."), so
     * it names that section both directly and within those paths.
     */
    public static final String RUN_STRING              = "run";
    public static final String ACTION_STRING           = "action";
    public static final String CONFIRM_STRING          = "confirm";
    public static final String LOGIC_STRING            = "logic";
    /**
     * "showtestresult" differs from "showresult" only by the inner "test", so the two keys must
     * not be confused.
     */
    public static final String SHOW_TEST_RESULT_STRING = "showtestresult";
    public static final String INSTRUCTIONS_STRING     = "instructions";
}
