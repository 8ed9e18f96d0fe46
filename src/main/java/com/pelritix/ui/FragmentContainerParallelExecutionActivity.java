/*
 * Runs a configured set of hardware checks side by side (keys, focus changes, motion and
 * environment sensors, Wi-Fi and Bluetooth scans), shows each as a grid item and collects one
 * Result per check. onCreate reads the test id from the intent, subscribes to the "confirm" and
 * "runValues" event tags and requests location permissions, and either permission outcome reports
 * an init result. A "runValues" event loads the JSON test suite, loadConfigurations builds the
 * grid items and confirmedMap, and checkLocationAndStart may ask for location settings before
 * startTests registers receivers, sensor listeners and scan runners. Each detection goes through
 * addResult into updateTestResult, which marks the grid item and confirmedMap entry and posts a
 * delayed finish once every entry is true. reportCode builds the combined result once, guarded by
 * testState.
 */
package com.pelritix.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelritix.PelriTix;
import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.testlogic.TestRunner;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.LocationSettingsHelper;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import garteto.b.DetailItem;
import garteto.b.DetailListAdapter;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;
import garteto.confirm.RunLogicBuilder;
import androidx.core.view.ViewCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so this one activity receives the events of every sensor it
 * registers, and onSensorChanged tells them apart by sensor type.
 */
public class FragmentContainerParallelExecutionActivity extends SDKContainerActivity implements SensorEventListener {

	private static final String TAG = "FragmentContainerParallelExecutionActivity";
	/**
	 * Request code for which onActivityResult re-runs checkLocationAndStart and returns, instead
	 * of falling through to startTests.
	 */
	static final int REQUEST_RECHECK = 1001;
	GridView testGrid;
	DetailListAdapter testAdapter;
	ImageView backImage;
	ImageView closeImage;
	LinearLayout buttonLayout;
	/**
	 * One entry per enabled test label, false until updateTestResult sees a result under that
	 * label; when all entries are true the delayed finish is posted.
	 */
	HashMap<String, Boolean> confirmedMap;

	Result lastConfirmResult;
	String extraData;
	private boolean paused;

	boolean homeCallManager = false;

	private TextView titleView;

	boolean homeKeyEnabled;

	Context context;
	private SystemDialogReceiver systemDialogReceiver;
	/**
	 * Every Result passed to updateTestResult, in arrival order; created in loadConfigurations and
	 * attached by reportCode as the data of the combined result.
	 */
	ArrayList<Result> results;
	/**
	 * Backing list of testAdapter; an item count of -1 marks a test that has no result yet, which
	 * buildTotalResult relies on.
	 */
	private ArrayList<DetailItem> testItems = new ArrayList<DetailItem>();
	boolean backKeyEnabled;
	boolean volumeKeyEnabled;
	/**
	 * The two volume flags latch on the first press of each key and are never cleared, so the
	 * volume test passes once both keys have been pressed in any order.
	 */
	private boolean volumeDownPressed = false;
	private boolean volumeUpPressed = false;

	boolean finished = false;
	boolean powerKeyEnabled;
	private ScreenLockReceiver screenLockReceiver;
	// 0 = not started, 1 = running, 2 = completed
	int testState = 0;
	private Sensor accelerometerSensor;
	private Sensor gyroscopeSensor;
	private Sensor proximitySensor;
	private Sensor lightSensor;
	private List<Sensor> compassSensors;
	boolean proximityEnabled;
	boolean lightSensorEnabled;
	boolean compassEnabled;
	private double proximityMaxRange;
	/**
	 * Incremented once per enabled test while loadConfigurations builds the items.
	 */
	private int enabledCount = 0;
	private SensorManager sensorManager;

	private static final int ABORT_CODE = 0x66;
	/**
	 * Read in onWindowFocusChanged: while false, each focus gain clears the focus counters; while
	 * true, a focus gain is checked against isRecentAppKeyPressed.
	 */
	public boolean recentAppPending = false;
	boolean recentAppKeyEnabled;
	/**
	 * Cleared in onPause, so it has to be set again between onPause and onResume for onResume to
	 * record the power key test.
	 */
	public boolean powerPending = false;
	protected IntentFilter screenIntentFilter;
	/**
	 * Set when startTests registers screenLockReceiver; cleanUp and onDestroy unregister receivers
	 * only while it is true.
	 */
	boolean receiversRegistered = false;
	DeviceUtils deviceUtils;
	boolean accelerometerEnabled;
	boolean gyroscopeEnabled;
	private Sensor magnetometerSensor;
	boolean magnetometerEnabled;

	/**
	 * Focus transitions seen while the recent-app test is running; reset by resetCounters.
	 */
	private int focusGainCount = 0;
	private int focusLossCount = 0;
	/**
	 * Proximity distance at or below which the proximity test passes; onSensorChanged lowers it to
	 * 0.0 when the sensor's maximum range is 3.0 or less.
	 */
	private double proximityThreshold = 3.0;
	/**
	 * Light readings truncated to int, kept so each new reading can be compared with the first
	 * one.
	 */
	private ArrayList<Integer> lightSensorValues = new ArrayList<>();

	int compassValue = 0;
	boolean dialogShown = false;
	/**
	 * A value of 0.0 means no orientation reading has been stored yet.
	 */
	float compassFirst = 0.0F;
	float compassSecond = 0.0F;
	boolean isNext = false;

