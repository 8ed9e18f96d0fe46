/*
 * Holds string constants that name device-test configuration entries as dotted paths: a test
 * segment, then a section such as prerequisite, run, show, confirm or instructions, then one or
 * more leaf segments. A segment that contains a space is written as a quoted name in square
 * brackets, so the Java literal [\"Stress Test\"] becomes the runtime text ["Stress Test"]. The
 * class has no methods and no mutable state, and it does not resolve the paths itself; callers
 * read the fields and hand the strings to whatever looks them up. Every field is a public static
 * final String set from a literal, so each is a compile-time constant that the compiler copies
 * into every class that uses it, and a changed value only reaches classes that are recompiled.
 */
package com.pelritix.common;

/**
 * The comment headings inside the class do not sort keys strictly by path prefix: some
 * BatteryWear, BatteryWearCharging and Stress Test keys sit in blocks headed for other groups, and
 * timeout and show.tts keys each appear in two separate blocks. When adding or renaming a key,
 * search by the value's prefix rather than by heading so that duplicates or gaps are not missed.
 */
public class TestConfigKeys {

    //Stress Test public static final keys
    public static final String stressTestMediumLoadBluetooth = "[\"Stress Test\"].run.loading.M.bluetooth";
    public static final String stressTestMediumLoadGps = "[\"Stress Test\"].run.loading.M.gps";
    public static final String stressTestMediumLoadThreads = "[\"Stress Test\"].run.loading.M.threads";
    public static final String stressTestMediumLoadWifi = "[\"Stress Test\"].run.loading.M.wifi";
    public static final String stressTestMediumLoadBrightness = "[\"Stress Test\"].run.loading.M.brightness";
    public static final String stressTestMediumLoadFlash = "[\"Stress Test\"].run.loading.M.flash";
    public static final String stressTestMediumLoadVideoRecording = "[\"Stress Test\"].run.loading.M.videorecording";
    public static final String stressTestMediumLoadVibration = "[\"Stress Test\"].run.loading.M.vibration";
    /**
     * All eleven Stress Test low-level items are declared together in this block. The high-level
     * set is likewise complete in one later block, so Stress Test has 33 loading keys in total,
     * three levels of eleven items.
     */
    public static final String stressTestLowLoadVideo = "[\"Stress Test\"].run.loading.L.video";
    public static final String stressTestLowLoadWebcall = "[\"Stress Test\"].run.loading.L.webcall";
    public static final String stressTestLowLoadAnimation = "[\"Stress Test\"].run.loading.L.animation";
    public static final String stressTestLowLoadBluetooth = "[\"Stress Test\"].run.loading.L.bluetooth";
    public static final String stressTestLowLoadGps = "[\"Stress Test\"].run.loading.L.gps";
    public static final String stressTestLowLoadThreads = "[\"Stress Test\"].run.loading.L.threads";
    public static final String stressTestLowLoadWifi = "[\"Stress Test\"].run.loading.L.wifi";
    public static final String stressTestLowLoadBrightness = "[\"Stress Test\"].run.loading.L.brightness";
    public static final String stressTestLowLoadFlash = "[\"Stress Test\"].run.loading.L.flash";
    public static final String stressTestLowLoadVideoRecording = "[\"Stress Test\"].run.loading.L.videorecording";
    public static final String stressTestLowLoadVibration = "[\"Stress Test\"].run.loading.L.vibration";

    //Battery Wear public static final keys
    public static final String batteryWearMinBatteryLevel = "BatteryWear.prerequisite.minbatterylevel";
    /**
     * The four battery and stress groups each keep a timeout directly under run. Single-sensor
     * tests further down also use run.timeout, so the key shape is the same and only the first
     * segment differs.
     */
    public static final String batteryWearTimeout = "BatteryWear.run.timeout";
    /**
     * For BatteryWear, BatteryWearCharging, BatteryWearDisCharging and Stress Test, the four
     * thresholds (batterytemp, cpu, ram, disk) sit under an extra run.thresholds segment.
     * Performance and BatteryTemperature place theirs directly under run, so code that builds or
     * matches these paths cannot assume one nesting depth.
     */
    public static final String batteryWearBatteryTempThreshold = "BatteryWear.run.thresholds.batterytempthreshold";
    public static final String batteryWearCpuThreshold = "BatteryWear.run.thresholds.cputhreshold";
    public static final String batteryWearRamThreshold = "BatteryWear.run.thresholds.ramthreshold";
    public static final String batteryWearDiskThreshold = "BatteryWear.run.thresholds.diskthreshold";
    /**
     * This is the only BatteryWear high-level key in this block; the other ten high-level items
     * follow after the BatteryWearCharging keys.
     */
    public static final String batteryWearHighLoadVideo = "BatteryWear.run.loading.H.video";
    /**
     * Despite its position among the BatteryWear keys, this value uses the Stress Test prefix and
     * belongs to the four prerequisite keys described above.
     */
    public static final String stressTestMinBatteryLevel = "[\"Stress Test\"].prerequisite.minbatterylevel";
    /**
     * These six BatteryWear low-level items, threads through vibration, pair with the video,
     * webcall, animation, bluetooth and gps low keys declared later. Together they make up the
     * full set of eleven low-level items for this group.
     */
    public static final String batteryWearLowLoadThreads = "BatteryWear.run.loading.L.threads";
    public static final String batteryWearLowLoadWifi = "BatteryWear.run.loading.L.wifi";
    public static final String batteryWearLowLoadBrightness = "BatteryWear.run.loading.L.brightness";
    public static final String batteryWearLowLoadFlash = "BatteryWear.run.loading.L.flash";
    public static final String batteryWearLowLoadVideoRecording = "BatteryWear.run.loading.L.videorecording";
    public static final String batteryWearLowLoadVibration = "BatteryWear.run.loading.L.vibration";

