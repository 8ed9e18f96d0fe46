/*
 * Holds, as static fields of one class with no methods, the string keys, database table and column
 * names, test and category labels, icon names, XML tag names, cause-and-remedy texts and numeric
 * codes that other code reads by name. Most fields are public static final and set from literals,
 * which makes them compile-time constants: Java copies their values into each class that uses
 * them, so a changed value reaches a reader only after that reader is recompiled. The rest are
 * plain public statics, among them two ArrayLists and several flags, strings and counters, which
 * any class may read or reassign at runtime as shared state. With no methods there is no call
 * order to keep; the mutable fields take their starting values when the class is first
 * initialized.
 */
package com.lanravio.mobilediagnostic.common;

import java.io.File;
import java.util.ArrayList;

/**
 * Declared public and not final, with only Java's implicit public no-argument constructor, so
 * nothing stops code from creating an instance or extending it; every member is static, so fields
 * are read as DiagnosticConstants followed by the field name, and an instance adds nothing.
 */
public class DiagnosticConstants {

	//Previous configuration parameters
    public final static String dataCollectionFreqPrev = "dataCollectionFreqPrev";
    /**
     * Its text differs from dataCollectionDuration near the end of the class only by the Prev
     * suffix, so the two name separate entries; dataCollectionFreqPrev and dataUploadFreqPrev pair
     * the same way with dataCollectionFreq and dataUploadFreq, and a value stored under one key is
     * not read back under the other.
     */
    public final static String dataCollectionDurationPrev = "dataCollectionDurationPrev";
    public final static String dataUploadFreqPrev = "dataUploadFreqPrev";
    public final static String dataCollection = "dataCollection";
    public static final String fileType = "File";
    public static final String uploadFileType = "UploadFile";
    public static final String iterationType = "Iteration";
    public static final String startOnce = "StartOnce";
    /**
     * The text is config_Id, with a lower-case c and an upper-case I; String.equals and map
     * lookups are case-sensitive, so this key matches neither config_id nor the config_ID spelling
     * used in a comment further down.
     */
    public static final String configId = "config_Id";
    public static final String startTime = "startTime";
    public static final String configRate = "configRate";
    public static final String callState = "callState";
    public static final String setupPage = "SetupPage";
    public static final String flowSetupOnce = "flowSetupOnce";
    public static final String frequency = "frequency";
    public static final String screenResolution = "screenresolution";
    public static final String designCapacity = "designcapacity";
    //Category Master table identifiers
    public final static String categoryMasterTable = "category_master";
    public final static String categoryIdColumn = "category_id";
    public final static String nameColumn = "name";
    public final static String imageColumn = "image";
    public final static String active = "active";
    public final static String flag = "flag";
    //test master table identifiers
    public final static String testMasterTable = "test_master";
    public final static String categoryColumn = "category";
    public final static String controllerColumn = "controller";
    /**
     * This column name holds a space, so any SQL statement built from it must quote the
     * identifier, as in "test name" with double quotes; spliced in bare, the parser reads two
     * tokens, test and name, and the statement fails.
     */
    public final static String testNameColumn = "test name";
    // Database identifiers
    public final static String databaseName = "idignosticmobile.db";
    //column names
    public final static String idColumn = "id";
    /**
     * The text run_id uses an underscore, while runIdKey further down is run id with a space; the
     * two are different strings and can't stand in for each other in a lookup or a query.
     */
    public final static String runIdColumn = "run_id";
    public final static String timestamp = "timestamp";
    public final static String dropCall = "drop_call";
    public final static String phoneType = "phone_type";
    public final static String bsid = "bsid";
    public final static String nid = "nid";
    public final static String sysid = "sysid";
    public final static String cid = "cid";
    public final static String snr = "snr";
    /**
     * The stored text is gsmbr, not gsmber, so a search for the field name's letters in saved data
     * or SQL will not find this column.
     */
    public final static String gsmBer = "gsmbr";
    public final static String batteryLevel = "bat_lvl";
    public final static String signalStrength = "sig_str";
    public final static String operator = "operator";
    public final static String numberColumn = "number";
    /**
     * The short forms lat and lon differ from the latitude and longitude columns declared later; a
     * row written under one pair of names is not found by a query that uses the other.
     */
    public final static String gpsLat = "lat";
    public final static String gpsLon = "lon";
    public final static String ramTotal = "ram_total";
    public final static String ramFree = "ram_free";
    public static final String customerName = "customerName";
    public static final String customerId = "customerId";
    public static final String receiptNumber = "receiptNumber";
    public final static String profileTable = "profileTable";
    public static final String profileId = "profileId";
    /**
     * trans_id here is the same text as transIdKey in the profiler group; equal compile-time
     * constant strings are interned as one String object, so even a == comparison between the two
     * fields yields true.
     */
    public static final String transTable = "trans_table";
    public static final String transId = "trans_id";
    public static final String wizardFlag = "wizard_flag";
    public final static String buyBackValue = "buy_back_value";
    public final static String keyPosition = "key_position";
    public final static String keyValue = "key_value";
    public final static String configMasterTable = "config_master";
    public final static String parameter = "parameter";
    public final static String valueColumn = "value";
    public final static String testParamTable = "test_param_table";
    public final static String testParamKey = "test_param_key";
    public final static String testParamValue = "test_param_value";
    //test result table identifiers
    public final static String testResultTable = "test_result";
    public final static String testId = "test_id";
    public final static String sdkTestId = "sdk_test_id";
    public final static String sdkParentTestId = "sdk_parent_test_id";
    public final static String isChildPresent = "is_child_present";
    public final static String manualId = "manual_id";
    public final static String resultColumn = "result";
    public final static String testLogId = "test_log_id";
    public final static String testDetail = "test_detail";
    public final static String testResultDescription = "test_result_description";
    public final static String testReasonSolution = "test_reason_solution";
    public final static String testMode = "test_mode";

    /**
     * 2001 and 2002 appear again as code2001C and code2002B further down. Constants with equal
     * values can't both label cases in one switch, because Java rejects a duplicate case label, so
     * a switch that must tell two uses apart needs distinct numbers, not only distinct names.
     */
    public final static int code2001 = 2001;
    public final static int code2002 = 2002;
    public final static int code2003 = 2003;