	boolean wifiEnabled;
	boolean bluetoothEnabled;
	boolean gpsEnabled;
	/**
	 * Registers this activity with the default proximity sensor and stores its maximum range,
	 * which onSensorChanged compares with proximityThreshold; startTests calls it only after the
	 * proximity feature check succeeds.
	 */
	private void enableLightSensor() {
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		proximityMaxRange = proximitySensor.getMaximumRange();
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
	}


	/**
	 * Registers this activity with the default light sensor; called only after startTests finds
	 * the light feature.
	 */
	private void enableLightSensorListener() {
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}


	/**
	 * Registers the first orientation sensor in the list; startTests checks that the list is
	 * non-empty before calling this, since get(0) would fail on an empty list.
	 */
	private void enableCompassSensor() {
		compassSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(this, compassSensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Recognises the recent-apps key from window focus changes while that test is running.
	 * Example: opening recents loses focus once (loss 1), returning gains it once (gain 1), so
	 * isRecentAppKeyPressed holds and the test passes with code 8011.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// This if has no braces, so the whole hasFocus if/else below belongs to it: counters
			// change only while the recent-app test is enabled and testState is 1.
			if (recentAppKeyEnabled && testState == 1)
				if (hasFocus) {
					focusGainCount++;
					if (recentAppPending) {
						if (isRecentAppKeyPressed()) {
							recentAppKeyEnabled = false;
							addResult(8011,
									"RecentAppKey", 1, null,
									null, null);
						}
					} else {
						// Without a pending flag, a focus gain clears the counters so unrelated
						// focus changes do not build up towards the one-loss pattern.
						resetRecentAppFlag();
						resetCounters();
					}
				} else {
					focusLossCount++;
				}
		} catch (Exception e) {
			// Exceptions are only printed, so a failure here never reaches the window manager
			// callback's caller.
			e.printStackTrace();
		}
	}