    //Battery Wear Charging public static final keys
    public static final String batteryWearChargingMinBatteryLevel = "BatteryWearCharging.prerequisite.minbatterylevel";
    public static final String batteryWearChargingTimeout = "BatteryWearCharging.run.timeout";
    /**
     * Only the Charging and DisCharging groups define run.state. Their two keys differ only in the
     * first segment.
     */
    public static final String batteryWearChargingState = "BatteryWearCharging.run.state";
    public static final String batteryWearChargingBatteryTempThreshold = "BatteryWearCharging.run.thresholds.batterytempthreshold";
    public static final String batteryWearChargingCpuThreshold = "BatteryWearCharging.run.thresholds.cputhreshold";
    public static final String batteryWearChargingRamThreshold = "BatteryWearCharging.run.thresholds.ramthreshold";
    public static final String batteryWearChargingDiskThreshold = "BatteryWearCharging.run.thresholds.diskthreshold";
    /**
     * batteryleveldifference sits directly under run and is present only for BatteryWearCharging
     * and BatteryWearDisCharging.
     */
    public static final String batteryWearChargingBatteryLevelDifference = "BatteryWearCharging.run.batteryleveldifference";
    /**
     * All eleven BatteryWearCharging high-level items are declared together here, in the standard
     * item order.
     */
    public static final String batteryWearChargingHighLoadVideo = "BatteryWearCharging.run.loading.H.video";
    public static final String batteryWearChargingHighLoadWebcall = "BatteryWearCharging.run.loading.H.webcall";
    public static final String batteryWearChargingHighLoadAnimation = "BatteryWearCharging.run.loading.H.animation";
    public static final String batteryWearChargingHighLoadBluetooth = "BatteryWearCharging.run.loading.H.bluetooth";
    public static final String batteryWearChargingHighLoadGps = "BatteryWearCharging.run.loading.H.gps";
    public static final String batteryWearChargingHighLoadThreads = "BatteryWearCharging.run.loading.H.threads";
    public static final String batteryWearChargingHighLoadWifi = "BatteryWearCharging.run.loading.H.wifi";
    public static final String batteryWearChargingHighLoadBrightness = "BatteryWearCharging.run.loading.H.brightness";
    public static final String batteryWearChargingHighLoadFlash = "BatteryWearCharging.run.loading.H.flash";
    public static final String batteryWearChargingHighLoadVideoRecording = "BatteryWearCharging.run.loading.H.videorecording";
    public static final String batteryWearChargingHighLoadVibration = "BatteryWearCharging.run.loading.H.vibration";
    /**
     * This is the only BatteryWearCharging medium key in this block. The remaining ten medium
     * items, and all eleven low items, are declared after the BatteryWearDisCharging medium keys
     * under the DisCharging heading.
     */
    public static final String batteryWearChargingMediumLoadVideo = "BatteryWearCharging.run.loading.M.video";