    //test log table identifiers
    public final static String testLogTable = "test_log";
    /**
     * Equal to 1, as are many constants declared later under other suffixes, such as codeOneB,
     * code1, code1C and code1K; ints compare by value, so code reading codeOne can't tell it from
     * any of these, and since each name spells its own value, giving one a different number would
     * make its name misleading.
     */
    public final static int codeOne = 1;
    /**
     * With code100 to code106 in the customer information group, these complete an unbroken run
     * from 100 to 110 that is declared in two places, so a search for that run must look at both.
     */
    public final static int code107 = 107;
    public final static int code108 = 108;
    public final static int code109 = 109;
    public final static int code110 = 110;
    /**
     * Category labels are matched as exact text: Network Connectivity holds a space, Advanced_Test
     * an underscore, and each starts with a capital; the lower-case connectivity, communication
     * and device keys declared later are different strings, and only equalsIgnoreCase, not equals,
     * treats connectivityCategory and connectivityKey as the same.
     */
    public final static String connectivityCategory = "Connectivity";
    public final static String communicationCategory = "Communication";
    public final static String gpsCategory = "GPS";
    public final static String audioCategory = "Audio";
    /**
     * Camera is also the text of cameraTest, and Battery that of batteryTest; being equal constant
     * strings, a category label and a test name that share text compare equal, so code that mixes
     * both kinds in one collection or switch can't tell them apart by value.
     */
    public final static String cameraCategory = "Camera";
    public final static String batteryCategory = "Battery";
    public final static String displayCategory = "Display";
    public final static String sensorsCategory = "Sensors";
    public final static String deviceCategory = "Device";
    public final static String cosmeticCategory = "Cosmetic";
    public final static String advancedTestCategory = "Advanced_Test";
    public final static String networkConnectivityCategory = "Network Connectivity";
    public final static String networkServicesCategory = "Network Services";
    public final static String deviceHardwareCategory = "Device Hardware";
    //category list images
    public final static String icCategoryConnectivity = "ic_category_connectivity";
    public final static String icCategoryCommunication = "ic_category_communication";
    public final static String icCategoryGps = "ic_category_gps";
    public final static String icCategoryAudio = "ic_category_audio";
    public final static String icCategoryCamera = "ic_category_camera";
    public final static String icCategoryBattery = "ic_category_battery";
    public final static String icCategoryDisplay = "ic_category_display";
    public final static String icCategorySensors = "ic_category_sensors";
    //common issues table
    public final static String commonIssueTable = "common_issue_table";
    public final static String issueName = "issue_name";
    public final static String commonIssueDescription = "common_issue_description";
    public final static String commonIssueResolution = "common_issue_resolution";
    //battery info table
    public final static String batteryInfoTable = "battery_info_table";
    /**
     * The battery info columns use camelCase text, such as batteryId and batteryRecordType, unlike
     * the snake_case column names of most other tables, so queries must use these exact spellings.
     */
    public final static String batteryId = "batteryId";
    public final static String batteryRecordType = "batteryRecordType";
    public final static String batteryProcessName = "batteryProcessName";
    public final static String batteryDuration = "batteryDuration";
    public final static String batteryPercentage = "batteryPercentage";
    public final static String batteryImagePath = "batteryImagePath";
    //upload pending table
    public static final String uploadPendingTable = "upload_pending_table";
    public final static String srNo = "sr_no";
    /**
     * naTextOne and naTextTwo both hold N/A with a slash, whereas naText near the end holds NA
     * without one; text written with one form won't equal the other, so a not-available check has
     * to use the same constant that wrote the value.
     */
    public final static String naTextOne = "N/A";
    public final static String naTextTwo = "N/A";
    /**
     * flagFalse and flagFalseA are final, while flagFalseB, flagFalseC and flagFalseD are plain
     * static fields that start false but can be set true at runtime by any class, so for those
     * three the name does not fix the value.
     */
    public final static boolean flagFalse = false;
    public static final String itemSku = "item_sku";
    /**
     * codeMinusOneB further down holds the same -1, and codeMinusTwo holds -2; both are plain int
     * literals, so either -1 field reads the same wherever it is used.
     */
    public final static int codeMinusOne = -1;
    //customer information table identifiers
    public final static String customerInfoTable = "customer_info";
    public final static int code100 = 100;
    public final static int code101 = 101;
    public final static int code102 = 102;
    public final static int code103 = 103;
    public final static int code104 = 104;
    public final static int code105 = 105;
    public final static int code106 = 106;
    /**
     * The stored key text is wizardButtontapCount, with a lower-case t in tap, unlike the field
     * name; anything that reads or writes this key by typing the text must match that exact
     * casing.
     */
    public static final String wizardButtonTapCount = "wizardButtontapCount";
    /**
     * Each name in this run spells its own value, so code20 is 20 and code46 is 46; later fields
     * such as code20B, code21B, code21C and code45B repeat some of these numbers under other
     * suffixes.
     */
    public final static int code20 = 20;
    public final static int code21 = 21;
    public final static int code22 = 22;
    public final static int code23 = 23;
    public final static int code24 = 24;
    public final static int code25 = 25;
    public final static int code27 = 27;
    public final static int code28 = 28;
    public final static int code29 = 29;
    public final static int code30 = 30;
    public final static int code31 = 31;
    public final static int code32 = 32;
    public final static int code33 = 33;
    public final static int code34 = 34;
    public final static int code35 = 35;
    public final static int code36 = 36;
    public final static int code37 = 37;
    public final static int code38 = 38;
    public final static int code39 = 39;
    public final static int code40 = 40;
    public final static int code41 = 41;
    public final static int code42 = 42;
    public final static int code43 = 43;
    public final static int code44 = 44;
    public final static int code45 = 45;
    public final static int code46 = 46;
    public final static String icCategoryDevice = "ic_category_device";
    public final static String icCategoryCosmetics = "ic_category_cosmetics";
    public final static String icCategoryStress = "ic_category_stress";
    public final static String icCategoryStressAlt = "ic_category_stress";
    public final static String connectivityKey = "connectivity";
    public final static String communicationKey = "communication";
    public final static String deviceKey = "device";
    /**
     * codeOneB and the Group fields cover 1 to 19, each equal to the number in its name; code8B to
     * code21B further down overlap the values 8 to 19 exactly.
     */
    public final static int codeOneB = 1;
    public final static int code2Group = 2;
    public final static int code3Group = 3;
    public final static int code4Group = 4;
    public final static int code5Group = 5;
    public final static int code6Group = 6;
    public final static int code7Group = 7;
    public final static int code8Group = 8;
    public final static int code9Group = 9;
    public final static int code10Group = 10;
    public final static int code11Group = 11;
    public final static int code12Group = 12;
    public final static int code13Group = 13;
    public final static int code14Group = 14;
    public final static int code15Group = 15;
    public final static int code16Group = 16;
    public final static int code17Group = 17;
    public final static int code18Group = 18;
    public final static int code19Group = 19;
    public final static String questionnairePageTable = "questionnaire_page";
    /**
     * code83 is declared between code75 and code76; every field here is set from a literal, so
     * declaration order has no effect on any value.
     */
    public final static int code73 = 73;
    public final static int code74 = 74;
    public final static int code75 = 75;
    public final static int code83 = 83;
    public final static int code76 = 76;
    public final static int code77 = 77;
    public final static int code78 = 78;
    public final static int code79 = 79;
    public final static int code80 = 80;
    public final static int code81 = 81;
    public final static int code82 = 82;
    /**
     * Test names are compared as exact text, so spacing, hyphens and case all count: Wi-Fi Check
     * keeps its hyphen, and Carrier Signal Sim 1 and Carrier Signal Sim 2 differ only in their
     * final digit.
     */
    public final static String carrierSignalSim1Test = "Carrier Signal Sim 1";
    public final static String wifiCheckTest = "Wi-Fi Check";
    public final static String bluetoothCheckTest = "Bluetooth Check";
    public final static String nfcTest = "NFC";
    public final static String carrierSignalSim2Test = "Carrier Signal Sim 2";
    public final static String mobileDataTest = "Mobile Data";
    public final static String gpsConnectTest = "GPS Connect";
    public final static String agpsTest = "AGPS";
    public final static String microphoneTest = "Microphone";
    public final static String speakerTest = "Speaker";
    public final static String headphoneTest = "Headphone";
    public final static String callReceiverTest = "Call Receiver";
    public final static String headsetMicrophoneTest = "Headset Microphone";
    public final static String speakerMicrophoneTest = "Speaker Microphone";
    public final static String speakerPrimaryMicTest = "Speaker Primary Mic";
    /**
     * code47 through code72 continue straight into code73 to code83 above, giving one run from 47
     * to 83 split over two groups; each value again equals the number in its name.
     */
    public final static int code47 = 47;
    public final static int code48 = 48;
    public final static int code49 = 49;
    public final static int code50 = 50;
    public final static int code51 = 51;
    public final static int code52 = 52;
    public final static int code53 = 53;
    public final static int code54 = 54;
    public final static int code55 = 55;
    public final static int code56 = 56;
    public final static int code57 = 57;
    public final static int code58 = 58;
    public final static int code59 = 59;
    public final static int code60 = 60;
    public final static int code61 = 61;
    public final static int code62 = 62;
    public final static int code63 = 63;
    public final static int code64 = 64;
    public final static int code65 = 65;
    public final static int code66 = 66;
    public final static int code67 = 67;
    public final static int code68 = 68;
    public final static int code69 = 69;
    public final static int code70 = 70;
    public final static int code71 = 71;
    public final static int code72 = 72;
    public static final String homepageIndividualTestKey = "homepageIndividualTest";
    /**
     * Front Camera 5 to 8 use the space form; Front Camera 1 to 4 in the same form are declared
     * much later, after backCamera8SpaceTest, so the space-form front set is split over two
     * places.
     */
    public final static String frontCamera5Test = "Front Camera 5";
    public final static String frontCamera6Test = "Front Camera 6";
    public final static String frontCamera7Test = "Front Camera 7";
    public final static String frontCamera8Test = "Front Camera 8";
    /**
     * Two spellings of camera names exist: Back Camera_1 here uses an underscore, while
     * backCamera1SpaceTest further down is Back Camera 1 with a space. String.equals treats them
     * as different, so a lookup for Back Camera_1 never matches a result stored as Back Camera 1;
     * each form runs from 1 to 8 for both back and front cameras.
     */
    public final static String backCamera1Test = "Back Camera_1";
    public final static String backCamera2Test = "Back Camera_2";
    public final static String backCamera3Test = "Back Camera_3";
    public final static String backCamera4Test = "Back Camera_4";
    public final static String backCamera5Test = "Back Camera_5";
    public final static String backCamera6Test = "Back Camera_6";
    public final static String backCamera7Test = "Back Camera_7";
    public final static String backCamera8Test = "Back Camera_8";
    public final static String frontCameraUnderscore1Test = "Front Camera_1";
    public final static String frontCameraUnderscore2Test = "Front Camera_2";
    public final static String frontCameraUnderscore3Test = "Front Camera_3";
    public final static String frontCameraUnderscore4Test = "Front Camera_4";
    public final static String frontCameraUnderscore5Test = "Front Camera_5";
    public final static String frontCameraUnderscore6Test = "Front Camera_6";
    public final static String frontCameraUnderscore7Test = "Front Camera_7";
    public final static String frontCameraUnderscore8Test = "Front Camera_8";
    public final static String temperatureTest = "Temperature";
    public final static String batteryChargingTest = "Battery Charging";
    public final static String screenTest = "Screen";
    public final static String touchTest = "Touch";
    public final static String lcdBacklightTest = "LCD Backlight";
    public final static String lcdColorTest = "LCD Color";
    public final static String speakerSecondaryMicTest = "Speaker Secondary Mic";
    /**
     * These three use a lower-case mic, whereas Speaker Primary Mic and Speaker Secondary Mic use
     * a capital M; with case-sensitive matching, each must be spelled exactly as declared.
     */
    public final static String frontMicTest = "Front mic";
    public final static String bottomMicTest = "Bottom mic";
    public final static String rearMicTest = "Rear mic";
    public final static String cameraTest = "Camera";
    public final static String frontCameraTest = "Front Camera";
    public final static String autoFocusTest = "Auto Focus";
    public final static String cameraFlashTest = "Camera Flash";
    public final static String videoTest = "Video";
    public final static String autoBackCameraTest = "Auto Back Camera";
    public final static String autoFrontCameraTest = "Auto Front Camera";
    public final static String autoBackVideoTest = "Auto Back Video";
    public final static String frontCameraFlashTest = "Front Camera Flash";
    public final static String multiCameraTest = "Multi Camera";
    public final static String backCamera1SpaceTest = "Back Camera 1";
    public final static String backCamera2SpaceTest = "Back Camera 2";
    public final static String backCamera3SpaceTest = "Back Camera 3";
    public final static String backCamera4SpaceTest = "Back Camera 4";
    public final static String backCamera5SpaceTest = "Back Camera 5";
    public final static String backCamera6SpaceTest = "Back Camera 6";
    public final static String backCamera7SpaceTest = "Back Camera 7";
    public final static String backCamera8SpaceTest = "Back Camera 8";
    public final static String frontCamera1SpaceTest = "Front Camera 1";
    public final static String frontCamera2SpaceTest = "Front Camera 2";
    public final static String frontCamera3SpaceTest = "Front Camera 3";
    public final static String frontCamera4SpaceTest = "Front Camera 4";
    public final static String confirmationPopupKey = "confirmationPopup";
    /**
     * Stress Test is also the key quoted inside stressTimeoutPath and stressMinBatteryPath near
     * the end, so a change to this text has to be made in those paths too for them to keep naming
     * the same entry.
     */
    public final static String stressTest = "Stress Test";
    public final static String stressBatteryDrainingTest = "Stress Battery Draining";
    public final static String stressBatteryHeatingTest = "Stress Battery Heating";
    public final static String stressDevicePerformanceTest = "Stress Device Performance";
    public final static String stressBatteryWearTest = "Stress Battery Wear";
    public final static String cameraTestAutomation = "Camera Test Automation";
    //test item list picture
    public final static String icTestCarrierSignal = "ic_test_carrier_signal";
    /**
     * icTestWifi, icTestWifiAlt and icTestWifiThird all hold ic_test_wifi. Equal compile-time
     * constant strings are interned as one String object, so these fields are interchangeable
     * under both equals and ==; the same holds for the other Alt, AltTwo and Third icon fields
     * that repeat a name.
     */
    public final static String icTestWifi = "ic_test_wifi";
    public final static String icTestWifiAlt = "ic_test_wifi";
    public final static String icTestBluetooth = "ic_test_bluetooth";
    public final static String icTestBluetoothAlt = "ic_test_bluetooth";
    public final static String speedTestIcon = "speed_test_icon";
    public final static String icTestLiveCall = "ic_test_live_call";
    public final static String icTestFingerprint = "ic_test_fingerprint";
    public final static String icTestCallReceiver = "ic_test_call_receiver";
    public final static String emailIcon = "email_icon";
    public final static String icTestSms = "ic_test_sms";
    public final static String icTestCallReceiverAlt = "ic_test_call_receiver";
    /**
     * Unlike the icon names around it, mmstest has no ic_ prefix and joins its words with no
     * underscore.
     */
    public static final String mmsTest = "mmstest";
    public final static String icTestGpsDetails = "ic_test_gpsdetails";
    public final static String icTestGpsConnect = "ic_test_gpsconnect";
    public final static String icTestMicrophone = "ic_test_microphone";
    public final static String icTestHeadphoneMic = "ic_test_headphone_mic";
    public final static String icTestSpeaker = "ic_test_speaker";
    public final static String icTestHeadphone = "ic_test_headphone";
    /**
     * The text is ringer, all lower case, while the test names that follow start with a capital,
     * such as Multi-touch and Drag; a case-sensitive match must use this exact form.
     */
    public final static String ringerTest = "ringer";
    public final static String multiTouchTest = "Multi-touch";
    public final static String dragTest = "Drag";
    public final static String accelerometerTest = "Accelerometer";
    public final static String proximityTest = "Proximity";
    public final static String compassTest = "Compass";
    public final static String lightTest = "Light";
    public final static String fingerprintTest = "Fingerprint";
    public final static String infraredTest = "Infrared";
    public final static String usbTest = "USB";
    public final static String vibrationTest = "Vibration";
    public final static String homeKeyTest = "Home Key";
    public final static String volumeKeysTest = "Volume Keys";
    public final static String powerKeyTest = "Power Key";
    public final static String backKeyTest = "Back Key";
    public final static String menuKeyTest = "Menu Key";
    public final static String screenDamageTest = "Screen Damage";
    public final static String sdCardTest = "SD Card";
    public final static String searchKeyTest = "Search Key";
    public final static String cameraKeyTest = "Camera Key";
    public final static String sdRamTest = "SD RAM";
    public final static String performanceTest = "Performance";
    public final static String liveCallTest = "Live call";
    public final static String autoRotationTest = "Auto Rotation";
    public static final String recentAppsKeyTest = "Recent Apps Key";
    public final static String backPanelTest = "Back Panel";
    public final static String screenConditionTest = "Screen Condition";
    public final static String acceptanceUrlKey = "acceptanceURL";

