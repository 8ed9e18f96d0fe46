/*
 * Builds a flat key-to-value map of test settings whose keys are dotted paths made of a test name,
 * a section such as run, show, confirm, prerequisite or instructions, and a setting name. The two
 * public getters differ only in the flag they pass to buildConfig, and that flag changes nothing
 * but the show.displayscreen values. Values come from three places: preferences read through
 * PreferenceHelper, integer settings read from the application object, and constants written here.
 * The map is rebuilt on every call, so a changed preference shows up the next time a getter runs.
 */
package garteto.diagnostics;

import android.content.Context;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/** 
@brief 设置测试参数
 */

public class TestConfigMapper {

	/**
	 * Supplied at construction and used for every preference read. It is also cast to
	 * MobileDiagnosticApplication in buildConfig, so it must be that application object itself,
	 * not an activity or service.
	 */
	private Context context;
	/**
	 * Set from context at the start of each buildConfig call and read only for the performance
	 * thresholds; it stays null until a getter has run.
	 */
	private MobileDiagnosticApplication app;
	
	/**
	 * Stores the context without checking it, so a null or wrong-typed context fails only later,
	 * when a getter calls buildConfig.
	 */
	public TestConfigMapper(Context context){
		this.context = context;
	}
	/**
	 * Returns a fresh map in which each display-screen key names a screen with a "pre" prefix, for
	 * example Touch.show.displayscreen set to "pregridtouchscreen".
	 */
	public Map<String, Object> getFullConfig() {
		return buildConfig(true);
	}

	/**
	 * Returns a fresh map with the same keys as getFullConfig, but with "NA" in every
	 * display-screen entry instead of a screen name.
	 */
	public Map<String, Object> getBasicConfig() {
		return buildConfig(false);
	}