    /**
     * These ten keys continue the BatteryWear high-level set begun with the video key above. With
     * them BatteryWear has all eleven high-level items.
     */
    public static final String batteryWearHighLoadWebcall = "BatteryWear.run.loading.H.webcall";
    public static final String batteryWearHighLoadAnimation = "BatteryWear.run.loading.H.animation";
    public static final String batteryWearHighLoadBluetooth = "BatteryWear.run.loading.H.bluetooth";
    public static final String batteryWearHighLoadGps = "BatteryWear.run.loading.H.gps";
    public static final String batteryWearHighLoadThreads = "BatteryWear.run.loading.H.threads";
    public static final String batteryWearHighLoadWifi = "BatteryWear.run.loading.H.wifi";
    public static final String batteryWearHighLoadBrightness = "BatteryWear.run.loading.H.brightness";
    public static final String batteryWearHighLoadFlash = "BatteryWear.run.loading.H.flash";
    public static final String batteryWearHighLoadVideoRecording = "BatteryWear.run.loading.H.videorecording";
    public static final String batteryWearHighLoadVibration = "BatteryWear.run.loading.H.vibration";
    /**
     * The complete BatteryWear medium set, all eleven items, is declared in this one run.
     */
    public static final String batteryWearMediumLoadVideo = "BatteryWear.run.loading.M.video";
    public static final String batteryWearMediumLoadWebcall = "BatteryWear.run.loading.M.webcall";
    public static final String batteryWearMediumLoadAnimation = "BatteryWear.run.loading.M.animation";
    public static final String batteryWearMediumLoadBluetooth = "BatteryWear.run.loading.M.bluetooth";
    public static final String batteryWearMediumLoadGps = "BatteryWear.run.loading.M.gps";
    public static final String batteryWearMediumLoadThreads = "BatteryWear.run.loading.M.threads";
    public static final String batteryWearMediumLoadWifi = "BatteryWear.run.loading.M.wifi";
    public static final String batteryWearMediumLoadBrightness = "BatteryWear.run.loading.M.brightness";
    public static final String batteryWearMediumLoadFlash = "BatteryWear.run.loading.M.flash";
    public static final String batteryWearMediumLoadVideoRecording = "BatteryWear.run.loading.M.videorecording";
    public static final String batteryWearMediumLoadVibration = "BatteryWear.run.loading.M.vibration";
    /**
     * These five BatteryWear low-level keys (video, webcall, animation, bluetooth, gps) complete
     * the low set whose other six items are declared near the top of the BatteryWear block.
     */
    public static final String batteryWearLowLoadVideo = "BatteryWear.run.loading.L.video";
    public static final String batteryWearLowLoadWebcall = "BatteryWear.run.loading.L.webcall";
    public static final String batteryWearLowLoadAnimation = "BatteryWear.run.loading.L.animation";
    public static final String batteryWearLowLoadBluetooth = "BatteryWear.run.loading.L.bluetooth";
    public static final String batteryWearLowLoadGps = "BatteryWear.run.loading.L.gps";
    /**
     * The complete Stress Test high-level set, eleven items, is declared here. After it come the
     * three medium keys that the block at the top of the class leaves out.
     */
    public static final String stressTestHighLoadVideo = "[\"Stress Test\"].run.loading.H.video";
    public static final String stressTestHighLoadWebcall = "[\"Stress Test\"].run.loading.H.webcall";
    public static final String stressTestHighLoadAnimation = "[\"Stress Test\"].run.loading.H.animation";
    public static final String stressTestHighLoadBluetooth = "[\"Stress Test\"].run.loading.H.bluetooth";
    public static final String stressTestHighLoadGps = "[\"Stress Test\"].run.loading.H.gps";
    public static final String stressTestHighLoadThreads = "[\"Stress Test\"].run.loading.H.threads";
    public static final String stressTestHighLoadWifi = "[\"Stress Test\"].run.loading.H.wifi";
    public static final String stressTestHighLoadBrightness = "[\"Stress Test\"].run.loading.H.brightness";
    public static final String stressTestHighLoadFlash = "[\"Stress Test\"].run.loading.H.flash";
    public static final String stressTestHighLoadVideoRecording = "[\"Stress Test\"].run.loading.H.videorecording";
    public static final String stressTestHighLoadVibration = "[\"Stress Test\"].run.loading.H.vibration";
    /**
     * These three keys finish the Stress Test medium set; the other eight medium items are in the
     * first block of the class.
     */
    public static final String stressTestMediumLoadVideo = "[\"Stress Test\"].run.loading.M.video";
    public static final String stressTestMediumLoadWebcall = "[\"Stress Test\"].run.loading.M.webcall";
    public static final String stressTestMediumLoadAnimation = "[\"Stress Test\"].run.loading.M.animation";
    /**
     * Stress Test timeout and thresholds follow the same run.timeout and run.thresholds shape as
     * the BatteryWear groups.
     */
    public static final String stressTestTimeout = "[\"Stress Test\"].run.timeout";
    /**
     * Each threshold leaf name is the lowercase metric plus the word threshold, for example
     * batterytempthreshold or diskthreshold. The same leaf names are reused across all four groups
     * that have a thresholds section.
     */
    public static final String stressTestBatteryTempThreshold = "[\"Stress Test\"].run.thresholds.batterytempthreshold";
    public static final String stressTestCpuThreshold = "[\"Stress Test\"].run.thresholds.cputhreshold";
    public static final String stressTestRamThreshold = "[\"Stress Test\"].run.thresholds.ramthreshold";
    public static final String stressTestDiskThreshold = "[\"Stress Test\"].run.thresholds.diskthreshold";
    /**
     * Sub-test keys nest a second bracketed name under run.tests, so a single value contains two
     * quoted segments, for example ["Stress Test"].run.tests.["Stress Battery Heating"]. There are
     * four such sub-tests: Battery Heating, Battery Draining, Performance and Battery Wear.
     */
    public static final String stressTestBatteryHeatingTest = "[\"Stress Test\"].run.tests.[\"Stress Battery Heating\"]";
    public static final String stressTestBatteryDrainingTest = "[\"Stress Test\"].run.tests.[\"Stress Battery Draining\"]";
    public static final String stressTestPerformanceTest = "[\"Stress Test\"].run.tests.[\"Stress Performance\"]";
    public static final String stressTestBatteryWearTest = "[\"Stress Test\"].run.tests.[\"Stress Battery Wear\"]";
    /**
     * recordcheckcount keys exist only for two of the four sub-tests, Stress Battery Heating and
     * Stress Performance. Their bracketed sub-test names match the ones used under run.tests.
     */
    public static final String stressTestBatteryHeatingRecordCheckCount = "[\"Stress Test\"].run.recordcheckcount.[\"Stress Battery Heating\"]";
    public static final String stressTestPerformanceRecordCheckCount = "[\"Stress Test\"].run.recordcheckcount.[\"Stress Performance\"]";