    //icon image identifiers
    public final static String icTestSdRam = "ic_test_sd_ram";
    public final static String icTestLcdColor = "ic_test_lcd_color";
    public final static String icTestSearchKey = "ic_test_search_key";
    public final static String icTestNfc = "ic_test_nfc";
    public final static String icTestPerformance = "ic_test_performance";

    public final static String speedTestIconAlt = "speed_test_icon";
    public final static String icTestBarometer = "ic_test_barometer";
    /**
     * The text ic_test_backpanel joins back and panel with no underscore, though the test name
     * Back Panel has a space, so lower-casing Back Panel and swapping the space for an underscore
     * gives back_panel, which does not match this icon name.
     */
    public final static String icTestBackPanel = "ic_test_backpanel";

    public final static String icTestScreenCondition = "ic_test_screen_condition";
    public final static String icTestCarrierSignalAlt = "ic_test_carrier_signal";
    public final static String icTestAccelerometer = "ic_test_accelerometer";
    public final static String icTestSpeakerMicrophone = "ic_test_speaker_microphone";
    public final static String icTestGpsConnectAlt = "ic_test_gpsconnect";
    public final static String icTestCamera = "ic_test_camera";
    public final static String icTestFrontCamera = "ic_test_frontcamera";
    public final static String icTestTemperature = "ic_test_temperature";
    public final static String icTestWifiThird = "ic_test_wifi";
    public final static String icTestSdCard = "ic_test_sdcard";
    public final static String emailIconAlt = "email_icon";
    public final static String icTestBack = "ic_test_back";
    public final static String icTestHome = "ic_test_home";
    public final static String icTestVolumeKey = "ic_test_volume_key";
    public final static String icTestCompass = "ic_test_compass";
    public final static String icTestMenu = "ic_test_menu";
    public final static String icTestUsb = "ic_test_usb";
    public final static String icTestProximity = "ic_test_proximity";
    public final static String icTestCameraAlt = "ic_test_camera";
    public final static String icTestFrontCameraAlt = "ic_test_frontcamera";
    public final static String icTestAutofocus = "ic_test_autofocus";
    /**
     * Holds ic_test_cameraflash with no underscore, whereas icTestCameraFlashAlt further down
     * holds ic_test_camera_flash; unlike most Alt icon fields, these two are different strings.
     */
    public final static String icTestCameraFlash = "ic_test_cameraflash";
    public final static String icTestBatteryCharging = "ic_test_battery_charging";
    public final static String icTestDisplay = "ic_test_display";
    public final static String icTestTouch = "ic_test_touch";
    public final static String icTestMultiTouch = "ic_test_multi_touch";
    public final static String icTestDragball = "ic_test_dragball";
    public final static String icTestVideo = "ic_test_video";
    public final static String icTestLcdBacklight = "ic_test_lcd_backlight";
    public final static String icTestAccelerometerAlt = "ic_test_accelerometer";
    public final static String icTestGyroscope = "ic_test_gyroscope";
    public final static String icTestProximityAlt = "ic_test_proximity";
    public final static String icTestCompassAlt = "ic_test_compass";
    public final static String icTestTemperatureAlt = "ic_test_temperature";
    public final static String icTestLight = "ic_test_light";
    public final static String icTestUsbAlt = "ic_test_usb";
    public final static String icTestVibration = "ic_test_vibration";
    public final static String icTestHomeAlt = "ic_test_home";
    public final static String icTestVolumeKeyAlt = "ic_test_volume_key";
    public final static String icTestScreenLock = "ic_test_screen_lock";
    public final static String icTestBackAlt = "ic_test_back";
    public final static String icTestMenuAlt = "ic_test_menu";
    public final static String icCategoryDeviceAlt = "ic_category_device";
    public final static String icTestSdCardAlt = "ic_test_sdcard";

    public final static String declineUrl = "declineURL";