	/**
	 * Fills a new HashMap on each call, so a caller may change the returned map without affecting
	 * later results. Each key is written once, so the order of the puts never decides a value.
	 */
	private Map<String, Object> buildConfig(boolean preTestEnabled) {
		Map<String, Object> testConfig = new HashMap<String, Object>();

		// Throws ClassCastException unless context is a MobileDiagnosticApplication. It must stay
		// ahead of the getIntSetting calls further down, which dereference app.
		app = (MobileDiagnosticApplication) context;

		// In each PreferenceHelper read the third argument is the fallback passed in, here "L" for
		// the grid size; the touch timeout beside it is a fixed 120.
		testConfig.put("Touch.run.size", PreferenceHelper.getString(context, "GRID_SIZE", "L"));
		testConfig.put("Touch.run.timeout", 120);

		// With the fallbacks 20, 15, 48 and 92, the stress keys below get run.timeout 20,
		// minbatterylevel 15, batterytempthreshold 48 and cputhreshold 92. The temperature value
		// is read from the preference key SDK_STRESS_TEMPERATURE_THRESHOLD.
		int SDK_STRESS_DURATION = PreferenceHelper.getInt(context, "SDK_STRESS_DURATION" , 20); // 持续时间
		int SDK_STRESS_MIN_BATT_PERCENT = PreferenceHelper.getInt(context, "SDK_STRESS_MIN_BATT_PERCENT", 15); // 最小电池百分比
		int SDK_STRESS_BATTERY_TMP_THRESHOLD = PreferenceHelper.getInt(context, "SDK_STRESS_TEMPERATURE_THRESHOLD", 48);
		int SDK_STRESS_CPU_THRESHOLD = PreferenceHelper.getInt(context, "SDK_STRESS_CPU_THRESHOLD", 92);
		PreferenceHelper.getInt(context, "SDK_STRESS_TEMPERATURE_THRESHOLD", 15);
		
		// Thirty boolean preferences, all falling back to false, choose the stress loads: ten load
		// types (webcall, video, animation, bluetooth, gps, threads, wifi, brightness, flash,
		// video recording) at each of the levels HIGH, MEDIUM and LOW.
		boolean SDK_STRESS_WEBCALL_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_WEBCALL_HIGH", false);
		boolean SDK_STRESS_VIDEO_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_HIGH", false);
		boolean SDK_STRESS_ANIMATION_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_ANIMATION_HIGH", false);
		boolean SDK_STRESS_BLUETOOTH_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_BLUETOOTH_HIGH", false);
		boolean SDK_STRESS_GPS_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_GPS_HIGH", false);
		boolean SDK_STRESS_THREADS_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_THREADS_HIGH", false);
		boolean SDK_STRESS_WIFI_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_WIFI_HIGH", false);
		boolean SDK_STRESS_BRIGHTNESS_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_BRIGHTNESS_HIGH", false);
		boolean SDK_STRESS_FLASH_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_FLASH_HIGH", false);
		boolean SDK_STRESS_VIDEO_RECORDING_HIGH = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_RECORDING_HIGH", false);

		boolean SDK_STRESS_WEBCALL_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_WEBCALL_MEDIUM", false);
		boolean SDK_STRESS_VIDEO_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_MEDIUM", false);
		boolean SDK_STRESS_ANIMATION_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_ANIMATION_MEDIUM", false);
		boolean SDK_STRESS_BLUETOOTH_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_BLUETOOTH_MEDIUM", false);
		boolean SDK_STRESS_GPS_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_GPS_MEDIUM", false);
		boolean SDK_STRESS_THREADS_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_THREADS_MEDIUM", false);
		boolean SDK_STRESS_WIFI_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_WIFI_MEDIUM", false);
		boolean SDK_STRESS_BRIGHTNESS_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_BRIGHTNESS_MEDIUM", false);
		boolean SDK_STRESS_FLASH_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_FLASH_MEDIUM", false);
		boolean SDK_STRESS_VIDEO_RECORDING_MEDIUM = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_RECORDING_MEDIUM", false);

		boolean SDK_STRESS_WEBCALL_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_WEBCALL_LOW", false);
		boolean SDK_STRESS_VIDEO_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_LOW", false);
		boolean SDK_STRESS_ANIMATION_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_ANIMATION_LOW", false);
		boolean SDK_STRESS_BLUETOOTH_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_BLUETOOTH_LOW", false);
		boolean SDK_STRESS_GPS_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_GPS_LOW", false);
		boolean SDK_STRESS_THREADS_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_THREADS_LOW", false);
		boolean SDK_STRESS_WIFI_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_WIFI_LOW", false);
		boolean SDK_STRESS_BRIGHTNESS_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_BRIGHTNESS_LOW", false);
		boolean SDK_STRESS_FLASH_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_FLASH_LOW", false);
		boolean SDK_STRESS_VIDEO_RECORDING_LOW = PreferenceHelper.getBoolean(context, "SDK_STRESS_VIDEO_RECORDING_LOW", false);
		
		// Stress keys wrap the test name in brackets and quotes, the form this map uses for every
		// test name that contains a space, as with Screen Condition Test, Back Panel Test and
		// Carrier Signal Sim 1.
		testConfig.put("[\"Stress Test\"].run.timeout", SDK_STRESS_DURATION);
		testConfig.put("[\"Stress Test\"].prerequisite.minbatterylevel", SDK_STRESS_MIN_BATT_PERCENT);
		testConfig.put("[\"Stress Test\"].run.thresholds.batterytempthreshold", SDK_STRESS_BATTERY_TMP_THRESHOLD);
		testConfig.put("[\"Stress Test\"].run.thresholds.cputhreshold", SDK_STRESS_CPU_THRESHOLD);
		testConfig.put("[\"Stress Test\"].run.thresholds.ramthreshold", SDK_STRESS_CPU_THRESHOLD);

		// The preference suffixes HIGH, MEDIUM and LOW become the loading levels H, M and L, and
		// VIDEO_RECORDING becomes the setting name videorecording.
		testConfig.put("[\"Stress Test\"].run.loading.H.video", SDK_STRESS_VIDEO_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.webcall", SDK_STRESS_WEBCALL_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.animation", SDK_STRESS_ANIMATION_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.bluetooth", SDK_STRESS_BLUETOOTH_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.gps", SDK_STRESS_GPS_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.threads", SDK_STRESS_THREADS_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.wifi", SDK_STRESS_WIFI_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.brightness", SDK_STRESS_BRIGHTNESS_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.flash", SDK_STRESS_FLASH_HIGH);
		testConfig.put("[\"Stress Test\"].run.loading.H.videorecording", SDK_STRESS_VIDEO_RECORDING_HIGH);

		testConfig.put("[\"Stress Test\"].run.loading.M.video", SDK_STRESS_VIDEO_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.webcall", SDK_STRESS_WEBCALL_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.animation", SDK_STRESS_ANIMATION_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.bluetooth", SDK_STRESS_BLUETOOTH_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.gps", SDK_STRESS_GPS_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.threads", SDK_STRESS_THREADS_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.wifi", SDK_STRESS_WIFI_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.brightness", SDK_STRESS_BRIGHTNESS_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.flash", SDK_STRESS_FLASH_MEDIUM);
		testConfig.put("[\"Stress Test\"].run.loading.M.videorecording", SDK_STRESS_VIDEO_RECORDING_MEDIUM);

		testConfig.put("[\"Stress Test\"].run.loading.L.video", SDK_STRESS_VIDEO_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.webcall", SDK_STRESS_WEBCALL_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.animation", SDK_STRESS_ANIMATION_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.bluetooth", SDK_STRESS_BLUETOOTH_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.gps", SDK_STRESS_GPS_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.threads", SDK_STRESS_THREADS_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.wifi", SDK_STRESS_WIFI_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.brightness", SDK_STRESS_BRIGHTNESS_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.flash", SDK_STRESS_FLASH_LOW);
		testConfig.put("[\"Stress Test\"].run.loading.L.videorecording", SDK_STRESS_VIDEO_RECORDING_LOW);

		// Camera tests get fixed values and read no preferences: the "native" camera type, image
		// or video verification off, and one confirm.logic string per camera test.
		testConfig.put("BackCamera.run.cameratype", "native");
		testConfig.put("BackCamera.run.verifyimage", false);
		testConfig.put("BackCamera.confirm.logic", "askuserimageclear");

		testConfig.put("FrontCamera.run.cameratype", "native");
		testConfig.put("FrontCamera.run.verifyimage", false);
		testConfig.put("FrontCamera.confirm.logic", "askuserfrontcameraimageclear");

		testConfig.put("BackCameraVideo.run.cameratype", "native");
		testConfig.put("BackCameraVideo.run.verifyvideo", false);
		testConfig.put("BackCameraVideo.confirm.logic", "askuserbackcameravideoclear");

		// The automatic camera variants carry only their verification flags, which are likewise
		// fixed at false.
		testConfig.put("AutoBackCamera.run.verifyimage", false);
		testConfig.put("AutoFrontCamera.run.verifyimage", false);
		testConfig.put("AutoBackCameraVideo.run.verifyvideo", false);

		// A fixed vibration count of 5, set the same in both full and basic configs.
		testConfig.put("Vibration.run.count", 5);

		// The battery temperature test reads its own preference key, BATTERY_TEMP_THRESHOLD, with
		// fallback 48, separate from the stress-test temperature read above.
		testConfig.put ("BatteryTemperature.run.batterytempthreshold", PreferenceHelper.getInt(context, "BATTERY_TEMP_THRESHOLD", 48));
		// These three values come from the application's integer settings instead of
		// PreferenceHelper, which is why this step needs app to be assigned first.
		int CPU_HIGH = this.app.getIntSetting("CPU_THRD_LOW");
		int RAM_HIGH = this.app.getIntSetting("RAM_THRD_LOW");
		int DISK_HIGH = this.app.getIntSetting("DSK_THRD_LOW");

		testConfig.put("Performance.run.cputhreshold", CPU_HIGH);
		testConfig.put("Performance.run.ramthreshold", RAM_HIGH);
		testConfig.put("Performance.run.diskthreshold", DISK_HIGH);

		// The calling number falls back to an empty string and is stored even then, so
		// MakeCall.run.phoneNumber is always present in the map.
		String phoneNumber = PreferenceHelper.getString(context, "CALLING_NUMBER", "");
		testConfig.put("MakeCall.run.phoneNumber", phoneNumber);

		// Fixed repeat counts: the flash test runs 3 times and the focus test once.
		testConfig.put("CameraFlash.run.count", 3);
		testConfig.put("CameraFocus.run.count", 1);
		
		// The instruction texts for the screen-condition and back-panel tests fall back to empty
		// strings and are stored as they are, so both messages keys exist even when no text is
		// set.
		String screenInstruction1 = PreferenceHelper.getString(context, "SCREEN_CONDITION_INSTRUCTION1", "");
		String screenInstruction2 = PreferenceHelper.getString(context, "SCREEN_CONDITION_INSTRUCTION2", "");  
		testConfig.put("[\"Screen Condition Test\"].instructions.messages1", screenInstruction1);
		testConfig.put("[\"Screen Condition Test\"].instructions.messages2", screenInstruction2 );
	
		String backPanelInstruction1 = PreferenceHelper.getString(context, "BACK_PANEL_INSTRUCTION1", "");
		String backPanelInstruction2 = PreferenceHelper.getString(context, "BACK_PANEL_INSTRUCTION2", "");			
		testConfig.put("[\"Back Panel Test\"].instructions.messages1", backPanelInstruction1);
		testConfig.put("[\"Back Panel Test\"].instructions.messages2", backPanelInstruction2);
		// A fixed 60 for the LCD colour timeout, independent of any preference.
		testConfig.put("LcdColor.run.timeout", 60);
		
		// The TTS flag goes under ".show.tts", the only key here with no test name before the
		// first dot.
		boolean ttsConfig =  PreferenceHelper.getBoolean(context, "TTS_CONFIGURATION", false);  
		testConfig.put(".show.tts", ttsConfig);

		// Both branches write the same display-screen keys, so the key set of the map never
		// depends on preTestEnabled; only the values differ.
		if (!preTestEnabled){
			testConfig.put("[\"Carrier Signal Sim 1\"].show.displayscreen", "NA");

			testConfig.put("Bluetooth.show.displayscreen", "NA");

			testConfig.put("BatteryTemperature.show.displayscreen", "NA");
			testConfig.put("BatteryCharging.show.displayscreen", "NA");

			testConfig.put("Accelerometer.show.displayscreen", "NA");
			testConfig.put("CompassTest.show.displayscreen", "NA");
			testConfig.put("LightSensor.show.displayscreen", "NA");
			testConfig.put("Proximity.show.displayscreen", "NA");
			testConfig.put("SDCard.show.displayscreen", "NA");

			testConfig.put("VolumeKey.show.displayscreen", "NA");
			testConfig.put("HomeKey.show.displayscreen", "NA");
			testConfig.put("PowerKey.show.displayscreen", "NA");
			testConfig.put("BackKey.show.displayscreen", "NA");

			testConfig.put("Usb.show.displayscreen", "NA");
			testConfig.put("Performance.show.displayscreen", "NA");
			testConfig.put("Wifi.show.displayscreen", "NA");

			testConfig.put("Touch.show.displayscreen", "NA");

		}else {
			// Each screen name here is the "pre" form for its test, for example "presim1" for
			// Carrier Signal Sim 1 and "pregridtouchscreen" for Touch.
			testConfig.put("[\"Carrier Signal Sim 1\"].show.displayscreen", "presim1");

			testConfig.put("Bluetooth.show.displayscreen", "prebluetoothscreen");

			testConfig.put("BatteryTemperature.show.displayscreen", "prebatterytempscreen");
			testConfig.put("BatteryCharging.show.displayscreen", "prebatterychargingscreen");

			testConfig.put("Accelerometer.show.displayscreen", "preaccelerometer");
			testConfig.put("CompassTest.show.displayscreen", "precompassscreen");
			testConfig.put("LightSensor.show.displayscreen", "prelightsensor");
			testConfig.put("Proximity.show.displayscreen", "preproximityscreen");
			testConfig.put("SDCard.show.displayscreen", "presdcardscreen");

			testConfig.put("VolumeKey.show.displayscreen", "prevolumekeyscreen");
			testConfig.put("HomeKey.show.displayscreen", "prehomekeyscreen");
			testConfig.put("PowerKey.show.displayscreen", "prepowerkeyscreen");
			testConfig.put("BackKey.show.displayscreen", "prebackkeyscreen");

			testConfig.put("Usb.show.displayscreen", "preusbscreen");
			testConfig.put("Performance.show.displayscreen", "preperformancescreen");
			testConfig.put("Wifi.show.displayscreen", "prewifiscreen");

			testConfig.put("Touch.show.displayscreen", "pregridtouchscreen");

		}

		// Ints are autoboxed, so the map mixes String, Integer and Boolean values, and a reader
		// has to cast each value according to its key.
		return testConfig;
	}

}