    //Battery Wear DisCharging and Charging public static final keys
    public static final String batteryWearDisChargingMinBatteryLevel = "BatteryWearDisCharging.prerequisite.minbatterylevel";
    public static final String batteryWearDisChargingTimeout = "BatteryWearDisCharging.run.timeout";
    /**
     * This value differs from the Charging state key only in its first segment, DisCharging
     * instead of Charging.
     */
    public static final String batteryWearDisChargingState = "BatteryWearDisCharging.run.state";
    public static final String batteryWearDisChargingBatteryTempThreshold = "BatteryWearDisCharging.run.thresholds.batterytempthreshold";
    public static final String batteryWearDisChargingCpuThreshold = "BatteryWearDisCharging.run.thresholds.cputhreshold";
    public static final String batteryWearDisChargingRamThreshold = "BatteryWearDisCharging.run.thresholds.ramthreshold";
    public static final String batteryWearDisChargingDiskThreshold = "BatteryWearDisCharging.run.thresholds.diskthreshold";
    /**
     * The leaf sits directly under run, not under run.thresholds, the same as the Charging
     * counterpart.
     */
    public static final String batteryWearDisChargingBatteryLevelDifference = "BatteryWearDisCharging.run.batteryleveldifference";
    /**
     * All eleven BatteryWearDisCharging high-level items are declared together in this run, in the
     * standard item order.
     */
    public static final String batteryWearDisChargingHighLoadVideo = "BatteryWearDisCharging.run.loading.H.video";
    public static final String batteryWearDisChargingHighLoadWebcall = "BatteryWearDisCharging.run.loading.H.webcall";
    public static final String batteryWearDisChargingHighLoadAnimation = "BatteryWearDisCharging.run.loading.H.animation";
    public static final String batteryWearDisChargingHighLoadBluetooth = "BatteryWearDisCharging.run.loading.H.bluetooth";
    public static final String batteryWearDisChargingHighLoadGps = "BatteryWearDisCharging.run.loading.H.gps";
    public static final String batteryWearDisChargingHighLoadThreads = "BatteryWearDisCharging.run.loading.H.threads";
    public static final String batteryWearDisChargingHighLoadWifi = "BatteryWearDisCharging.run.loading.H.wifi";
    public static final String batteryWearDisChargingHighLoadBrightness = "BatteryWearDisCharging.run.loading.H.brightness";
    public static final String batteryWearDisChargingHighLoadFlash = "BatteryWearDisCharging.run.loading.H.flash";
    public static final String batteryWearDisChargingHighLoadVideoRecording = "BatteryWearDisCharging.run.loading.H.videorecording";
    public static final String batteryWearDisChargingHighLoadVibration = "BatteryWearDisCharging.run.loading.H.vibration";
    /**
     * All eleven BatteryWearDisCharging medium items are declared together here.
     */
    public static final String batteryWearDisChargingMediumLoadVideo = "BatteryWearDisCharging.run.loading.M.video";
    public static final String batteryWearDisChargingMediumLoadWebcall = "BatteryWearDisCharging.run.loading.M.webcall";
    public static final String batteryWearDisChargingMediumLoadAnimation = "BatteryWearDisCharging.run.loading.M.animation";
    public static final String batteryWearDisChargingMediumLoadBluetooth = "BatteryWearDisCharging.run.loading.M.bluetooth";
    public static final String batteryWearDisChargingMediumLoadGps = "BatteryWearDisCharging.run.loading.M.gps";
    public static final String batteryWearDisChargingMediumLoadThreads = "BatteryWearDisCharging.run.loading.M.threads";
    public static final String batteryWearDisChargingMediumLoadWifi = "BatteryWearDisCharging.run.loading.M.wifi";
    public static final String batteryWearDisChargingMediumLoadBrightness = "BatteryWearDisCharging.run.loading.M.brightness";
    public static final String batteryWearDisChargingMediumLoadFlash = "BatteryWearDisCharging.run.loading.M.flash";
    public static final String batteryWearDisChargingMediumLoadVideoRecording = "BatteryWearDisCharging.run.loading.M.videorecording";
    public static final String batteryWearDisChargingMediumLoadVibration = "BatteryWearDisCharging.run.loading.M.vibration";
    /**
     * This is the only BatteryWearDisCharging low key before a block of BatteryWearCharging keys.
     * The other ten DisCharging low items follow that block.
     */
    public static final String batteryWearDisChargingLowLoadVideo = "BatteryWearDisCharging.run.loading.L.video";
    /**
     * These keys carry the BatteryWearCharging prefix even though they sit under the DisCharging
     * heading. The ten medium items here plus the medium video key declared earlier complete the
     * Charging medium set.
     */
    public static final String batteryWearChargingMediumLoadWebcall = "BatteryWearCharging.run.loading.M.webcall";
    public static final String batteryWearChargingMediumLoadAnimation = "BatteryWearCharging.run.loading.M.animation";
    public static final String batteryWearChargingMediumLoadBluetooth = "BatteryWearCharging.run.loading.M.bluetooth";
    public static final String batteryWearChargingMediumLoadGps = "BatteryWearCharging.run.loading.M.gps";
    public static final String batteryWearChargingMediumLoadThreads = "BatteryWearCharging.run.loading.M.threads";
    public static final String batteryWearChargingMediumLoadWifi = "BatteryWearCharging.run.loading.M.wifi";
    public static final String batteryWearChargingMediumLoadBrightness = "BatteryWearCharging.run.loading.M.brightness";
    public static final String batteryWearChargingMediumLoadFlash = "BatteryWearCharging.run.loading.M.flash";
    public static final String batteryWearChargingMediumLoadVideoRecording = "BatteryWearCharging.run.loading.M.videorecording";
    public static final String batteryWearChargingMediumLoadVibration = "BatteryWearCharging.run.loading.M.vibration";
    /**
     * All eleven BatteryWearCharging low-level items are declared in this run.
     */
    public static final String batteryWearChargingLowLoadVideo = "BatteryWearCharging.run.loading.L.video";
    public static final String batteryWearChargingLowLoadWebcall = "BatteryWearCharging.run.loading.L.webcall";
    public static final String batteryWearChargingLowLoadAnimation = "BatteryWearCharging.run.loading.L.animation";
    public static final String batteryWearChargingLowLoadBluetooth = "BatteryWearCharging.run.loading.L.bluetooth";
    public static final String batteryWearChargingLowLoadGps = "BatteryWearCharging.run.loading.L.gps";
    public static final String batteryWearChargingLowLoadThreads = "BatteryWearCharging.run.loading.L.threads";
    public static final String batteryWearChargingLowLoadWifi = "BatteryWearCharging.run.loading.L.wifi";
    public static final String batteryWearChargingLowLoadBrightness = "BatteryWearCharging.run.loading.L.brightness";
    public static final String batteryWearChargingLowLoadFlash = "BatteryWearCharging.run.loading.L.flash";
    public static final String batteryWearChargingLowLoadVideoRecording = "BatteryWearCharging.run.loading.L.videorecording";
    public static final String batteryWearChargingLowLoadVibration = "BatteryWearCharging.run.loading.L.vibration";
    /**
     * These ten keys complete the BatteryWearDisCharging low set that began with the video key
     * above, giving each of the four load groups all three levels of eleven items.
     */
    public static final String batteryWearDisChargingLowLoadWebcall = "BatteryWearDisCharging.run.loading.L.webcall";
    public static final String batteryWearDisChargingLowLoadAnimation = "BatteryWearDisCharging.run.loading.L.animation";
    public static final String batteryWearDisChargingLowLoadBluetooth = "BatteryWearDisCharging.run.loading.L.bluetooth";
    public static final String batteryWearDisChargingLowLoadGps = "BatteryWearDisCharging.run.loading.L.gps";
    public static final String batteryWearDisChargingLowLoadThreads = "BatteryWearDisCharging.run.loading.L.threads";
    public static final String batteryWearDisChargingLowLoadWifi = "BatteryWearDisCharging.run.loading.L.wifi";
    public static final String batteryWearDisChargingLowLoadBrightness = "BatteryWearDisCharging.run.loading.L.brightness";
    public static final String batteryWearDisChargingLowLoadFlash = "BatteryWearDisCharging.run.loading.L.flash";
    public static final String batteryWearDisChargingLowLoadVideoRecording = "BatteryWearDisCharging.run.loading.L.videorecording";
    public static final String batteryWearDisChargingLowLoadVibration = "BatteryWearDisCharging.run.loading.L.vibration";