    public final static String headphoneIssuesPlaceholder = "";
    /**
     * Issue texts pack several cause-and-remedy entries into one string: entries are separated by
     * ~:~ and, inside an entry, :: divides cause from remedy. Splitting this one on ~:~ gives
     * three entries, and the first, split on ::, gives the cause Headphone jack may be
     * faulty/damaged and the remedy Replace headphone jack. Neither separator holds a regex
     * metacharacter, so String.split can take them as written.
     */
    public final static String headphoneIssues = "Headphone jack may be faulty/damaged::Replace headphone jack~:~Headphones may not be compatible with device::Try the test once more with a pair of headphones that are compatible with your device~:~Headphones may be faulty::Try a different pair of headphones and verify";
    public final static String wifiIssuesPlaceholder = "";
    /**
     * Five entries, each still divided by :: into cause and remedy; slashes, parentheses and
     * hyphens inside the text, as in WPA2- Personal, are plain characters and disturb neither
     * separator.
     */
    public final static String wifiIssues = "The device is trying to access a guest Wi-Fi account that requires user to access a webpage and accept the terms and conditions before being granted access::Please open a webpage from your device and accept the terms and conditions for the Wi-Fi connection before testing again~:~The device is trying to access a secure Wi-Fi::Please enter the password for the Wi-Fi before attempting to connect to the internet and verify~:~The Wi-Fi antenna is broken::Replace the Wi-Fi antenna of your device~:~The Wi-Fi security type is incorrectly setup::Check the security type (WPA-Personal/WPA2- Personal/WPA- Enterprise/802.1X) for your router and make sure it is setup with a compatible security option~:~The device is outside the reach of the Wi-Fi signal::Verify once more by running the test within signal range of the Wi-Fi connection";
    public final static String bluetoothIssuesPlaceholder = "";
    public final static String bluetoothIssues = "There are no bluetooth devices within range::Verify once more by running the test in the vicinity of open bluetooth devices~:~Available nearby bluetooth devices may not be compatible with your device::Verify once more by running the test in the viccinity of compatible bluetooth devices~:~Bluetooth radio may be faulty/damaged::Replace the bluetooth radio";
    public final static String gpsIssuesPlaceholder = "";
    /**
     * A single entry with no ~:~; String.split returns a one-element array holding the whole
     * string when the separator is absent, so splitting this text still yields one cause and one
     * remedy.
     */
    public final static String gpsIssues = "The GPS antenna is broken::Replace GPS antenna";
    public final static String accelerometerIssuesPlaceholder = "";
    public final static String accelerometerIssues = "Accelerometer may be faulty/damaged::Replace accelerometer~:~Device screen may be locked::Make sure the device screen is not locked while performing this test";
    public final static String microphoneIssuesPlaceholder = "";
    public final static String speakerIssuesPlaceholder = "";
    public final static String microphoneIssues = "Please verify that  your hand does not cover the microphone opening (it is present in the bottom section of your device).::Please  ensure that you are speaking toward the microphone opening when you are on calls.~:~Device volume was very low::Increase the device volume from the settings menu.";
    public final static String speakerphoneIssuesPlaceholder = "";
    public final static String speakerphoneIssues = "Speakerphone may be covered or may have dirt stuck in it.::Speakerphone needs to be clean and not covered.~:~Speakerphone module may be faulty/damaged.::Speaker module may need to be replaced.";
    public final static String qwertyIssuesPlaceholder = "";
    public final static String qwertyIssues = "QWERTY keypad of the device may have come loose from its connection to the motherboard.::The QWERTY keypad may need to be fixed/replaced.";
    public final static String searchKeyIssuesPlaceholder = "";
    public final static String searchKeyIssues = "Search key of the device (button) may have come loose from its seating.::The Search key may need to be fixed/replaced.~:~The sensor/flex cable connected to the motherboard for the Search key may be damaged/faulty.::The flex cable may need to be fixed/replaced.";
    public final static String cameraKeyIssuesPlaceholder = "";
    /**
     * One entry: the only :: separates the cause from a remedy that runs two sentences together,
     * and with no ~:~ the second sentence stays part of that remedy.
     */
    public final static String cameraKeyIssues = "Camera key of the device (button) may have come loose from its seating.::The Camera key may need to be fixed/replaced.The sensor/flex cable connected to the motherboard for the Camera key may be damaged/faulty.";
    public final static String sdCardIssuesPlaceholder = "";
    /**
     * Five entries. The third entry's remedy holds a lone ~ just before If the SD card is not
     * detected; a split on ~:~ leaves that ~ inside the remedy, while a split on ~ alone would cut
     * the remedy in two and also break every ~:~ into pieces.
     */
    public final static String sdCardIssues = "SD card is not inserted into the device::Insert an SD card into the device and verify~:~Device memory card support might be lesser then the inserted SD card capacity::Check the maximum supported memory card support and try again with a different SD card~:~SD card may not be formatted properly::Connect the SD card to a PC/Laptop, format the SD card to a FAT32/NTFS/exFAT format either of which is supported and try again~If the SD card is not detected even with a PC/Laptop, it indicates that the SD card may have been corrupted. Please replace the SD card and verify~:~SD Card may not be properly mounted in the device::Mount the SD Card from the settings menu and try again~:~After changing SD card and checking for all the conditions above the SD card does not work::Repair the SD card slot";
    public final static String usbIssuesPlaceholder = "";
    /**
     * Four entries in the same format, each with one :: between the cause and the remedy.
     */
    public final static String usbIssues = "The charging port of the device may be damaged/faulty::Replace charging port of the device~:~The USB cable/adapter may not be compatible with the make of your device::Try the test once more with a USB cable that is compatible with the make of your device~:~The battery may be faulty/damaged::Replace the battery~:~The USB cable/adapter may be damaged/faulty::Replace USB cable/adapter used for charging the device";
    public final static String simIssuesPlaceholder = "";


    public final static String icTestHeadphoneAlt = "ic_test_headphone";
    public final static String icTestBatteryChargingAlt = "ic_test_battery_charging";
    public final static String icTestSmsAlt = "ic_test_sms";
    public final static String icTestScreenLockAlt = "ic_test_screen_lock";
    public final static String icTestBluetoothThird = "ic_test_bluetooth";
    public final static String icTestLightAlt = "ic_test_light";
    public final static String icTestSearchKeyAlt = "ic_test_search_key";
    public final static String icTestCameraKey = "ic_test_camera_key";
    public final static String icTestPerformanceAlt = "ic_test_performance";
    public final static String icTestStress = "ic_test_stress";
    public final static String icTestStressBatteryDraining = "ic_test_stress_battery_draining";
    public final static String icTestStressBatteryHeating = "ic_test_stress_battery_heating";
    public final static String icTestStressBatteryPerformance = "ic_test_stress_battery_performance";
    public final static String icTestStressBatteryWear = "ic_test_stress_battery_wear";


    public final static String icTestCameraFlashAlt = "ic_test_camera_flash";
    public final static String icTestMultipleCamera = "ic_test_multiple_camera";
    public final static String icTestMobileData = "ic_test_mobile_data";
    public final static String icTestInfrared = "ic_test_infrared";
    public final static String icTestAutoRotate = "ic_test_auto_rotate";

    public final static String icTestCameraAltTwo = "ic_test_camera";
    public final static String icTestRecentApp = "ic_test_recent_app";

    public final static String simIssues = "Device does not have a valid SIM card with an active subscription with a carrier service::Insert an active SIM card into the device~:~Device is out of coverage area::Please make sure you are in an area with good coverage from your service provider~:~Service may have been discontinued due to a payment default::Please check with your carrier to make sure your account has been paid in full for the service~:~Your device may not be recognizing the SIM card you have inserted::Please insert a different active SIM card and verify";
    public final static String cameraIssuesPlaceholder = "";
    /**
     * Eleven entries, the longest of these texts: splitting on ~:~ gives eleven cause-and-remedy
     * pairs, starting with Camera lens may be dirty and Clean the lens; simIssues just above holds
     * four.
     */
    public final static String cameraIssues = "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device~:~Device has low Battery::Charge device battery up to sufficient level~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition Factory reset of device~:~Camera module may be damaged/faulty::Replace the camera module";
    public final static String cameraIssuesPlaceholderAlt = "";
    /**
     * Holds the same text as cameraIssues, so as constant strings the two fields refer to one
     * interned object and compare equal under == as well as equals; editing one without the other
     * makes them diverge.
     */
    public final static String cameraIssuesAlt = "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device~:~Device has low Battery::Charge device battery up to sufficient level~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition Factory reset of device~:~Camera module may be damaged/faulty::Replace the camera module";


    public final static String displayStaffIdPage = "displayStaffIDPage";
    /**
     * Restore-Complete-SD is declared here, apart from the other seven labels of its set; with
     * Backup-Start-GD through Restore-Start-SD below, the eight cover every mix of Backup or
     * Restore, Start or Complete, and GD or SD, hyphen-joined in that order.
     */
    public final static String restoreCompleteSd = "Restore-Complete-SD";
    public final static int codeMinusTwo = -2;
    public final static int codeMinusOneB = -1;
    public final static int codeZero = 0;
    public final static int codeOneC = 1;
    public final static int codeTwo = 2;
    public final static int codeThree = 3;
    public final static int codeFour = 4;
    public final static int codeFive = 5;
    /**
     * indexZero to indexFive hold the same values 0 to 5 as codeZero to codeFive just above; the
     * values are equal ints, so either set reads the same at runtime.
     */
    public final static int indexZero = 0;
    public final static int indexOne = 1;
    public final static int indexTwo = 2;
    public final static int indexThree = 3;
    public final static int indexFour = 4;
    public final static int indexFive = 5;
    public final static String pinFlag = "Pin_Flag";
    public final static String defaultKey = "default";
    /**
     * run id contains a space, unlike the runIdColumn text run_id; used as a map key or preference
     * name, it must be written exactly so.
     */
    public final static String runIdKey = "run id";