	/**
	 * Items still at -1 have no result yet. They are recorded as 0 when isNext is set and as 2
	 * otherwise. Names with no case in getTestCode get code 0.
	 */
	final void buildTotalResult() {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "buildTotalResult ", " isNext " + isNext);
		if (isNext) {
			for (int i = 0; i < testItems.size(); i++) {
				// Each addResult below also goes through updateTestResult, which overwrites the
				// item's count with 0 or 2, so calling this again finds no -1 items left.
				if (testItems.get(i).getCount() == -1) {
					String name = testItems.get(i).getLabel();
					addResult(getTestCode(name), name, 0, null,
							null, null);
				}
			}
		} else {
			for (int i = 0; i < testItems.size(); i++) {
				if (testItems.get(i).getCount() == -1) {
					String name = testItems.get(i).getLabel();
					addResult(getTestCode(name), name, 2, null,
							null, null);
				}
			}
		}
	}

	/**
	 * Receivers are unregistered here only when they were registered and the power key test was
	 * enabled; onDestroy covers the other case through receiversRegistered. Called from reportCode
	 * before the combined result is sent.
	 */
	final void cleanUp() {
		if (receiversRegistered && powerKeyEnabled) {
			recentAppPending = false;
			receiversRegistered = false;
			if (screenLockReceiver != null) {
				unregisterReceiver(screenLockReceiver);
			}
			if (systemDialogReceiver != null) {
				unregisterReceiver(systemDialogReceiver);
			}
		}
		unregisterSensors();
		// Drops the scan result subscription so late Wi-Fi or Bluetooth results no longer reach
		// onRunParallelResult.
		EventBus.getInstance().unregister(this, "runparallelresult");
	}

	final void resetCounters() {
		focusGainCount = 0;
		focusLossCount = 0;
	}

	private void resetRecentAppFlag() {
		if (recentAppPending) {
			recentAppPending = false;
		}
	}

	/**
	 * Accepts one or two focus gains with exactly one loss. Example: gain 2, loss 1 passes; gain
	 * 1, loss 2 does not.
	 */
	private boolean isRecentAppKeyPressed() {
		return (focusGainCount == 1 || focusGainCount == 2) && focusLossCount == 1;
	}

	private void unregisterSensors() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			// Clearing the field makes a second call a no-op; startTests fetches a fresh
			// SensorManager each time it runs.
			sensorManager = null;
		}
	}
	/**
	 * Builds a Result whose test id is the label and whose SDK id is the numeric code; reason,
	 * data and exception are set only when non-null. The result then goes to updateTestResult,
	 * which updates the grid and confirmedMap.
	 */
	final void addResult(int code, String name, int int1, Object object, Object object1, Exception e) {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "buildResult ", " testName " + name);
		Result result = new Result();
		result.setTestId(name);
		result.setSdkTestId(code);
		result.setTestResult(int1);
		if (object != null) {
			result.setReasonCode(object);
		}
		if (object1 != null) {
			result.setData(object1);
		}
		if (e != null) {
			result.setException(e);
		}
		updateTestResult(result, name, int1);
	}

	/**
	 * Removes the PelriTix lifecycle observer, finishes the activity, reports the result and drops
	 * the "confirm" and "runValues" subscriptions, in that order.
	 */
	private void sendConfirmResult(Result result, String commandId) {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendConfirmResultToCommand: ", "");
		getLifecycle().removeObserver(PelriTix.getInstance());
		finish();
		reportObject(result);
		EventBus.getInstance().unregister(this, "confirm","runValues");
	}

	/**
	 * Appends the result, sets the grid count of the item with the same label, marks the label
	 * confirmed, then counts true entries. Example: with three tests and two already confirmed,
	 * the third result makes count 3 equal to size 3, so a finish is posted one second later.
	 */
	private void updateTestResult(Result result, String name, int int1) {
		results.add(result);
		int i = 0, position = -1;
		// The loop has no break, so when labels repeat the last match is the one updated.
		for (; i < testItems.size(); i++) {
			if (testItems.get(i).getLabel().equals(name)) {
				position = i;
			}
		}
		if (position >= 0) {
			DetailItem item = testItems.get(position);
			item.setCount(int1);
			testItems.set(position, item);
			testAdapter.notifyDataSetChanged();
		}
		// Only labels already in the map are marked; a result under an unknown label changes the
		// grid and results list but not the finish check.
		if (confirmedMap.containsKey(name)) {
			// HashMap.replace needs API 24; on older versions put has the same effect because the
			// key is known to exist.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				confirmedMap.replace(name, true);
			} else {
				confirmedMap.put(name, true);
			}
		}
		// Copies the values into a list so they can be read by index; the order does not matter
		// because only true entries are counted.
		ArrayList<Boolean> list = new ArrayList<Boolean>(confirmedMap.values());
		int j = 0, count = 0;
		for (; j < confirmedMap.size(); j++) {
			if (list.get(j)) {
				count++;
			}
		}
		// An empty map also satisfies this check (0 equals 0), so a result arriving with no
		// enabled tests still posts the finish.
		if (count == confirmedMap.size()) {
			// The Handler binds to the calling thread's looper, and PostDelayedFinish runs 1000 ms
			// later.
			new Handler().postDelayed(new PostDelayedFinish(this), 1000);
		}
	}

	/**
	 * Reads one boolean per test from $.TestSuite.AssistedTest.run.tests.<name>, then adds a grid
	 * item and a false confirmedMap entry for each enabled test in this fixed order, which is the
	 * grid order. Labels must match the names used by getTestCode and the result calls; the config
	 * key "Powerkey" feeds the label "PowerKey" and "Magnetometer" feeds "Magnetometer Sensor".
	 */
	private void loadConfigurations(DocumentContext ctx) {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpConfigurations ", "");
		backKeyEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.BackKey");
		volumeKeyEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.VolumeKey");
		powerKeyEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Powerkey");
		homeKeyEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.HomeKey");
		recentAppKeyEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.RecentAppKey");
		proximityEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Proximity");
		compassEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.CompassTest");
		lightSensorEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.LightSensor");
		accelerometerEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Accelerometer");
		gyroscopeEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Gyroscope");
		wifiEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Wifi");
		bluetoothEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Bluetooth");
		magnetometerEnabled = this.readBooleanConfig(ctx, "AssistedTest.run.tests.Magnetometer");
		// The results list is recreated on each load, so results from an earlier run are not
		// carried into the combined result.
		results = new ArrayList<Result>();
		Boolean defaultBool = false;
		if (backKeyEnabled) {
			enabledCount++;
			confirmedMap.put("BackKey", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("BackKey");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_back_key);
			testItems.add(item);
		}
		if (volumeKeyEnabled) {
			enabledCount++;
			confirmedMap.put("VolumeKey", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("VolumeKey");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_volume_key);
			testItems.add(item);
		}
		if (powerKeyEnabled) {
			enabledCount++;
			confirmedMap.put("PowerKey", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("PowerKey");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_power_key);
			testItems.add(item);
		}
		if (homeKeyEnabled) {
			enabledCount++;
			confirmedMap.put("HomeKey", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("HomeKey");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_home_key);
			testItems.add(item);
		}
		if (recentAppKeyEnabled) {
			enabledCount++;
			confirmedMap.put("RecentAppKey", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("RecentAppKey");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_recent_app_key);
			testItems.add(item);
		}
		if (proximityEnabled) {
			enabledCount++;
			confirmedMap.put("Proximity", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Proximity");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_proximity);
			testItems.add(item);
		}
		if (compassEnabled) {
			enabledCount++;
			confirmedMap.put("CompassTest", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("CompassTest");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_compass);
			testItems.add(item);
		}
		if (lightSensorEnabled) {
			enabledCount++;
			confirmedMap.put("LightSensor", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("LightSensor");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_light_sensor);
			testItems.add(item);
		}
		if (accelerometerEnabled) {
			enabledCount++;
			confirmedMap.put("Accelerometer", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Accelerometer");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_accelerometer);
			testItems.add(item);
		}
		if (gyroscopeEnabled) {
			enabledCount++;
			confirmedMap.put("Gyroscope", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Gyroscope");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_gyroscope);
			testItems.add(item);
		}
		if (magnetometerEnabled) {
			enabledCount++;
			// The label contains a space and must stay identical to the getTestCode case and the
			// addResult calls in startTests and onSensorChanged.
			confirmedMap.put("Magnetometer Sensor", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Magnetometer Sensor");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_gyroscope);
			testItems.add(item);
		}
		if (wifiEnabled) {
			// The radio is switched on while the items are built, before startTests launches the
			// scan.
			enableWifi();
			enabledCount++;
			confirmedMap.put("Wifi", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Wifi");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_wifi);
			testItems.add(item);
		}
		if (bluetoothEnabled) {
			enableBluetooth();
			enabledCount++;
			confirmedMap.put("Bluetooth", defaultBool);
			DetailItem item = new DetailItem();
			item.setLabel("Bluetooth");
			item.setCount(-1);
			item.setLevel(R.drawable.ic_bluetooth);
			testItems.add(item);
		}
		// The adapter is created only after all items are added, so the grid shows the full list
		// at once.
		testAdapter = new DetailListAdapter(context, testItems);
		testGrid.setAdapter(testAdapter);

		// Either starts the tests directly or first goes through the location settings flow, which
		// later reaches startTests.
		checkLocationAndStart();
	}

	/**
	 * Expects an Object[] whose first element is an Integer result value; sendInitResult passes
	 * {10001, -1}, so the reported value is 10001 under mTestId and the second element is not
	 * read.
	 */
	private void sendShowDoneResult(Object object) {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendShowDone ", "");
		Result result = new Result();
		result.setTestId(mTestId);
		Object[] objectArray = (Object[]) object;
		result.setTestResult((Integer) objectArray[0]);
		reportOutcome(result);
	}

	/**
	 * Prefixes "$.TestSuite." to the expression, e.g. "AssistedTest.run.tests.Wifi" becomes
	 * "$.TestSuite.AssistedTest.run.tests.Wifi". A missing path throws under JsonPath's default
	 * configuration and is caught, and a non-Boolean value such as the string "true" also yields
	 * false.
	 */
	private boolean readBooleanConfig(DocumentContext ctx, String expression) {
		boolean returnedBool = false;
		try {
			Object obj = ctx.read("$.TestSuite." + expression, new Predicate[0]);
			if (obj instanceof Boolean) {
				returnedBool = ((Boolean) obj).booleanValue();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnedBool;
	}

	/**
	 * Returns whether the package manager reports the given system feature string; startTests uses
	 * it before registering each sensor.
	 */
	private boolean onError2(String feature) {
		return getPackageManager().hasSystemFeature(feature);
	}

	/**
	 * Maps a test label to its numeric test code; matching is exact and case-sensitive, and any
	 * label without a case gets 0.
	 */
	private int getTestCode(String name) {
		int code = 0;
		switch (name) {
		case "HomeKey":
			code = 8007;
			break;
		case "BackKey":
			code = 8008;
			break;
		case "PowerKey":
			code = 8009;
			break;
		case "VolumeKey":
			code = 8010;
			break;
		case "RecentAppKey":
			code = 8011;
			break;
		case "Proximity":
			code = 7002;
			break;
		case "CompassTest":
			code = 7003;
			break;
		case "Accelerometer":
			code = 7001;
			break;
		case "LightSensor":
			code = 7004;
			break;
		case "Gyroscope":
			code = 7008;
			break;
		case "Magnetometer Sensor":
			code = 7010;
			break;
		case "Wifi":
			code = 1001;
			break;
		case "Bluetooth":
			code = 1003;
			break;
		}
		return code;
	}

	/**
	 * Casts the payload to Result and hands it to sendConfirmResult, which finishes the activity.
	 */
	private void confirmResult(Object object) {
		lastConfirmResult = (Result) object;
		sendConfirmResult(lastConfirmResult, "confirm");
	}

	/**
	 * A non-empty ArrayList in the data marks a pass (1, reason 2551) and is wrapped in a map;
	 * anything else marks 0 with reason 2502 and clears the data. Example: ["A", "B"] gives the
	 * description "Discovered Bluetooth devices: [A, B]".
	 */
	private void handleBluetoothResult(Result bluetoothResult) {
		ArrayList<String> array = null;

		if (bluetoothResult.getData() != null && bluetoothResult.getData() instanceof ArrayList) {
			array = (ArrayList<String>) bluetoothResult.getData();
		}
		if (array != null && array.size() > 0) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("Discovered Bluetooth devices", array);
			bluetoothResult.setData(data);
			bluetoothResult.setTestResult(1);
			bluetoothResult.setDataDescription("Discovered Bluetooth devices: " + Arrays.deepToString(array.toArray()));
			bluetoothResult.setReasonCode(2551);
		} else {
			bluetoothResult.setTestResult(0);
			bluetoothResult.setReasonCode(2502);
			bluetoothResult.setDataDescription(context.getString(R.string.reason_code_no_bluetooth_devices));
			bluetoothResult.setData(null);
		}
		// The label is fixed to "Bluetooth" so the grid item and confirmedMap entry created in
		// loadConfigurations are the ones updated.
		updateTestResult(bluetoothResult, "Bluetooth", bluetoothResult.getTestResult());
	}

	/**
	 * Shows a non-cancelable dialog, so the user must choose a button; flag picks the Wi-Fi plus
	 * location message over the plain location message and is also passed to the yes handler.
	 */
	private void showLocationDialog(boolean flag) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				com.pelritix.ui.FragmentContainerParallelExecutionActivity.this);
		builder.setCancelable(false);
		builder.setTitle(com.pelritix.ui.FragmentContainerParallelExecutionActivity.this
				.getString(com.pelritix.R.string.title_dialog_location_settings));
		builder.setMessage(com.pelritix.ui.FragmentContainerParallelExecutionActivity.this.getString(flag
																								  ? com.pelritix.R.string.message_enable_wifi_location
																								  : com.pelritix.R.string.message_enable_location));
		builder.setPositiveButton(
				com.pelritix.ui.FragmentContainerParallelExecutionActivity.this.getString(com.pelritix.R.string.yes),
				new DialogYesListener(this, flag));
		builder.setNegativeButton(com.pelritix.ui.FragmentContainerParallelExecutionActivity.this.getString(com.pelritix.R.string.no),
				new DialogNoListener(this));
		builder.show();
	}



	/**
	 * Same pattern as handleBluetoothResult: a non-empty SSID list passes with reason 2651,
	 * otherwise the result is 0 with reason 2602 and its data is cleared.
	 */
	@SuppressWarnings("unchecked")
	private void handleWifiResult(Result wifiResult) {
		ArrayList<String> array = null;

		if (wifiResult.getData() != null && wifiResult.getData() instanceof ArrayList) {
			array = (ArrayList<String>) wifiResult.getData();
		}
		if (array != null && array.size() > 0) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("Discovered SSID", array);
			wifiResult.setData(data);
			wifiResult.setTestResult(1);
			wifiResult.setDataDescription("Discovered SSID's: " + Arrays.deepToString(array.toArray()));
			wifiResult.setReasonCode(2651);
		} else {
			wifiResult.setTestResult(0);
			wifiResult.setReasonCode(2602);
			wifiResult.setDataDescription(context.getString(R.string.reason_code_no_wifi_networks));
			wifiResult.setData(null);
		}
		updateTestResult(wifiResult, "Wifi", wifiResult.getTestResult());

	}

	/**
	 * Requests coarse and fine location plus Wi-Fi state with this activity as the callback;
	 * onPermissionGranted and onPermissionDenied both send the same init result.
	 */
	private void initSetup() {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "initSetup", "");
		String[] permissionArray = new String[] {
				android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_WIFI_STATE,
		};
		requestPermissions(this, permissionArray, this);
	}


	/**
	 * After logging, the exception is rethrown so the permission callbacks, which catch it, can
	 * print it.
	 */
	private void sendInitResult() {
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "initConfiguration ", "");
		try {
			Object[] objects = { 10001, -1 };
			sendShowDoneResult(objects);
		} catch (Exception e) {
			e.printStackTrace();
			KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "initConfiguration ", "error " + e.getMessage());
			throw e;
		}
	}

	/**
	 * The location step applies only when the Wi-Fi test is enabled, location is off and the API
	 * level is 23 or higher; otherwise tests start at once. With Play services available,
	 * LocationSettingsHelper checks the settings and reports to LocationCheckCallback; without
	 * them the manual dialog is shown.
	 */
	private void checkLocationAndStart() {
		DeviceUtils utils = new DeviceUtils(this);
		if (wifiEnabled && !utils.isLocationEnabled((LocationManager) getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE))
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (utils.isGooglePlayServicesAvailable2(this)) {
				LocationSettingsHelper mLocationSettingsHelper = new LocationSettingsHelper(this);
				mLocationSettingsHelper.checkLocationSettings(new LocationCheckCallback(this));
			} else {
				showLocationDialog(true);
			}
		} else {
			startTests();
		}
	}
	/**
	 * Exceptions from the Wi-Fi service are printed and ignored, so loading continues even if the
	 * radio cannot be switched on.
	 */
	private void enableWifi() {
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null && !wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a device without Bluetooth getDefaultAdapter returns null, and the resulting exception is
	 * caught and printed.
	 */
	private void enableBluetooth() {
		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets testState to 1 first, so the focus and resume handlers begin recording, then wires
	 * receivers, sensors and scans for each enabled test. A fresh SensorManager is fetched because
	 * cleanUp clears the field.
	 */
	final void startTests() {
		testState = 1;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		screenLockReceiver = new ScreenLockReceiver(this);
		screenIntentFilter = new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// For power button
		if (powerKeyEnabled) {
			receiversRegistered = true;
			// Register the receiver
			registerReceiver(screenLockReceiver, screenIntentFilter);
		}
		if (homeKeyEnabled) {
			try {
				systemDialogReceiver = new SystemDialogReceiver(this);
				// When the home key test is on, screenIntentFilter is replaced by an empty filter
				// here, so the recent-app registration below then listens only for
				// ACTION_CLOSE_SYSTEM_DIALOGS.
				screenIntentFilter = new IntentFilter();
				IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(systemDialogReceiver, intentFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (recentAppKeyEnabled) {
			try {
				resetCounters();
				receiversRegistered = true;
				// Adds the system-dialog close action to whichever filter screenIntentFilter holds
				// at this point and registers screenLockReceiver with it.
				screenIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				// Register the receiver
				registerReceiver(screenLockReceiver, screenIntentFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each sensor test follows one pattern: if the hardware is present a listener is
		// registered; otherwise the flag is cleared and result 2 with reason 1012 is recorded, so
		// the grid item and confirmedMap entry do not stay waiting.
		if (proximityEnabled) {
			try {
				boolean isSensorAvailable = onError2("android.hardware.sensor.proximity");
				if (isSensorAvailable) {
					enableLightSensor();
				} else {
					proximityEnabled = false;
					addResult(7002, "Proximity",
							2,
							1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (lightSensorEnabled) {
			try {
				boolean sensorAvailable = onError2("android.hardware.sensor.light");
				if (sensorAvailable) {
					enableLightSensorListener();
				} else {
					lightSensorEnabled = false;
					addResult(7004, "LightSensor",
					2,
					1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (compassEnabled) {
			try {
				boolean isCompassSensorAvailable = onError2("android.hardware.sensor.compass");
				// The compass needs both the feature and a non-empty orientation sensor list,
				// since enableCompassSensor registers the list's first element.
				List<Sensor> compassSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				if (isCompassSensorAvailable && compassSensors != null && compassSensors.size() > 0) {
					enableCompassSensor();
				} else {
					Log.e("NP_PARALLEL", "compass sensor not available");
					compassEnabled = false;
					addResult(7003, "CompassTest",
							2,
							1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (accelerometerEnabled) {
			try {
				boolean isAccelerometer = onError2("android.hardware.sensor.accelerometer");
				if (isAccelerometer) {
					enableAccelerometer();
				} else {
					accelerometerEnabled = false;
					addResult(7001,
							"Accelerometer",
							2,
							1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (gyroscopeEnabled) {
			try {
				boolean isGyroscopeAvailable = onError2("android.hardware.sensor.gyroscope");
				if (isGyroscopeAvailable) {
					enableGyroscope();
				} else {
					gyroscopeEnabled = false;
					addResult(7008,
							"Gyroscope",
							2,
							1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (magnetometerEnabled) {
			try {
				// Presence is checked through a local SensorManager lookup of the magnetic field
				// sensor instead of a feature string; enableMagnetometer then uses the field
				// sensorManager.
				SensorManager sensorManager =
						(SensorManager)getSystemService(Context.SENSOR_SERVICE);
				if (sensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
					enableMagnetometer();
				} else {
					magnetometerEnabled = false;
					addResult(7010,
							"Magnetometer Sensor",
							2,
							1012, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Subscribes before the scans are created so their results reach onRunParallelResult.
		if (wifiEnabled || bluetoothEnabled) {
			EventBus.getInstance().register(this, new String[] { "runparallelresult" });
		}
		if (wifiEnabled) {
			try {
				// Scan request handed to RunLogicBuilder, with a timeout value of 20.
				String value = "{\"do\":{\"perform\":\"wifiscan\"},\"timeout\":20}";
				JSONObject json = new JSONObject(value);
				RunLogicBuilder runLogicBuilder = new RunLogicBuilder(context);
				TestRunner runner = runLogicBuilder.createRunLogic("wifiscan", "Wifi",
						json, true);
				// When no runner is created, the test is recorded as 2 with reason 1001 so it does
				// not stay pending.
				if (runner != null) {
					runner.stop();
				} else {
					addResult(1001, "Wifi",
							2,
							1001, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (bluetoothEnabled) {
			try {
				String value = "{\"do\":{\"perform\":\"bluetoothscan\"},\"timeout\":20}";
				JSONObject json = new JSONObject(value);
				RunLogicBuilder runLogicBuilder = new RunLogicBuilder(context);
				TestRunner runner = runLogicBuilder.createRunLogic("bluetoothscan",
						"Bluetooth", json, true);
				if (runner != null) {
					runner.stop();
				} else {
					addResult(1003, "Bluetooth",
							2,
							1001, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers the default gyroscope; called only after the gyroscope feature check.
	 */
	private void enableGyroscope() {
		gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	/**
	 * Registers the default magnetic field sensor; called only after startTests finds one.
	 */
	private void enableMagnetometer() {
		magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	/**
	 * Registers the default accelerometer; called only after the accelerometer feature check.
	 */
	private void enableAccelerometer() {
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	public void onPermissionGranted() {
		try {
			sendInitResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as a grant: the init result does not depend on the permission outcome.
	 */
	@Override
	public void onPermissionDenied() {
		try {
			sendInitResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the test result state
	 */
	@Override
	public void reportCode(int testResultState) {
		// testState 2 makes this run once: cleanUp releases receivers and sensors, and a single
		// result under mTestId carries the given state with the whole results list. Later calls
		// are only logged.
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setTestResult ", " testResultState " + testResultState);
		if (testState != 2) {
			testState = 2;
			cleanUp();
			Result totalResult = new Result();
			totalResult.setTestId(mTestId);
			totalResult.setTestResult(testResultState);
			totalResult.setData(results);
			reportResult(totalResult);
		} else {
			KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes do not affect any test.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Request 9001 returns from the location prompt: OK sets gpsEnabled, anything else records
	 * Wi-Fi as 2 with reason 1017, and in both cases startTests runs. REQUEST_RECHECK repeats the
	 * location check and returns so startTests is not called twice; any other code starts the
	 * tests directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onActivityResult",
				" requestCode " + requestCode + " resultCode " + resultCode);
		if (requestCode == 9001) {
			if (resultCode == Activity.RESULT_OK) {
				gpsEnabled = true;
				Log.d("GPS_CHECK", "onactivity result isGps " + gpsEnabled);
			} else {
				addResult(1001,
						"Wifi", 2,
						1017, null, null);
			}
		} else if (requestCode == REQUEST_RECHECK) {
			checkLocationAndStart();
			return;
		}
		startTests();
	}

	/**
	 * super is not called, so back does not close the activity; the press only records the back
	 * key test once.
	 */
	@Override
	public void onBackPressed() { // Listens for back button press
		if (backKeyEnabled) {
			backKeyEnabled = false;
			addResult(8008,
					"BackKey",
					1, null, null,
					null);
		}
	}

	/**
	 * Expects an Object[] of operation, Result and window-focus flag; only a Result whose test id
	 * equals mTestId, ignoring case, closes the activity, and other ids are only logged. Cast or
	 * index failures are caught and logged.
	 */
	@Subscribe(tag = "confirm")
	public void onConfirmResult(Object object) {
		try {
			KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onConfirmResult: ", "");
			Object[] objectArray = (Object[]) object;
			String operation = (String) objectArray[0];
			Result details = (Result) objectArray[1];
			boolean windowFocus = (boolean) objectArray[2];
			if (details.getTestID().equalsIgnoreCase(mTestId)) {
				confirmResult(details);
			} else {
				KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onConfirmResult: "," diff testid confirm received "+details.getTestID());
			}
		} catch (Exception e) {
			e.printStackTrace();
			KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onConfirmResult",
					" Exception " + e.getMessage());
		}
	}

	/**
	 * The intent extra "extra_input" must be an Object[] of test id and extra data. The event bus
	 * subscription is made before initSetup so the later "confirm" and "runValues" events reach
	 * this instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container_auto_ui);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		titleView = (TextView) findViewById(R.id.label);
		backImage = (ImageView) findViewById(R.id.back);
		closeImage = (ImageView) findViewById(R.id.close);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		confirmedMap = new HashMap<String, Boolean>();
		context = this;
		testGrid = (GridView) findViewById(R.id.gridView);
		if (getIntent() != null) {
			Object[] objectArray = (Object[]) getIntent().getSerializableExtra("extra_input");
			mTestId = (String) objectArray[0];
			extraData = (String) objectArray[1];
			titleView.setText(mTestId);
		}
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onCreate", "mTestId " + mTestId);
		try {
			ViewCompat.setNestedScrollingEnabled(testGrid, true);
			EventBus.getInstance().register(this, "confirm", "runValues");
			initSetup();
		} catch (Exception e) {
			e.printStackTrace();
			KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onCreate",
					"Exception " + e.getMessage());
		}
		// Click handlers receive this activity; BackClickListener goes on the button layout and
		// CloseClickListener on the close icon.
		buttonLayout.setOnClickListener(new BackClickListener(this));
		closeImage.setOnClickListener(new CloseClickListener(this));
	}


	/**
	 * Releases receivers still registered, meaning cleanUp did not already do it, and drops all
	 * three event bus subscriptions.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiversRegistered) {
			if (screenLockReceiver != null) {
				unregisterReceiver(screenLockReceiver);
			}
			if (systemDialogReceiver != null) {
				unregisterReceiver(systemDialogReceiver);
			}
		}
		EventBus.getInstance().unregister(this, "confirm", "runValues", "runparallelresult");
	}

	/**
	 * Returns true for every key, so all key-down events are consumed here, back included.
	 * Example: volume up, then later volume down, sets both flags and records the volume test once
	 * with code 8010.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		try {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				volumeUpPressed = true;
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				volumeDownPressed = true;
			}
			if (volumeDownPressed && volumeUpPressed && volumeKeyEnabled) {
				volumeKeyEnabled = false;
				addResult(8010, "VolumeKey",
						1, null, null, null);
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (backKeyEnabled) {
					backKeyEnabled = false;
					addResult(8008,
							"BackKey",
							1, null, null,
							null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return true;
	}

	/**
	 * Marks the pause that onResume uses to detect leaving and returning while a test runs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		powerPending = false;
	}

	/**
	 * With the home test off or a power press pending, a resume after a pause records the power
	 * key test when it is enabled and pending. Otherwise a resume after a pause, with dialogShown
	 * set, disables the home test and sets homeCallManager without recording a result here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!homeKeyEnabled || powerPending){
			if (powerKeyEnabled && powerPending) {
				if (paused && testState == 1) {
					paused = false;
					powerKeyEnabled = false;
					powerPending = false;
					addResult(8009,
							"PowerKey",
							1, null, null,
							null);
					return;
				}
			}
		} else {
			if (paused && testState == 1) {
				paused = false;
				if (dialogShown) {
					homeCallManager = true;
					homeKeyEnabled = false;
					dialogShown = false;
				}
				return;
			}
		}
		// Reached on paths that did not return above, so a resume that matched no test still
		// clears the pause mark.
		paused = false;

	}

	/**
	 * Starts a run: the payload's first element becomes mTestId and testState becomes 1 before
	 * loading. The suite comes from the "test_suite" preference; its default "NA", compared
	 * ignoring case, means none is stored, so DeviceUtils.getTestSuite supplies it. The JSON is
	 * parsed with JsonPath and passed to loadConfigurations.
	 */
	@Subscribe(tag = "runValues")
	public void onRunFragmentReplace(Object object) {
		try {
			Object[] objectArray = (Object[]) object;
			mTestId = (String) objectArray[0];
			testState = 1;
			deviceUtils = new DeviceUtils(context);
			KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onRunFragmentReplace", " mTestId " + mTestId);
			String testSuite = deviceUtils.getStringPref("test_suite",
					"NA");
			if (testSuite.equalsIgnoreCase("NA")) {
				testSuite = deviceUtils.getTestSuite();
			}
			DocumentContext ctx = JsonPath.using(Configuration.defaultConfiguration()).parse(testSuite);
			loadConfigurations(ctx);
		} catch (Exception e) {
			e.printStackTrace();
			KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onRunFragmentReplace",
					" Exception " + e.getMessage());
		}
	}

	/**
	 * Dispatches scan results by test id to the Wi-Fi or Bluetooth handler; any other id is
	 * ignored, and a payload that is not a Result fails the cast.
	 */
	@Subscribe(tag = "runparallelresult")
	public void onRunParallelResult(Object objects) {
		Result parallelResult = (Result) objects;
		String testName = parallelResult.getTestID();
		if (testName.equals("Wifi")) {
			handleWifiResult(parallelResult);
		}
		if (testName.equals("Bluetooth")) {
			handleBluetoothResult(parallelResult);
		}
	}

	/**
	 * Each block is gated by its test flag and the event's sensor type; the flag is cleared before
	 * addResult so each test passes at most once.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorevent) {
		if (proximityEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				float distance = sensorevent.values[0];
				// Example: a maximum range of 1.0 lowers the threshold to 0.0, so only a reading
				// of 0 passes; with a range of 5.0 the threshold stays 3.0 and any distance of 3.0
				// or less passes.
				if (proximityMaxRange <= proximityThreshold) {
					proximityThreshold = 0.0;
				}
				if (distance <= proximityThreshold) {
					KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onSensorChanged", "distance " + distance);
					// No proximity result is recorded once the combined result has been reported.
					if (testState != 2) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("Distance", distance);
						data.put("Sensor Value", (float) proximityThreshold);
						Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrate for 500 milliseconds
						if (v != null) {
							v.vibrate(500);
						}
						proximityEnabled = false;
						addResult(7002,
								"Proximity",
								1, null, data, null);

					}
				}

			}
		}
		if (lightSensorEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_LIGHT) {
				// Readings are truncated to int and stored; the test passes when a stored reading
				// differs from the first one and a light sensor is listed. Example: 12, 12, 15
				// passes on the third reading because 15 differs from 12.
				int value = (int) sensorevent.values[0];
				lightSensorValues.add(value);
				if (lightSensorValues.size() >= 2) {
					for (int c = 0; c < lightSensorValues.size(); c++) {
						String firstValue = lightSensorValues.get(0).toString();
						String currentValue = lightSensorValues.get(c).toString();
						if (!firstValue.equals(currentValue)
								&& sensorManager.getSensorList(Sensor.TYPE_LIGHT).size() != 0) {
							lightSensorEnabled = false;
							addResult(7004,
									"LightSensor",
									1, null, null,
									null);
						}
					}
				}
			}


		}
		if (compassEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// The rounded heading is what gets reported; compassFirst holds the first nonzero
				// reading and later readings go to compassSecond, and the test passes when the two
				// differ.
				int value = Math.round(sensorevent.values[0]);
				float lastValue = sensorevent.values[0];

				if (compassFirst == 0.0f) {
					compassFirst = lastValue;
				} else {
					compassSecond = lastValue;
				}
				if (compassFirst != compassSecond) {
					compassValue = value;
					compassEnabled = false;
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("Compass sensor value", compassValue);
					addResult(7003,
							"CompassTest", 1, null,
							data, null);
				}

			}
		}
		if (accelerometerEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				double valueX = sensorevent.values[0];
				double valueY = sensorevent.values[1];
				double valueZ = sensorevent.values[2];

				// Passes only when all three axes are nonzero. Example: (0.1, 9.8, 0.2) passes,
				// while (0.0, 9.8, 0.3) waits for another event.
				if (!(valueX == 0.0 || valueY == 0.0 || valueZ == 0.0)) {
					accelerometerEnabled = false;
					addResult(7001,
							"Accelerometer",
							1,
							null, null, null);
				}
			}
		}
		if (gyroscopeEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				float gyroX = sensorevent.values[0];
				float gyroY = sensorevent.values[1];
				float gyroZ = sensorevent.values[2];

				// Same all-axes-nonzero rule as the accelerometer; the raw axis values go into the
				// result data.
				if (!(gyroX == 0 || gyroY == 0 || gyroZ == 0)) {
					gyroscopeEnabled = false;
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("X-axis", gyroX);
					data.put("Y-axis", gyroY);
					data.put("Z-axis", gyroZ);
					data.put("Is sensor change", true);

					addResult(7008,
							"Gyroscope",
							1,
							null, data, null);
				}
			}
		}

		if (magnetometerEnabled) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				float magnetoX = sensorevent.values[0];
				float magnetoY = sensorevent.values[1];
				float magnetoZ = sensorevent.values[2];

				double magneticStrength = Math.sqrt(magnetoX * magnetoX + magnetoY * magnetoY
						+ magnetoZ * magnetoZ);

				// Same all-axes-nonzero rule; the result data carries the raw axis values.
				if (!(magnetoX == 0 || magnetoY == 0 || magnetoZ == 0)) {
					magnetometerEnabled = false;
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("X-axis", magnetoX);
					data.put("Y-axis", magnetoY);
					data.put("Z-axis", magnetoZ);
					data.put("Is sensor change", true);

					addResult(7010,
							"Magnetometer Sensor",
							1,
							null, data, null);				}
			}
		}
	}

	/**
	 * Only calls super; receivers and sensors are released in cleanUp and onDestroy, not here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

}