    //Threshold, camera, count and instruction public static final keys
    public static final String batteryTemperatureThreshold = "BatteryTemperature.run.batterytempthreshold";
    /**
     * The Performance cpu, ram and disk thresholds use the same leaf names as the stress groups
     * but sit one level shallower, directly under run.
     */
    public static final String performanceCpuThreshold = "Performance.run.cputhreshold";
    public static final String performanceRamThreshold = "Performance.run.ramthreshold";
    public static final String performanceDiskThreshold = "Performance.run.diskthreshold";
    /**
     * The leaf segment is camel-cased (phoneNumber), unlike the all-lowercase leaves used almost
     * everywhere else. A path lookup that treats case as significant needs this exact spelling.
     */
    public static final String makeCallPhoneNumber = "MakeCall.run.phoneNumber";
    /**
     * Photo camera keys share three leaves: run.cameratype and run.verifyimage under run, and
     * logic under the confirm section. The Back and Front camera tests define all three.
     */
    public static final String backCameraType = "BackCamera.run.cameratype";
    public static final String frontCameraType = "FrontCamera.run.cameratype";
    /**
     * verifyimage keys exist for the Back, Front and Multi camera tests and their Auto
     * counterparts. The Auto and Multi variants define no cameratype or confirm.logic keys here.
     */
    public static final String backCameraVerifyImage = "BackCamera.run.verifyimage";
    public static final String frontCameraVerifyImage = "FrontCamera.run.verifyimage";
    public static final String autoBackCameraVerifyImage = "AutoBackCamera.run.verifyimage";
    public static final String autoFrontCameraVerifyImage = "AutoFrontCamera.run.verifyimage";
    public static final String multiCameraVerifyImage = "MultiCamera.run.verifyimage";
    public static final String autoMultiCameraVerifyImage = "AutoMultiCamera.run.verifyimage";
    /**
     * confirm is a section alongside run and show; only the Back and Front camera tests and their
     * Video counterparts use it, each with a logic leaf.
     */
    public static final String backCameraConfirmLogic = "BackCamera.confirm.logic";
    public static final String frontCameraConfirmLogic = "FrontCamera.confirm.logic";
    /**
     * This key and the next two are single bare segments with no test prefix and no section.
     * Unlike the dotted paths, they name one top-level entry.
     */
    public static final String askUserImageClear = "askuserimageclear";
    public static final String askUserFrontCameraImageClear = "askuserfrontcameraimageclear";
    public static final String fileSizeGreaterThanZero = "filesizegreaterthanzero";
    /**
     * Video camera keys repeat the photo pattern with the test name suffixed by Video and the leaf
     * verifyvideo instead of verifyimage.
     */
    public static final String backCameraVideoType = "BackCameraVideo.run.cameratype";
    public static final String frontCameraVideoType = "FrontCameraVideo.run.cameratype";
    /**
     * This field name puts Verify after Video, unlike the frontCameraVerifyVideo field that
     * follows; the values themselves share the same run.verifyvideo leaf.
     */
    public static final String backCameraVideoVerify = "BackCameraVideo.run.verifyvideo";
    public static final String frontCameraVerifyVideo = "FrontCameraVideo.run.verifyvideo";
    public static final String autoBackCameraVerifyVideo = "AutoBackCameraVideo.run.verifyvideo";
    public static final String autoFrontCameraVerifyVideo = "AutoFrontCameraVideo.run.verifyvideo";
    public static final String backCameraVideoConfirmLogic = "BackCameraVideo.confirm.logic";
    public static final String frontCameraVideoConfirmLogic = "FrontCameraVideo.confirm.logic";
    /**
     * These three keys are bare single segments like the image ones above.
     * videofilesizegreaterthanzero is the video counterpart of filesizegreaterthanzero.
     */
    public static final String askUserBackCameraVideoClear = "askuserbackcameravideoclear";
    public static final String askUserFrontCameraVideoClear = "askuserfrontcameravideoclear";
    public static final String videoFileSizeGreaterThanZero = "videofilesizegreaterthanzero";
    /**
     * Touch has a size leaf under run; its timeout and show.tts keys are declared in the later
     * blocks.
     */
    public static final String touchSize = "Touch.run.size";
    /**
     * Count keys all end in run.count and exist for four tests: CameraFlash, FrontCameraFlash,
     * CameraFocus and Vibration.
     */
    public static final String cameraFlashCount = "CameraFlash.run.count";
    public static final String frontCameraFlashCount = "FrontCameraFlash.run.count";
    public static final String cameraFocusCount = "CameraFocus.run.count";
    public static final String vibrationCount = "Vibration.run.count";
    /**
     * Bracketed prefixes are used for Software Version Check and Malware Check because their names
     * contain spaces. Their timeout and show.tts keys below use the same bracketed form.
     */
    public static final String softwareVersionAvailableVersion = "[\"Software Version Check\"].run.availableversion";
    /**
     * The leaf here is key, so the full value is ["Malware Check"].run.key.
     */
    public static final String malwareCheckKey = "[\"Malware Check\"].run.key";
    /**
     * instructions is a section of its own, used only by Back Panel Test and Screen Condition
     * Test, each with two numbered message leaves, messages1 and messages2.
     */
    public static final String backPanelTestMessages1 = "[\"Back Panel Test\"].instructions.messages1";
    public static final String backPanelTestMessages2 = "[\"Back Panel Test\"].instructions.messages2";
    public static final String screenConditionTestMessages1 = "[\"Screen Condition Test\"].instructions.messages1";
    public static final String screenConditionTestMessages2 = "[\"Screen Condition Test\"].instructions.messages2";