    public final static String videoPlaybackTest = "Video Playback";
    public final static String audioPlaybackTest = "Audio Playback";
    public final static String callTest = "Call";
    public final static String standByTest = "Stand By";
    public final static String memoryTest = "Memory";
    public final static String dataTest = "Data";
    public final static String batteryTest = "Battery";
    public final static String cpuTest = "CPU";


    /**
     * Each key and sensor text from here down to lightIssues keeps the layout of ~:~ between
     * entries and :: between cause and remedy; all of them hold two entries except
     * vibrationIssues, which holds one.
     */
    public final static String menuKeyIssues = "Menu key of the device (button) may have come loose from its seating::Repair/Refix/Replace the Menu key (button)~:~The sensor/flex cable connected to the motherboard for the Menu key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard";
    public final static String menuKeyIssuesPlaceholder = "";
    public final static String backKeyIssues = "Back key of the device (button) may have come loose from its seating::Repair/Refix/Replace the back key (button)~:~The sensor/flex cable connected to the motherboard for the back key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard";
    public final static String backKeyIssuesPlaceholder = "";
    public final static String powerKeyIssues = "Screen Lock/Power key of the device (button) may have come loose from its seating::Repair/Refix/Replace the Screen Lock/Power key (button)~:~The sensor/flex cable connected to the motherboard for the Screen Lock/Power key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard";
    public final static String powerKeyIssuesPlaceholder = "";
    public final static String usbPortIssues = "The USB port of the device may be damaged/faulty::Repair/Refix/Replace USB port of the device~:~The USB cable may be damaged/faulty::Repair/Replace USB cable used for charging the device";
    public final static String usbPortIssuesPlaceholder = "";
    public final static String proximityIssues = "Proximity sensor may be blocked or screen may be dirty::Clean the screen and the area near the proximity sensor and verify~:~Proximity Sensor may be faulty/damaged::Replace Proximity Sensor";
    public final static String proximityIssuesPlaceholder = "";
    public final static String homeKeyIssues = "Home key of the device (button) may have come loose from its seating::Repair/Refix/Replace the Home key (button)~:~The sensor/flex cable connected to the motherboard for the Home key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard";
    public final static String homeKeyIssuesPlaceholder = "";
    public final static String volumeKeysIssues = "Volume Keys of the device (button) may have come loose from its seating::Repair/Refix/Replace the Volume Keys (button)~:~The sensor/flex cable connected to the motherboard for the Volume Keys key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard";
    public final static String volumeKeysIssuesPlaceholder = "";
    public final static String vibrationIssues = "The vibration motor maybe damaged/broken::Repair the vibration motor";
    public final static String vibrationIssuesPlaceholder = "";
    public final static String lightIssues = "Light Sensor may be damaged/ faulty::Replace the light sensor~:~Device may not be exposed to changes in light intensity::Verify once more by running the test by moving the device in varying light intensity";
    public final static String deviceReset = "Device-Reset";
    public final static String optimize = "Optimize";
    public final static String backupStartGd = "Backup-Start-GD";
    public final static String backupCompleteGd = "Backup-Complete-GD";
    public final static String restoreStartGd = "Restore-Start-GD";
    public final static String restoreCompleteGd = "Restore-Complete-GD";
    public final static String backupStartSd = "Backup-Start-SD";
    public final static String backupCompleteSd = "Backup-Complete-SD";
    public final static String restoreStartSd = "Restore-Start-SD";
    public final static String staffIdKey = "staffID";
    /**
     * The VO codes sit in two places: VO103, VO104 and VO131 here, VO101 and VO102 in the profiler
     * part below; each value is its field name in upper case.
     */
    public static final String vo103 = "VO103";
    public static final String vo104 = "VO104";
    public static final String vo131 = "VO131";
    public static final String popUpFlag = "pop_up_flag";
    public final static String urlTable = "url_table";
    public final static String downloadUrl = "download_url";
    public final static String uploadUrl = "upload_url";
    public final static String testBarcodeTable = "test_barcode";
    public final static String barcodeTestId = "barcode_test_id";
    public final static String userInfoTable = "user_info";
    public final static String deviceInfoTable = "device_info";
    public final static String triageTable = "triage";
    /**
     * result is also the text of resultColumn in the test result group, so both fields are the
     * same interned string.
     */
    public final static String resultKey = "result";
    public final static String txn = "txn";
    public final static String scanDate = "scan_date";
    public final static String comment = "comment";
    public final static String latitude = "latitude";
    public final static String longitude = "longitude";
    public final static String quesName = "ques_name";
    public final static String quesEmail = "ques_email";
    public final static String quesLoc = "ques_loc";
    //profiler
    public final static String appProfileTable = "app_profile_table";
    public final static String appProcessName = "app_process_name";
    public final static String appProcessId = "app_process_id";
    public final static String appIdentifier = "app_identifier";
    public final static String appCpuUsage = "app_cpu_usage";
    public final static String snapFreq = "snapFreq";
    public final static String runCount = "run_count";
    public final static String transIdKey = "trans_id";
    /**
     * CPU, RAM and DSK each have a LOW and a HIGH key and NWIO an UP and a DOWN key, all spelled
     * with THRD; CPU_THRESHOLD, RAM_THRESHOLD and DISK_THRESHOLD near the end are separate keys,
     * so a value saved under one form is not read under the other.
     */
    public final static String cpuThresholdLowKey = "CPU_THRD_LOW";
    public final static String cpuThresholdHighKey = "CPU_THRD_HIGH";
    public final static String ramThresholdLowKey = "RAM_THRD_LOW";
    public final static String ramThresholdHighKey = "RAM_THRD_HIGH";
    public final static String diskThresholdLowKey = "DSK_THRD_LOW";
    public final static String diskThresholdHighKey = "DSK_THRD_HIGH";
    public final static String networkIoThresholdUpKey = "NWIO_THRD_UP";
    public final static String networkIoThresholdDownKey = "NWIO_THRD_DOWN";
    public final static String accelThreshold = "accel_thrd";
    public final static String proximityThreshold = "proximity_thrd";
    public final static String compassThreshold = "compass_thrd";
    public final static String backupFlag = "backup_flag";
    public final static String deviceStatusInterval = "device_status_interval";
    public final static String sdCardPath = "sd_card_path";
    public final static String sdCardDefault = "sd_card_default";

    public final static String homeKeyReturn = "home_key_return";
    public final static String recentKeyReturn = "recent_key_return";
    /**
     * These folder texts are lower case; imagesFolderAlt is Images with a capital I, videosFolder
     * and videosFolderName are Videos, and apkFolderName is apk while apkFolder is APK. On a
     * case-sensitive file system, each such pair names two different folders.
     */
    public final static String imagesFolder = "images";
    public final static String audioFolder = "audio";
    public final static String videoFolder = "video";
    public static final int code85 = 85;
    public static final String vo101 = "VO101";
    public static final String vo102 = "VO102";
    public static final String deviceInfoMenu = "deviceInfoMenu";
    //profile quick summary
    public static final String dataIn = "data_in";
    public static final String dataOut = "data_out";
    public static final String packageName = "package_name";
    public static final String crashesTable = "crashes";
    public static final String dataTable = "data";
    public static final String idleTime = "idle_time";
    /**
     * The table name battery equals batteryKey, and cpuKey's text cpu equals cpuColumn; as
     * interned constants, a table name and a key with the same text can't be told apart by value.
     */
    public static final String batteryTable = "battery";
    public static final String startTimeColumn = "start_time";
    public static final String dayTotalTable = "day_total_table";
    public static final String dtId = "dt_id";
    public static final String drainRate = "drain_rate";
    /**
     * run_count here equals runCount in the profiler group above; both fields are the same
     * interned string.
     */
    public static final String runCountColumn = "run_count";
    public static final String crashCount = "crash_count";
    public static final String weekTotalTable = "week_total_table";
    public static final String wtId = "wt_id";
    public static final String perHastTable = "per_hast_table";
    public static final String phId = "ph_id";
    public static final String fromPinPage = "from_pinpage";
    /**
     * code0 to code7 hold 0 to 7 in order. Zero is also reached through codeZero, code0C, code0E,
     * code0P, code0Q, code0S, code0T and code0W, and code0X starts at 0 because it has no
     * initializer; code0W and code0X are not final and can change.
     */
    public static final int code0 = 0;
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final String appMemoryUsage = "app_memory_usage";
    public static final String appBatteryUsage = "app_battery_usage";
    public static final String appNwUsage = "app_nw_usage";
    /**
     * The table name mixes case as app_profile_RANK_table; compared as a Java string, it matches
     * only when written with exactly this casing.
     */
    public static final String appProfileRankTable = "app_profile_RANK_table";
    public static final String appRankId = "app_rank_id";
    public static final String appDrained = "app_drained";
    public static final String appRank = "app_rank";
    public static final String battRank = "batt_rank";
    public static final String appFlag = "app_flag";
    public static final String trendTable = "trend_table";
    public static final String trendId = "trend_id";
    public static final String trendName = "trend_name";
    public static final String trendTimeX = "trend_time_x";
    public static final String trendTimeY = "trend_time_y";
    public static final String trendData = "trend_data";
    /**
     * 101 and 102 each appear three times, as code101, code101B and code101C and the same for 102;
     * the copies are equal ints, so the suffix carries no meaning at runtime.
     */
    public static final int code101B = 101;
    public static final int code102B = 102;
    public static final String snapshotTable = "snapshot_table";
    public static final String snapId = "snap_id";
    public final static String dateColumn = "date";
    public static final String processName = "process_name";
    public static final String processId = "process_id";
    public static final String recordCount = "record_count";
    public static final String cpuColumn = "cpu";
    public static final String memoryColumn = "memory";
    public static final String runtimeColumn = "runtime";
    public static final String appProfilerMenu = "appProfilerMenu";
    public static final String deviceValue = "device_value";
    public static final String cpuKey = "cpu";
    public static final String appKey = "app";
    public static final String memKey = "mem";
    public static final String batteryKey = "battery";
    /**
     * customer_info_table is a different table name from customerInfoTable, whose text is
     * customer_info; the two are not interchangeable.
     */
    public final static String customerInfoTableName = "customer_info_table";
    public static final String pinKey = "pin";
    public static final String agentId = "agent_id";
    public static final String locationId = "location_id";

    /**
     * testsTag, categoryTag and idTagUpper are not final, so they are not compile-time constants:
     * any class can reassign them, every reader sees the current value, and they can't serve as
     * switch case labels, which must be constant expressions.
     */
    public static String testsTag = "Tests";
    public static String categoryTag = "Category";
    /**
     * ID is upper case, while eventIdTag and idTagAlt hold Id; XML element names are
     * case-sensitive, so an element written with one spelling is not found by a lookup using the
     * other.
     */
    public static String idTagUpper = "ID";

    /**
     * signalStrengthKey holds signal_strength, not the sig_str column text above. The second SIM's
     * signal keys add a trailing 2, as in signal_strength2, while the operator, type and code keys
     * put the 2 after sim, as in sim2_net_operator; sim2Mcc is declared further down with the
     * other SIM keys.
     */
    public static final String signalStrengthKey = "signal_strength";
    public static final String bitErrorRate = "bit_error_rate";
    public static final String signalNoiseRatio = "signal_noise_ratio";
    public static final String ecIo = "ec_io";
    public static final String simState = "sim_state";
    public static final String signalStrength2 = "signal_strength2";
    public static final String bitErrorRate2 = "bit_error_rate2";
    public static final String signalNoiseRatio2 = "signal_noise_ratio2";
    public static final String ecIo2 = "ec_io2";
    public static final String simState2 = "sim_state2";

    public static final String simNetOperator = "sim_net_operator";
    public static final String sim2NetOperator = "sim2_net_operator";
    public static final String simNetType = "sim_net_type";
    public static final String sim2NetType = "sim2_net_type";
    public static final String simMnc = "sim_mnc";
    public static final String sim2Mnc = "sim2_mnc";
    public static final String simMcc = "sim_mcc";

    public static final int code8B = 8;
    public static final int code9B = 9;
    public static final int code10B = 10;
    public static final int code11B = 11;
    public static final int code12B = 12;
    public static final int code13B = 13;
    public static final int code14B = 14;
    public static final int code15B = 15;
    public static final int code16B = 16;

    public static final int code17B = 17;
    public static final int code18B = 18;
    public static final int code19B = 19;
    public static final int code20B = 20;
    public static final int code21B = 21;

    public static final String apiKey = "api_key";
    public static final String welcomePassword = "PASSWORD_PLACEHOLDER";
    public static final String serverUrlKey = "server_url_key";
    public static final String retestSmartChk = "retest_smartchk";
	/**
	 * A shared, mutable list: ArrayList is not synchronized, so threads that use it together must
	 * lock around each access; the field itself is not final either, so a reference copied from it
	 * goes stale if some code assigns a new list.
	 */
	public static ArrayList<String> dataTransferList = new ArrayList<>();
    public static boolean dataTransferFlag = false;
    /**
     * Not final, so symptom_table is read from the field at runtime rather than copied into
     * readers, and a reassignment anywhere changes the table name that every later reader uses.
     */
    public static String symptomTable = "symptom_table";
    public static ArrayList<File> dataTransferFiles = new ArrayList<File>();
    /**
     * An Integer with no initializer starts as null; unboxing it to an int, as in arithmetic or an
     * int assignment, throws NullPointerException until something stores a value.
     */
    public static Integer deviceIdInteger;
    public static boolean dataTransferDone = false;
    /**
     * Holds the text 5, the same as stringFive further down, but this field is not final and can
     * be reassigned, while stringFive cannot.
     */
    public static String fiveString = "5";

    // configuration IDs (config_ID) for master table
    public final static String headphoneKey = "headphone";
    public final static String simCardKey = "sim_card";
    public final static String bluetoothIconKey = "bluetooth_icon";
    public final static String usbKey = "usb";
    public final static String autoSdCardKey = "auto_sdcard";
    /**
     * code1U, code2U, code3U and code1V are plain static ints: they start at 1, 2, 3 and 1, but
     * any class can change them, so unlike the final code fields their names don't fix their
     * values.
     */
    public static int code1U = 1;
    public static int code2U = 2;
    public static int code3U = 3;
    public static int code1V = 1;

    public final static String deviceDataTable = "device_data_table";
    public final static String deviceId = "device_id";
    public final static String keyColumn = "key";
    public static final String waitKey = "wait";
    /**
     * uploadFileNameKey starts as uploadfilename with uploadFileNameDefault datalog beside it, and
     * totalDataPointsKey as totaldatapoints with totalDataPointsDefault 0; all four are non-final
     * and can change at runtime.
     */
    public static String uploadFileNameKey = "uploadfilename";
    public static String totalDataPointsKey = "totaldatapoints";
    public static int totalDataPointsDefault = 0;
    public static String uploadFileNameDefault = "datalog";
    /** Running apps the profiler has listed so far. */
    public static int runningProcessCount;
    /** Acceptflag as last read by the push handler; push commands other than 14 wait for it. */
    public static boolean sdkSwitchFlag;
    /**
     * From here to passMessage the fields are non-final shared state. Those with no initializer
     * take Java defaults: unsetString starts as null, code0X as 0 and flagFalseD as false, so code
     * reading unsetString before anything assigns it must allow for null.
     */
    public static int code0W = 0;
    public static String clientIdKey = "clientid";
    public static String emptyStringG = "";
    public static String emptyStringH = "";
    public static boolean flagTrueE = true;
    public static boolean flagFalseB = false;
    public static String unsetString;
    public static String failMessage = "";
    public static int code0X;
    public static boolean flagFalseD;
    public static String notaLabel = "";
    /**
     * passNumber, failNumber and notaNumber keep their numbers as strings; counting with them
     * needs Integer.parseInt, which throws NumberFormatException on any text that is not a decimal
     * integer.
     */
    public static String passNumber = "";
    public static String failNumber = "";
    public static String notaNumber = "";
    public static String notaMessage = "";
    public static String emptyStringI = "";
    public static String passMessage = "";

    public final static String logoPath = "logoPath";
    public static final String useDeviceBaseProfile = "useDeviceBaseProfile";
    public static final String questionAnswerKey = "QuestionAnswer";
    public final static int code1C = 1;
    public final static int code2C = 2;

    public final static int code5C = 5;
    public final static int code6C = 6;
    public final static int code7C = 7;
    /**
     * flagTrueA to flagTrueD are final and always true, as flagFalseA is always false; flagTrueE
     * further up is a non-final static that starts true and may change.
     */
    public final static boolean flagTrueA = true;
    public final static boolean flagTrueB = true;
    public final static boolean flagTrueC = true;
    public final static boolean flagTrueD = true;
    public final static boolean flagFalseA = false;
    public final static int code8C = 8;
    public final static int code9C = 9;
    public final static int code10C = 10;
    public final static int code11C = 11;
    public final static String registerKey = "register";

    public static final int code21C = 21;

    public static final int code0C = 0;
    public final static int code1D = 1;
    public final static int code2D = 2;
    public final static int code3D = 3;
    public final static int code4D = 4;
    public final static int code5D = 5;
    public final static int code6D = 6;
    public final static int code7D = 7;

    public static final int code0E = 0;
    public final static int code1E = 1;

    public static final String sim2Mcc = "sim2_mcc";
    public static final String simCid = "sim_cid";
    public static final String simLac = "sim_lac";
    public static final String simPsc = "sim_psc";
    public static final String isMultisim = "is_multisim";
    public final static String testsKey = "tests";
    public final static String rejectedTestsKey = "rejected_tests";
    public static boolean sdkFlag = false;
    /**
     * sdkRegistrationKey is not final, so the SDK_REGISTRATION text can be reassigned like the
     * sdkFlag and registrationFlag booleans around it, both of which start false.
     */
    public static String sdkRegistrationKey = "SDK_REGISTRATION";
    public static boolean registrationFlag = false;
    /**
     * falseString is the text false; Boolean.parseBoolean returns true only for true in any case,
     * so parsing this text, null or any other word gives false.
     */
    public static String falseString = "false";
    public static final String isOneSymptomFlow = "is_one_symptom_flow";

    public final static String fcmToken = "fcm_token";
    public final static String fcmTokenNotFound = "FCM TOKEN NOT FOUND";
    public static final String fcmMessageHandlerTag = "FCM_MessageHandler";