    //Timeout public static final keys
    public static final String lcdColorTimeout = "LcdColor.run.timeout";
    public static final String touchTimeout = "Touch.run.timeout";
    public static final String accelerometerTimeout = "Accelerometer.run.timeout";
    public static final String compassTestTimeout = "CompassTest.run.timeout";
    public static final String dragTimeout = "Drag.run.timeout";
    public static final String multiTouchTimeout = "MultiTouch.run.timeout";
    public static final String backKeyTimeout = "BackKey.run.timeout";
    public static final String volumeKeyTimeout = "VolumeKey.run.timeout";
    public static final String powerKeyTimeout = "PowerKey.run.timeout";
    public static final String homeKeyTimeout = "HomeKey.run.timeout";
    public static final String recentAppKeyTimeout = "RecentAppKey.run.timeout";
    public static final String menuKeyTimeout = "MenuKey.run.timeout";
    public static final String otgTimeout = "OTG.run.timeout";

    //Show Tts public static final keys
    public static final String touchShowTts = "Touch.show.tts";
    public static final String wifiShowTts = "Wifi.show.tts";
    public static final String bluetoothShowTts = "Bluetooth.show.tts";
    public static final String batteryTemperatureShowTts = "BatteryTemperature.show.tts";
    public static final String backCameraShowTts = "BackCamera.show.tts";
    public static final String frontCameraShowTts = "FrontCamera.show.tts";
    public static final String multiCameraShowTts = "MultiCamera.show.tts";
    public static final String cameraFlashShowTts = "CameraFlash.show.tts";
    public static final String frontCameraFlashShowTts = "FrontCameraFlash.show.tts";
    public static final String speakerMicrophoneShowTts = "SpeakerMicrophone.show.tts";
    public static final String batteryChargingShowTts = "BatteryCharging.show.tts";
    public static final String aGpsShowTts = "AGps.show.tts";
    public static final String gpsShowTts = "Gps.show.tts";
    public static final String performanceShowTts = "Performance.show.tts";
    public static final String receiverShowTts = "Receiver.show.tts";

    //Timeout public static final keys
    public static final String nfcTimeout = "NFC.run.timeout";
    public static final String fingerprintTimeout = "Fingerprint.run.timeout";
    public static final String autoRotationTimeout = "AutoRotation.run.timeout";
    public static final String speakerTimeout = "Speaker.run.timeout";
    public static final String microphoneTimeout = "Microphone.run.timeout";
    public static final String aGpsTimeout = "AGPS.run.timeout";
    public static final String barometerTimeout = "Barometer.run.timeout";
    public static final String batteryChargingTimeout = "BatteryCharging.run.timeout";
    public static final String bluetoothTimeout = "Bluetooth.run.timeout";
    public static final String gpsTimeout = "GPS.run.timeout";
    public static final String gyroscopeTimeout = "Gyroscope.run.timeout";
    public static final String headsetMicrophoneTimeout = "HeadsetMicrophone.run.timeout";
    public static final String headphoneTimeout = "Headphone.run.timeout";
    /**
     * Infrared Sensor needs the bracketed form because of the space in its name; the same
     * bracketed prefix is used for its show.tts key.
     */
    public static final String infraredSensorTimeout = "[\"Infrared Sensor\"].run.timeout";
    public static final String lcdBackLightTimeout = "LcdBackLight.run.timeout";
    public static final String lightSensorTimeout = "LightSensor.run.timeout";
    public static final String makeCallTimeout = "MakeCall.run.timeout";
    public static final String malwareCheckTimeout = "[\"Malware Check\"].run.timeout";
    public static final String mobileDataTimeout = "[\"Mobile Data\"].run.timeout";
    public static final String performanceTimeout = "Performance.run.timeout";
    public static final String proximityTimeout = "Proximity.run.timeout";
    public static final String receiverTimeout = "Receiver.run.timeout";
    public static final String sdRamTimeout = "SDRam.run.timeout";
    public static final String softwareVersionCheckTimeout = "[\"Software Version Check\"].run.timeout";
    public static final String usbTimeout = "Usb.run.timeout";
    public static final String wifiTimeout = "Wifi.run.timeout";