    public final static String hmsToken = "hms_token";
    public final static String hmsTokenNotFound = "HMS TOKEN NOT FOUND";

    /**
     * dataTransferFolder and dataTransferFolderAlt both hold DataTransfer; these folder and title
     * strings are non-final, so a runtime change alters what later readers build paths from.
     */
    public static String tempFolder = "temp";
    public static String dataTransferFolder = "DataTransfer";
    public static String dataTransferFolderAlt = "DataTransfer";
    public static String photosFolder = "Photos";
    public static String videosFolderName = "Videos";
    public static String apkFolderName = "apk";
    public static String termsAndConditionsTitle = "Terms and Conditions";
    public static String backupPasswordTitle = "Backup password";
    /**
     * Config.xml starts with a capital C; on a case-sensitive file system, a file saved as
     * config.xml is not found under this name.
     */
    public static String configFileName = "Config.xml";
    public static String backupRestorePackage = "com.lanravio.backupandrestore.app";
    // Config.xml element names
    public static String dataElement = "Data";
    public static String entitiesElement = "Entities";
    public static String entityElement = "Entity";
    public static String nameElement = "Name";
    public static String valueElement = "Value";
    public static String countElement = "Count";
    public static String encryptionElement = "Encryption";
    public static String compressionElement = "Compression";
    public static String md5Element = "MD5";

    public final static String datatypeTable = "datatype_table";
    public final static String idKey = "id";
    public final static String nameKey = "name";
    public final static String controllerKey = "controller";
    public final static String iconKey = "icon";
    public final static String iconDisabledKey = "icon_disabled"; //disabled icons
    public final static String sizeKey = "size";
    public final static String countKey = "count";
    public final static String fileNameKey = "file_name";

    public final static int code1F = 1;
    public final static int code2F = 2;

    public final static int code1G = 1;
    public final static int code2G = 2;

    public static final String logoPosition = "logoPosition";

    public static boolean flagFalseC;

    /**
     * ready and send are short state texts; configReadyState further down is config_ready, a
     * different string that does not equal readyState.
     */
    public final static String readyState = "ready";
    public final static String sendState = "send";
    public final static int code201 = 201;
    public final static int code202 = 202;

    public final static String sendAllBackup = "SEND_ALL_BACKUP";
    public final static String sendSelectedBackup = "SEND_SELECTED_BACKUP";

    public final static int code555 = 555;

    /**
     * Contact XML tag names; Name here has the same text as nameElement, and Contacts the same as
     * the contactsFolder name, so each of those pairs compares equal.
     */
    public static final String contactsTag = "Contacts";
    public static final String contactTag = "Contact";
    public static final String namesTag = "Names";
    public static final String nameTag2 = "Name";
    public static final String middleNameTag = "MiddleName";
    public static final String lastNameTag2 = "LastName";
    public static final String givenNameTag = "GivenName";
    public static final String companyNameTag = "CompanyName";
    public static final String emailsTag = "Emails";
    public static final String homeEmailTag = "HomeEmail";
    public static final String workEmailTag = "WorkEmail";
    public static final String mobileEmailTag = "MobileEmail";
    public static final String otherEmailTag = "OtherEmail";
    public static final String phoneNumbersTag = "PhoneNumbers";
    public static final String homeNumberTag = "HomeNumber";
    public static final String workNumberTag = "WorkNumber";
    public static final String mobileNumberTag = "MobileNumber";
    public static final String otherNumberTag = "OtherNumber";
    public static final String addressTag = "Address";
    public static final int code2H = 2;
    public static final int code3H = 3;
    public static final int code4H = 4;

    public final static String contactsFolder = "Contacts";
    public static final String imagesFolderAlt = "Images";
    public static final String eventsFolder = "Events";
    public static final String videosFolder = "Videos";
    public static final String messagesFolder = "Messages";
    public static final String apkFolder = "APK";
    public static final String settingsFolder = "Settings";
    public static final String callLogsFolder = "CallLogs";
    /**
     * Controller names hold a short package segment and a class name, such as
     * contact.ContactController, not a full binary class name, so Class.forName can't load them
     * until a package prefix is joined in front. They are declared in the same order as the
     * folders above, with Messages lined up against sms.SmsController and APK against
     * apk.APKController.
     */
    public static final String contactControllerName = "contact.ContactController";
    public static final String imageControllerName = "images.ImageController";
    public static final String eventControllerName = "events.EventController";
    public static final String videoControllerName = "videos.VideoController";
    public static final String smsControllerName = "sms.SmsController";
    public static final String apkControllerName = "apk.APKController";
    public static final String settingsControllerName = "settings.SettingsController";
    public static final String callLogControllerName = "callLogs.CallLogController";
    /**
     * The value comes from the Android-generated resource class, not from a literal; resource IDs
     * are assigned when the app is built and may differ from one build to the next, so the number
     * should not be saved and read back by a later version.
     */
    public final static int videoDrawableId = com.blancco.diagnostics.btg.R.drawable.video;
    public final static int code101C = 101;
    public final static int code102C = 102;
    public final static String cancelKey = "cancel";
    /**
     * String.split takes a regular expression, and in a regex | means alternation, so || as a
     * pattern matches the empty string and splits between every character, turning a||b into a, |,
     * | and b; splitting on the two literal bars needs Pattern.quote of this value, or escaped
     * bars.
     */
    public final static String pipeSeparator = "||";
    public final static String configReadyState = "config_ready";

    public static final String eventIdTag = "Id";
    public static final String durationTag = "Duration";
    public static final String eventsTitleTag = "EventsTitle";
    public static final String locationTag = "Location";
    public static final String startsDateTag = "StartsDate";
    public static final String endsDateTag = "EndsDate";
    public static final String endRepeatTag = "EndRepeat";
    public static final String timeZoneTag = "TimeZone";
    public static final String statusTag = "Status";
    public static final String availabilityTag = "Availability";
    public static final String allDayTag = "AllDay";
    public static final String descriptionTag = "Description";
    public static final String hasAlarmTag = "HasAlarm";
    public static final String lastDateTag = "LastDate";
    public static final String organizerTag = "Organizer";
    public static final String repeatTag = "Repeat";

    public static final int code900 = 900;
    public static final String scannedTextKey = "SCANNED_TEXT";

    public static final String appVersionKey = "appVersion";
    public static String contactsDataFileName = "contactsData.xml";
    public static String imageZipFileName = "image.zip";
    public static String calendarEventsFileName = "CalendarEvents.xml";
    /**
     * prodUserPath begins and ends with a slash, and deviceDataUploadPath starts with the same
     * /wsdls/ text as wsdlsPath; joining either one to a base that already ends in a slash gives a
     * doubled slash.
     */
    public static String prodUserPath = "/SmartChk-datatransfer/prod_user/";
    public static String wsdlsPath = "/wsdls/";
    public static String deviceDataUploadPath = "/wsdls/device_data_upload.php";
    public static String profileServerUrl = "https://profileserver.example/profilesetup/wsdls/";

    public static final String messageKey = "message";
    /**
     * The key text is Acceptflag, with only the A upper case, so a lookup spelled AcceptFlag does
     * not match it.
     */
    public static final String acceptFlagKey = "Acceptflag";

    public final static String dataUploadUrl = "dataUploadURL";
    public final static String dailyDataUploadUrl = "dailydatauploadurl";

    
    public final static String dataCollectionFreq = "dataCollectionFreq";
    
    public final static String dataCollectionDuration = "dataCollectionDuration";
    public final static String dataUploadFreq = "dataUploadFreq";
    public static final String serverIpAddress = "203.0.113.10";

    public static final String screenViewEvent = "screenview";
    public static final String welcomePasswordAlt = "PASSWORD_PLACEHOLDER";


    public final static String cpuThresholdKey = "CPU_THRESHOLD";
    public final static String ramThresholdKey = "RAM_THRESHOLD";
    public final static String batteryTempThresholdKey = "BATTERY_TEMP_THRESHOLD";
    public final static String diskThresholdKey = "DISK_THRESHOLD";

    public static final String naText = "NA";

    public static final String smartConnect = "SmartConnect";
    public static final int code3X = 3;
    public static final int code4X = 4;

    public final static String feedbackUrl = "feedbackURL";
    /**
     * code45B equals code45, and code2001C further down equals code2001; code1001 to code1003
     * follow the same rule of each name spelling its value.
     */
    public final static int code45B = 45;
    public final static int code1001 = 1001;
    public final static int code1002 = 1002;
    public final static int code1003 = 1003;
    public final static String awsIdentityPool = "aws_identity_pool";
    public final static String awsRegion = "aws_region";
    public final static int code2001C = 2001;
    /**
     * Address element names are single capitalized words with no spaces, since an XML element name
     * can't contain a space.
     */
    public static final String streetTag = "Street";
    public static final String cityTag = "City";
    public static final String zipcodeTag = "Zipcode";
    public static final String countryTag = "Country";
    public static final String stateTag = "State";
    public static final String homeAddressTag = "HomeAddress";
    public static final String workAddressTag = "WorkAddress";
    public static final String otherAddressTag = "OtherAddress";

    public final static int code1K = 1;
    public final static int code2K = 2;
    public final static int code3K = 3;
    public final static int code4K = 4;
    public final static int code5K = 5;
    public final static int code6K = 6;
    /**
     * SMS XML tags reuse several texts from elsewhere: Messages equals messagesFolder, Id equals
     * eventIdTag, Address equals addressTag and Status equals statusTag, so each pair is one
     * interned string.
     */
    public static final String messagesTag = "Messages";
    public static final String smsTag = "Sms";
    public static final String idTagAlt = "Id";
    public static final String addressTagAlt = "Address";
    public static final String personTag = "Person";
    public static final String dateTag = "Date";
    public static final String bodyTag = "Body";
    public static final String typeTag = "Type";
    public static final String statusTagAlt = "Status";
    public static final String readTag = "Read";
    public static final String calendarEventsTag = "CalendarEvents";
    public static final String calendarTag = "Calendar";

    public static final String callingNumber = "CALLING_NUMBER";
    public static final int code15P = 15;
    public static final int code0P = 0;
    public static final int code1P = 1;

    public static final String deviceMakeLabel = "Device Make";
    public static final String deviceModelLabel = "Device Model";

    public static final String firstNameLabel = "First Name";
    public static final String lastNameLabel = "Last Name";
    public static final String cityLabel = "City";
    public static final String zipCodeLabel = "Zip Code";
    public static final String emailLabel = "Email";
    public static final String phoneNumberLabel = "Phone Number";
    public static final String imei1Label = "IMEI 1";
    public static final String imei2Label = "IMEI 2";
    /**
     * The initializer spans two lines but is one literal, IMEI Not Found; the line break lies
     * outside the quotes and adds nothing to the text.
     */
    public static final String imeiNotFoundLabel =
            "IMEI Not Found";
    public static final String deviceSerialNumberLabel = "Device Serial Number";
    public static final String carrierWifiOnlyLabel = "Carrier/WiFi Only";

    public final static String startDate = "start_date";
    public final static String endDate = "end_date";

    public static final String sdkApiKey = "SDK_API_KEY";
    public static final String sdkStressDuration = "SDK_STRESS_DURATION";
    public static final String sdkStressMinBattPercent = "SDK_STRESS_MIN_BATT_PERCENT";
    //Distributed stress
    public static final String sdkStressTemperatureThreshold = "SDK_STRESS_TEMPERATURE_THRESHOLD";
    public static final String sdkStressCpuThreshold = "SDK_STRESS_CPU_THRESHOLD";
    public static final String sdkStressDrainingThreshold = "SDK_STRESS_DRAINING_THRESHOLD";

    public static final String screenConditionInstruction1 = "SCREEN_CONDITION_INSTRUCTION1";
    public static final String screenConditionInstruction2 = "SCREEN_CONDITION_INSTRUCTION2";
    public static final int code2002B = 2002;


    /**
     * stringOne to stringFive hold the decimal texts 1 to 5, so Integer.parseInt(stringThree)
     * gives 3, equal to codeThree; stringFive has the same text as the non-final fiveString.
     */
    public static final String stringOne = "1";
    public static final String stringTwo = "2";
    public static final String stringThree = "3";
    public static final String stringFour = "4";
    public static final String stringFive = "5";
    public final static int code1Q = 1;
    public final static int code2Q = 2;
    public final static int code2R = 2;
    /**
     * The bracket-and-quote step is needed because the key Stress Test holds a space, which a
     * dotted path step can't express; the later steps, run and timeout, use dots. The backslashes
     * only escape the quotes in Java source, so the runtime text holds plain double quotes.
     */
    public final static String stressTimeoutPath = "[\"Stress Test\"].run.timeout"; //Stress test timeout
    /**
     * Everything after the bracketed key is lower case, so the later steps must match prerequisite
     * and minbatterylevel in exactly that case wherever the path is resolved.
     */
    public final static String stressMinBatteryPath = "[\"Stress Test\"].prerequisite.minbatterylevel";

    public static final int code0S = 0;
    public static final int code1S = 1;
    public static final String deviceRegistrationName = "Deviceregst";


    /**
     * TTS configuration
     */
    public static final String ttsConfigurationKey = "TTS_CONFIGURATION";
    public static final String initialVersionKey = "initialversion";

    public static final int code1T = 1;
    public static final int code0T = 0;

    public static final String requiredPermissionMessage = "Required permission";
    public static final String permissionNotGrantedMessage = "Permission not granted";
    public static final String phonePermissionRemovedMessage = "Phone Permission Removed";

    public static final String deviceResetFlag = "deviceResetFlag";

    /**
     * Distributed stress thresholds
     */

    public static final String sdkStressAnimationLow = "SDK_STRESS_ANIMATION_LOW";
    /**
     * Each of the LOW, MEDIUM and HIGH levels has keys for the same ten subjects: WEBCALL, VIDEO,
     * ANIMATION, BLUETOOTH, GPS, THREADS, WIFI, BRIGHTNESS, FLASH and VIDEO_RECORDING. The LOW set
     * is split, with the WEBCALL and VIDEO low keys declared after the MEDIUM group, so a change
     * to every LOW key must cover both places.
     */
    public static final String sdkStressBluetoothLow = "SDK_STRESS_BLUETOOTH_LOW";
    public static final String sdkStressGpsLow = "SDK_STRESS_GPS_LOW";
    public static final String sdkStressThreadsLow = "SDK_STRESS_THREADS_LOW";
    public static final String sdkStressWifiLow = "SDK_STRESS_WIFI_LOW";
    public static final String sdkStressBrightnessLow = "SDK_STRESS_BRIGHTNESS_LOW";
    public static final String sdkStressFlashLow = "SDK_STRESS_FLASH_LOW";
    public static final String sdkStressVideoRecordingLow = "SDK_STRESS_VIDEO_RECORDING_LOW";
    public static final String gridSizeKey = "GRID_SIZE";
    public static final String flowKey = "Flow";

    /**
     * code0Q and code1Q2 hold 0 and 1; code1Q already holds 1, so this second 1 carries the Q2
     * suffix.
     */
    public static final int code0Q = 0;
    public static final int code1Q2 = 1;

    public static final String cellairisName = "cellairis";
    public static final String symptomTestListKey = "SYMP_TESTLIST";
    public static final String backPanelInstruction1 = "BACK_PANEL_INSTRUCTION1";
    public static final String backPanelInstruction2 = "BACK_PANEL_INSTRUCTION2";

    public static final String stressResultKey = "STRESS_RESULT_KEY";
    public static final String stressFailResult = "STRESS_FAIL_RESULT";

    // Distributed stress thresholds
    public static final String sdkStressWebcallHigh= "SDK_STRESS_WEBCALL_HIGH" ;
    /**
     * Each text is SDK_STRESS_, then the subject, then _HIGH; VIDEO and VIDEO_RECORDING are
     * different subjects, so SDK_STRESS_VIDEO_HIGH and SDK_STRESS_VIDEO_RECORDING_HIGH name
     * separate entries.
     */
    public static final String sdkStressVideoHigh= "SDK_STRESS_VIDEO_HIGH";
    public static final String sdkStressAnimationHigh= "SDK_STRESS_ANIMATION_HIGH";
    public static final String sdkStressBluetoothHigh= "SDK_STRESS_BLUETOOTH_HIGH";
    public static final String sdkStressGpsHigh= "SDK_STRESS_GPS_HIGH" ;
    public static final String sdkStressThreadsHigh= "SDK_STRESS_THREADS_HIGH";
    public static final String sdkStressWifiHigh= "SDK_STRESS_WIFI_HIGH" ;
    public static final String sdkStressBrightnessHigh= "SDK_STRESS_BRIGHTNESS_HIGH";
    public static final String sdkStressFlashHigh= "SDK_STRESS_FLASH_HIGH";
    public static final String sdkStressVideoRecordingHigh= "SDK_STRESS_VIDEO_RECORDING_HIGH";

    public static final String sdkStressWebcallMedium= "SDK_STRESS_WEBCALL_MEDIUM" ;
    public static final String sdkStressVideoMedium= "SDK_STRESS_VIDEO_MEDIUM";
    public static final String sdkStressAnimationMedium= "SDK_STRESS_ANIMATION_MEDIUM";
    public static final String sdkStressBluetoothMedium= "SDK_STRESS_BLUETOOTH_MEDIUM";
    public static final String sdkStressGpsMedium= "SDK_STRESS_GPS_MEDIUM" ;
    public static final String sdkStressThreadsMedium= "SDK_STRESS_THREADS_MEDIUM";
    public static final String sdkStressWifiMedium= "SDK_STRESS_WIFI_MEDIUM" ;
    public static final String sdkStressBrightnessMedium= "SDK_STRESS_BRIGHTNESS_MEDIUM";
    public static final String sdkStressFlashMedium= "SDK_STRESS_FLASH_MEDIUM";
    public static final String sdkStressVideoRecordingMedium= "SDK_STRESS_VIDEO_RECORDING_MEDIUM";

    public static final String sdkStressWebcallLow= "SDK_STRESS_WEBCALL_LOW" ;
    public static final String sdkStressVideoLow= "SDK_STRESS_VIDEO_LOW";

    /**
     * SELF_ASSIST_MODE follows the upper-case underscore style of the SDK keys above; like them it
     * is a compile-time constant, so each reader carries its own copy of the text.
     */
    public static final String selfAssistMode = "SELF_ASSIST_MODE";

}