    //Show TTS public static final keys
    public static final String gyroscopeShowTts = "Gyroscope.show.tts";
    public static final String barometerShowTts = "Barometer.show.tts";
    public static final String nfcShowTts = "NFC.show.tts";
    public static final String sdCardShowTts = "SDCard.show.tts";
    public static final String sdRamShowTts = "SDRam.show.tts";
    public static final String makeCallShowTts = "MakeCall.show.tts";
    /**
     * The two carrier-signal keys differ only in the SIM number inside the brackets. They have no
     * run keys in this class.
     */
    public static final String carrierSignalSim1ShowTts = "[\"Carrier Signal Sim 1\"].show.tts";
    public static final String carrierSignalSim2ShowTts = "[\"Carrier Signal Sim 2\"].show.tts";
    public static final String mobileDataShowTts = "[\"Mobile Data\"].show.tts";
    public static final String infraredSensorShowTts = "[\"Infrared Sensor\"].show.tts";
    public static final String stressTestShowTts = "[\"Stress Test\"].show.tts";
    public static final String batteryWearShowTts = "BatteryWear.show.tts";
    public static final String softwareVersionCheckShowTts = "[\"Software Version Check\"].show.tts";
    public static final String malwareCheckShowTts = "[\"Malware Check\"].show.tts";
    /**
     * Native and AutoNative camera prefixes appear only in these show.tts keys; no run or confirm
     * keys use them.
     */
    public static final String autoBackCameraShowTts = "AutoBackCamera.show.tts";
    public static final String nativeBackCameraShowTts = "NativeBackCamera.show.tts";
    public static final String autoNativeBackCameraShowTts = "AutoNativeBackCamera.show.tts";
    public static final String autoFrontCameraShowTts = "AutoFrontCamera.show.tts";
    public static final String nativeFrontCameraShowTts = "NativeFrontCamera.show.tts";
    public static final String autoNativeFrontCameraShowTts = "AutoNativeFrontCamera.show.tts";
    public static final String autoBackCameraVideoShowTts = "AutoBackCameraVideo.show.tts";
    public static final String autoFrontCameraVideoShowTts = "AutoFrontCameraVideo.show.tts";
    public static final String autoMultiCameraShowTts = "AutoMultiCamera.show.tts";
    public static final String backPanelTestShowTts = "[\"Back Panel Test\"].show.tts";
    public static final String screenConditionTestShowTts = "[\"Screen Condition Test\"].show.tts";
    public static final String otgShowTts = "OTG.show.tts";
    public static final String lcdColorShowTts = "LcdColor.show.tts";
    public static final String screenShowTts = "Screen.show.tts";
    public static final String lcdBackLightShowTts = "LcdBackLight.show.tts";
    public static final String multiTouchShowTts = "MultiTouch.show.tts";
    public static final String dragShowTts = "Drag.show.tts";
    public static final String speakerShowTts = "Speaker.show.tts";
    public static final String microphoneShowTts = "Microphone.show.tts";
    public static final String backCameraVideoShowTts = "BackCameraVideo.show.tts";
    public static final String frontCameraVideoShowTts = "FrontCameraVideo.show.tts";
    public static final String cameraFocusShowTts = "CameraFocus.show.tts";
    public static final String vibrationShowTts = "Vibration.show.tts";
    public static final String autoRotationShowTts = "AutoRotation.show.tts";
    public static final String accelerometerShowTts = "Accelerometer.show.tts";
    public static final String lightSensorShowTts = "LightSensor.show.tts";
    public static final String proximityShowTts = "Proximity.show.tts";
    public static final String usbShowTts = "Usb.show.tts";
    public static final String headphoneShowTts = "Headphone.show.tts";
    public static final String headsetMicrophoneShowTts = "HeadsetMicrophone.show.tts";
    public static final String fingerprintShowTts = "Fingerprint.show.tts";
    public static final String compassTestShowTts = "CompassTest.show.tts";
    public static final String backKeyShowTts = "BackKey.show.tts";
    public static final String homeKeyShowTts = "HomeKey.show.tts";
    public static final String powerKeyShowTts = "PowerKey.show.tts";
    public static final String volumeKeyShowTts = "VolumeKey.show.tts";
    public static final String recentAppKeyShowTts = "RecentAppKey.show.tts";
    public static final String menuKeyShowTts = "MenuKey.show.tts";
    public static final String noiseCancellationShowTts = "NoiseCancellation.show.tts";
    /**
     * Its first segment is empty, so the whole value is the section and leaf with a leading dot.
     * It is the only key in the class whose first segment is empty.
     */
    public static final String blankTargetShowTts = ".show.tts";

    //Assisted Test public static final keys
    public static final String assistedTestBackKey = "AssistedTest.run.tests.BackKey";
    public static final String assistedTestVolumeKey = "AssistedTest.run.tests.VolumeKey";
    public static final String assistedTestPowerKey = "AssistedTest.run.tests.Powerkey";
    public static final String assistedTestHomeKey = "AssistedTest.run.tests.HomeKey";
    public static final String assistedTestRecentAppKey = "AssistedTest.run.tests.RecentAppKey";
    public static final String assistedTestMenuKey = "AssistedTest.run.tests.MenuKey";
    public static final String assistedTestProximity = "AssistedTest.run.tests.Proximity";
    public static final String assistedTestCompassTest = "AssistedTest.run.tests.CompassTest";
    public static final String assistedTestLightSensor = "AssistedTest.run.tests.LightSensor";
    public static final String assistedTestAccelerometer = "AssistedTest.run.tests.Accelerometer";
    public static final String assistedTestGyroscope = "AssistedTest.run.tests.Gyroscope";
    public static final String assistedTestWifi = "AssistedTest.run.tests.Wifi";
    public static final String assistedTestBluetooth = "AssistedTest.run.tests.Bluetooth";
    public static final String assistedTestMagnetometer = "AssistedTest.run.tests.Magnetometer";

    //Automated Reviews public static final keys
    public static final String automatedReviewsCompassTest = "[\"Automated Reviews\"].run.tests.CompassTest";
    public static final String automatedReviewsLightSensor = "[\"Automated Reviews\"].run.tests.LightSensor";
    public static final String automatedReviewsAccelerometer = "[\"Automated Reviews\"].run.tests.Accelerometer";
    public static final String automatedReviewsGyroscope = "[\"Automated Reviews\"].run.tests.Gyroscope";
    public static final String automatedReviewsWifi = "[\"Automated Reviews\"].run.tests.Wifi";
    public static final String automatedReviewsBluetooth = "[\"Automated Reviews\"].run.tests.Bluetooth";
    public static final String automatedReviewsMagnetometer = "[\"Automated Reviews\"].run.tests.Magnetometer";
}
