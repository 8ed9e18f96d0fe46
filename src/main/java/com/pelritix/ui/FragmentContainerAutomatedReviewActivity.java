/*
 * Runs a queue of automated hardware checks (Wi-Fi, Bluetooth, compass, light sensor,
 * accelerometer, gyroscope, magnetometer) one after another and reports their outcomes through an
 * event bus. A "runValues" event supplies the session id and the test suite JSON;
 * loadConfigurations turns each enabled flag into a list row and a queue entry, and initTest
 * launches the queue head. Compass, accelerometer and magnetometer checks finish in
 * onSensorChanged, while Wi-Fi, Bluetooth, light sensor and gyroscope checks are started through
 * RunLogicBuilder and come back on the "runparallelresult" and "confirmparallelresult" topics. A
 * result sent through updateTestResult marks its row, drops the queue head and calls initTest
 * again, and an empty queue schedules ReportProgressRunnable. The per-test boolean flags are
 * shared state: they hold the suite setting only during loading, and afterwards are true only
 * while their own test runs, which is how sensor callbacks ignore tests not in progress.
 */
package com.pelritix.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import garteto.confirm.ConfirmBuilder;
import garteto.confirm.RunLogicBuilder;
import garteto.eventbus.EventBus;
import garteto.b.StatusItem;
import garteto.b.StatusListAdapter;
import garteto.annotations.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the single SensorEventListener for every sensor test, so one
 * registration target (this) receives compass, accelerometer and magnetometer events and
 * onSensorChanged separates them by sensor type and active flag.
 */
public class FragmentContainerAutomatedReviewActivity extends SDKContainerActivity implements SensorEventListener {

    ListView resultListView;
    LinearLayout bottomLayout;
    private TextView titleText;
    /**
     * Created in loadConfigurations over testItems once every row is added; updateTestResult
     * changes a row's status and then calls notifyDataSetChanged so the list redraws.
     */
    StatusListAdapter resultAdapter;
    ImageView leftIcon;
    ImageView rightIcon;
    /**
     * Assigned this in onCreate and used as the Context for logging, RunLogicBuilder,
     * ConfirmBuilder and the list adapter.
     */
    Context context;
    private static final String TAG = "FragmentContainerAutomatedReviewActivity";
    /**
     * onActivityResult re-runs checkGpsAndRun for this request code, so coming back from settings
     * re-checks location before starting the saved test.
     */
    static final int SETTINGS_REQUEST_CODE = 1001;
    String testName;
    /**
     * One row per enabled test in queue order, with status -1 until a result is recorded;
     * updateTestResult finds rows by label, so labels must match the queue strings and the cases
     * in getSdkTestId exactly.
     */
    private ArrayList<StatusItem> testItems = new ArrayList<>();
    /**
     * 0 before anything runs, 1 once a run is received or a test is launched, 2 after reportCode
     * has sent the final result.
     */
    int testState = 0;
    Result lastConfirmResult;
    DeviceUtils deviceUtils;
    private static final int UNUSED_REQUEST_CODE = 102;

    /**
     * Each flag first holds the suite setting read in loadConfigurations, is then reset to false,
     * and is set true again only by its start method while that test runs; onSensorChanged and
     * updateTestResult rely on this second meaning.
     */
    boolean compassEnabled;
    boolean accelerometerEnabled;
    boolean lightSensorEnabled;
    boolean gyroscopeEnabled;
    boolean bluetoothEnabled;
    boolean wifiEnabled;
    boolean magnetometerEnabled;
    private ArrayList<Integer> pendingIds = new ArrayList<>();

    private SensorManager sensorManager;
    private Sensor accelerometer, magnetometer;
    private Sensor unusedSensor;
    private Sensor secondUnusedSensor;
    private Sensor thirdUnusedSensor;
    private List<Sensor> compassSensors;

    int compassValue = 0;
    /**
     * Kept across sensor events: the first holds the first nonzero heading and the second the
     * latest one; nothing in this class resets them.
     */
    float firstCompassReading = 0, secondCompassReading = 0;

    /**
     * Only the timer most recently created by startTimer is referenced, so cancelTimer reaches
     * that one alone.
     */
    TestTimeoutTimer testTimer;
    /**
     * Read only by sendPendingResults, where true records unrun tests with result 0 and false
     * records them with result 2.
     */
    boolean isNext = false;
    /**
     * Labels still to run; index 0 is the test in progress, read by reportQueuedResult and removed
     * by updateTestResult once that test's result is sent.
     */
    ArrayList<String> testQueue = new ArrayList<>();
    /**
     * Created in loadConfigurations, so it stays null until a runValues event has arrived;
     * reportCode sends the whole list as the final data.
     */
    ArrayList<Result> results;
    boolean gpsEnabled = false;

    /**
     * Set by checkGpsAndRun so onActivityResult knows which test to resume after the location
     * prompt; the initial "NA" matches neither the Wifi nor the Bluetooth branch.
     */
    String currentTestName = "NA";

    /**
     * Switches Wi-Fi on only when it is off; any exception is printed and swallowed, so
     * startWifiTest goes on to create the scan either way.
     */
    private void enableWifi() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wifiManager != null) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the exception that follows is
     * caught and printed, and startBluetoothTest still goes on to create its scan.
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
     * Called only after startMagnetometerTest has assigned sensorManager and confirmed that a
     * magnetic field sensor exists.
     */
    private void registerMagnetometer() {
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Called after startAccelerometerTest has assigned sensorManager; the existence check there
     * uses the package feature, not getDefaultSensor.
     */
    private void registerAccelerometer() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * compassSensors.get(0) needs a non-empty orientation sensor list, which startCompassTest
     * checks before calling this.
     */
    private void registerCompass() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "initCompassSensor ", "");
        compassSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, compassSensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Does nothing until startTimer has created a timer; runs on every recorded result, in
     * stopAllTests and in onDestroy.
     */
    final void cancelTimer() {
        if (testTimer != null) {
            testTimer.cancel();
        }
    }

    /**
     * Each test start builds a new TestTimeoutTimer for this activity with 10000 and 1000 and
     * starts it; the old reference is overwritten, which is why updateTestResult cancels before
     * initTest launches the next test.
     */
    private void startTimer() {
        testTimer = new TestTimeoutTimer(this, 10000, 1000);
        testTimer.start();
    }

    /**
     * Records a result for every row still at -1 without sending it: sendResult false goes
     * straight to updateTestResult, so the queue is not popped and no next test starts. For
     * example, with isNext false and rows Wifi at 1 and Bluetooth at -1, only Bluetooth is
     * recorded, with id 1003 and result 2.
     */
    final void sendPendingResults() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "buildTotalResult ", " isNext " + isNext);

        // tests still marked as not run (-1) get a result of their own
        if (isNext) {
            for (int i = 0; i < testItems.size(); i++) {
                if (testItems.get(i).getStatus() == -1) {
                    String label = testItems.get(i).getLabel();
                    buildResult(getSdkTestId(label), label, 0, null, null, null, false);
                }
            }
        } else {
            for (int i = 0; i < testItems.size(); i++) {
                if (testItems.get(i).getStatus() == -1) {
                    String label = testItems.get(i).getLabel();
                    buildResult(getSdkTestId(label), label, 2, null, null, null, false);
                }
            }
        }
    }

    /**
     * Stops sensor events, the timer and the two parallel result topics; "confirm" and "runValues"
     * stay registered here, so a confirm result can still be received afterwards.
     */
    final void stopAllTests() {
        unregisterSensors();
        cancelTimer();
        EventBus.getInstance().unregister(this, "runparallelresult", "confirmparallelresult");
    }

    /**
     * One unregisterListener call removes this listener from every sensor it was registered on;
     * sensorManager is then null until the next sensor test fetches it again from
     * getSystemService.
     */
    private void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * Fails or reports the queue head and sends the result so the queue advances; with an empty
     * queue get(0) throws, and each shown caller wraps the call in try so the exception is only
     * printed.
     */
    void reportQueuedResult(int testResult, int reasonCode) {
        String testIdName = testQueue.get(0);
        buildResult(getSdkTestId(testIdName), testIdName, testResult, reasonCode, null, null, true);
    }

    /**
     * Fills a Result, setting reason, data and exception only when they are non-null. With
     * sendResult true it posts a ResultRunnable on a new Handler two seconds later; with false it
     * calls updateTestResult at once with sendResult false, which marks the row but leaves the
     * queue and the next test untouched.
     */
    final void buildResult(int sdkTestId, String testId, int result, Object reasonCode, Object data, Exception exception, boolean sendResult) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "buildResult ", " testName " + testId);
        Result mResult = new Result();
        mResult.setTestId(testId);
        mResult.setSdkTestId(sdkTestId);
        mResult.setTestResult(result);
        if (reasonCode != null) {
            mResult.setReasonCode(reasonCode);
        }
        if (data != null) {
            mResult.setData(data);
        }
        if (exception != null) {
            mResult.setException(exception);
        }
        if (sendResult) {
            new Handler().postDelayed(new ResultRunnable(this, mResult, testId, result, sendResult), 2000);
        } else {
            updateTestResult(mResult, testId, result, false);
        }
    }

    /**
     * Closes the run on a confirm result in a fixed order: remove the PelriTix lifecycle observer,
     * finish, hand the result to reportObject, then unregister "confirm" and "runValues".
     */
    private void sendConfirmResult(Result mResult, String testId) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendConfirmResultToCommand: ", "");
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(mResult);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }

    /**
     * Appends the result to results, then marks the row with the same label. With sendResult true
     * it clears every test flag, drops the queue head, cancels the timer and calls initTest to
     * launch the next test; with false it only cancels the timer.
     */
    void updateTestResult(Result mResult, String testId, int result, boolean sendResult) {
        results.add(mResult);
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "buildResult ", " mResultList size  " + results.size());
        Log.d("CHECK_COMMON_CODE ", "updateUi " + testId);
        int position = -1;
        // The loop does not break, so if two rows shared a label the last one would be the one
        // updated.
        for (int i = 0; i < testItems.size(); i++) {
            if (testItems.get(i).getLabel().equals(testId)) {
                position = i;
            }
        }
        // A label with no row leaves position at -1: the result is still in results, but no row
        // changes.
        if (position >= 0) {
            StatusItem statusItem = testItems.get(position);
            statusItem.setStatus(result);
            testItems.set(position, statusItem);
            resultAdapter.notifyDataSetChanged();
        }

        if (sendResult) {
            // All flags are cleared, not only the finished test's, so a sensor listener that is
            // still registered cannot report again for any test.
            accelerometerEnabled = false;
            compassEnabled = false;
            bluetoothEnabled = false;
            lightSensorEnabled = false;
            gyroscopeEnabled = false;
            wifiEnabled = false;
            magnetometerEnabled = false;
            // The size check keeps remove(0) from throwing when the queue is already empty.
            if (testQueue.size() > 0) {
                testQueue.remove(0);
            }
            cancelTimer();
            initTest();
        } else {
            cancelTimer();
        }
    }

    /**
     * Reads each test's flag and adds rows and queue entries in a fixed order: Wifi, Bluetooth,
     * CompassTest, LightSensor, Accelerometer, Gyroscope, Magnetometer Sensor. A suite enabling
     * only Gyroscope and Wifi therefore queues Wifi first and Gyroscope second, whatever their
     * order in the JSON; the adapter is then bound and initTest launches the head.
     */
    private void loadConfigurations(DocumentContext readContext) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setUpConfigurations ", "");
        compassEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.CompassTest");
        lightSensorEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.LightSensor");
        accelerometerEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.Accelerometer");
        gyroscopeEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.Gyroscope");
        wifiEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.Wifi");
        bluetoothEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.Bluetooth");
        magnetometerEnabled = isTestActive(readContext, "[\"Automated Reviews\"].run.tests.Magnetometer");

        // results starts as a new empty list every time a configuration is loaded.
        results = new ArrayList<>();

        if (wifiEnabled) {
            // Reset because from here on the flag means this test is running; startWifiTest sets
            // it again when the test actually begins, and the same holds for every block below.
            wifiEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("Wifi");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("Wifi");
        }

        if (bluetoothEnabled) {
            bluetoothEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("Bluetooth");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("Bluetooth");
        }

        if (compassEnabled) {
            compassEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("CompassTest");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("CompassTest");
        }

        if (lightSensorEnabled) {
            lightSensorEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("LightSensor");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("LightSensor");
        }

        if (accelerometerEnabled) {
            accelerometerEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("Accelerometer");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("Accelerometer");
        }

        if (gyroscopeEnabled) {
            gyroscopeEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("Gyroscope");
            statusItem.setStatus(-1);
            testItems.add(statusItem);

            testQueue.add("Gyroscope");
        }

        if (magnetometerEnabled) {
            magnetometerEnabled = false;
            StatusItem statusItem = new StatusItem();
            statusItem.setLabel("Magnetometer Sensor");
            statusItem.setStatus(-1);
            testItems.add(statusItem);
            testQueue.add("Magnetometer Sensor");
        }

        resultAdapter = new StatusListAdapter(context, testItems);
        resultListView.setAdapter(resultAdapter);
        initTest();
    }

    /**
     * Expects an Object[] whose first element is an Integer; only that element is used, as the
     * result code of a Result tagged with sessionId that goes to reportOutcome. initConfiguration
     * passes 10001 here.
     */
    private void sendShowDone(Object object) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "sendShowDone ", "");
        Object[] objArray = (Object[]) object;
        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult((Integer) objArray[0]);
        reportOutcome(result);
    }

    /**
     * Maps a test label to its numeric SDK test id, so "Magnetometer Sensor" gives 7010 and "Wifi"
     * gives 1001; any label without a case, "Camera" for example, gives 0.
     */
    private int getSdkTestId(String testName) {
        int sdkTestId = 0;
        switch (testName) {
            case "Accelerometer":
                sdkTestId = 7001;
                break;
            case "CompassTest":
                sdkTestId = 7003;
                break;
            case "LightSensor":
                sdkTestId = 7004;
                break;
            case "Gyroscope":
                sdkTestId = 7008;
                break;
            case "BackKey":
                sdkTestId = 8008;
                break;
            case "PowerKey":
                sdkTestId = 8009;
                break;
            case "HomeKey":
                sdkTestId = 8007;
                break;
            case "VolumeKey":
                sdkTestId = 8010;
                break;
            case "RecentAppKey":
                sdkTestId = 8011;
                break;
            case "Magnetometer Sensor":
                sdkTestId = 7010;
                break;
            case "Proximity":
                sdkTestId = 7002;
                break;
            case "Wifi":
                sdkTestId = 1001;
                break;
            case "Bluetooth":
                sdkTestId = 1003;
                break;
        }
        return sdkTestId;
    }

    /**
     * Prefixes the query with "$.TestSuite.", so the Wifi query reads $.TestSuite.["Automated
     * Reviews"].run.tests.Wifi. It returns true only when the value there is the Boolean true; a
     * missing path throws inside the try and yields false, and a string "true" or a number also
     * yields false.
     */
    private boolean isTestActive(DocumentContext readContext, String jsonPathQuery) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "isTestActive ", "");
        boolean isActive = false;
        try {
            Object config = readContext.read("$." + "TestSuite"
                    + "." + jsonPathQuery);

            if (config instanceof Boolean) {
                boolean flagObj = (boolean) config;
                if (flagObj) {
                    isActive = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActive;
    }

    /**
     * Keeps the result as lastConfirmResult and closes the activity through sendConfirmResult; the
     * object must be a Result or the cast throws.
     */
    private void handleConfirmResult(Object result) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setTestConfirmResult", "  ");
        lastConfirmResult = (Result) result;
        sendConfirmResult(lastConfirmResult, "confirm");
    }


    /**
     * Thin wrapper over PackageManager.hasSystemFeature for this activity.
     */
    private boolean hasSystemFeature2(final String feature) {
        return this.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Picks the confirm check for the test whose run logic finished and hands the result to
     * ConfirmBuilder under the current sessionId. Any test id other than Wifi, Bluetooth,
     * LightSensor and Gyroscope maps to "NA" and is recorded at once as result 2 with reason 1001,
     * sent so the queue advances.
     */
    void executeConfirm(Result result) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "executeConfirm ", "");
        Log.d("CHECK_COMMON_CODE ", "executeConfirm");
        String testId = result.getTestID();
        String confirmId = "";
        if (testId.equals("Wifi")) {
            confirmId = "wifissidcountgreaterthanzero";
        } else if (testId.equals("Bluetooth")) {
            confirmId = "bluetoothdiscovereddevicecountgreaterthanzero";
        } else if (testId.equals("LightSensor")) {
            confirmId = "intensitychanged";
        } else if (testId.equals("Gyroscope")) {
            confirmId = "checkgyroscope";
        } else {
            confirmId = "NA";
        }

        if (!confirmId.equals("NA")) {
            ConfirmBuilder confirmBuilder = new ConfirmBuilder(context);
            confirmBuilder.executeConfirm(confirmId, true, result, sessionId, null, true);
        } else {
            buildResult(getSdkTestId(testId), testId, 2, 1001, null, null, true);
        }

    }

    /**
     * Starts the Wi-Fi or Bluetooth test only when location is on, or in any case below Android M.
     * With location off on M and later, devices with Play services go through
     * LocationSettingsHelper and GpsStateListener, and others get a dialog. The name is saved
     * first so onActivityResult can resume the same test.
     */
    private void checkGpsAndRun(String currentTestName) {
        this.currentTestName = currentTestName;
        DeviceUtils deviceUtils = new DeviceUtils(this);
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsOn = deviceUtils.isLocationEnabled(locationManager);
        if (isGpsOn) {
            if (currentTestName.equals("Wifi"))
                startWifiTest();

            else if (currentTestName.equals("Bluetooth"))
                startBluetoothTest();

        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "checkGpsEnabled ", " isGooglePlayServicesAvailable " + deviceUtils.isGooglePlayServicesAvailable2(this));
            // Below M the test starts whatever the location state is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (deviceUtils.isGooglePlayServicesAvailable2(this)) {
                    LocationSettingsHelper helper = new LocationSettingsHelper(this);
                    helper.checkLocationSettings(new GpsStateListener(this));

                } else {
                    showGpsDialog(true);
                }
            } else {

                if (currentTestName.equals("Wifi"))
                    startWifiTest();

                else if (currentTestName.equals("Bluetooth"))
                    startBluetoothTest();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; showApiDialog picks the message and is also passed
     * to LocationSettingsDialogListener for the positive button, while the negative button goes to
     * WifiDialogListener.
     */
    private void showGpsDialog(boolean showApiDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.gps_dialog_title));
        builder.setMessage(getString(showApiDialog ? R.string.gps_dialog_message_settings : R.string.gps_dialog_message));
        builder.setPositiveButton(getString(R.string.dialog_positive), new LocationSettingsDialogListener(this, showApiDialog));
        builder.setNegativeButton(getString(R.string.dialog_negative), new WifiDialogListener(this));
        builder.show();
    }


    /**
     * Sends the show-done outcome with code 10001; a failure is logged and rethrown, and onCreate
     * catches it.
     */
    private void initConfiguration() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "initConfiguration ", "");

        try {
            sendShowDone(new Object[]{Integer.valueOf(10001), Integer.valueOf(-1)});
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "initConfiguration ", "error " + e.getMessage());
            throw e;
        }
    }


    /**
     * Launches the queue head or, with an empty queue, schedules ReportProgressRunnable one second
     * later. It runs after loading, after each sent result and after permissions are granted, in
     * which last case it relaunches the same head test.
     */
    private void initTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "initTest ", " ");
        testState = 1;
        Log.d("CHECK_COMMON_CODE ", "initTest ");
        if (testQueue.size() > 0) {
            onError2(testQueue.get(0));
        } else {
            new Handler().postDelayed(new ReportProgressRunnable(this), 1000);
        }
    }

    /**
     * Sets wifiEnabled, switches Wi-Fi on and creates a wifiscan run logic whose JSON carries
     * timeout 20. A created runner has stop() called and the timer started; a null runner clears
     * the flag and is recorded as id 1001, result 2, reason 1001, sent so the queue moves on.
     */
    void startWifiTest() {
        wifiEnabled = true;
        enableWifi();
        try {
            JSONObject jsonObject = new JSONObject("{\"do\":{\"perform\":\"wifiscan\"},\"timeout\":20}");
            TestRunner testRunner = new RunLogicBuilder(context).createRunLogic("wifiscan", "Wifi", jsonObject, true);
            if (testRunner != null) {
                testRunner.stop();
                startTimer();
            } else {
                wifiEnabled = false;
                buildResult(1001, "Wifi", 2, 1001, null, null, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as startWifiTest for a bluetoothscan with timeout 10; a null runner is recorded
     * as id 1003, result 2, reason 1001 and sent.
     */
    void startBluetoothTest() {
        try {
            bluetoothEnabled = true;
            Log.d("BLE_CHECK_SERIAL", "startBluetoothTest");
            enableBluetooth();
            JSONObject jsonObject = new JSONObject("{\"do\":{\"perform\":\"bluetoothscan\"},\"timeout\":10}");
            TestRunner testRunner = new RunLogicBuilder(context).createRunLogic("bluetoothscan", "Bluetooth", jsonObject, true);
            if (testRunner != null) {
                testRunner.stop();
                startTimer();
            } else {
                bluetoothEnabled = false;
                buildResult(1003, "Bluetooth", 2, 1001, null, null, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the compass feature and at least one orientation sensor; if either is missing,
     * 7003 is recorded as result 2 with reason 1012 and sent. Otherwise compassEnabled lets
     * onSensorChanged handle orientation events until a changed heading arrives.
     */
    private void startCompassTest() {
        try {
            boolean isPackageAvailable = hasSystemFeature2("android.hardware.sensor.compass");
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            List<Sensor> sensors = sensorManager
                    .getSensorList(Sensor.TYPE_ORIENTATION);
            if (isPackageAvailable && sensors != null && sensors.size() > 0) {
                compassEnabled = true;
                registerCompass();
                startTimer();
            } else {
                Log.e("NP_PARALLEL", "compass sensor not available");
                compassEnabled = false;
                buildResult(7003, "CompassTest", 2, 1012, null, null, true);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Checks only the accelerometer feature; if it is missing, 7001 is recorded as result 2 with
     * reason 1012 and sent, and otherwise the listener is registered and the timer started.
     */
    private void startAccelerometerTest() {
        try {
            if (hasSystemFeature2(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                accelerometerEnabled = true;
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                registerAccelerometer();
                startTimer();
            } else {
                accelerometerEnabled = false;
                buildResult(7001, "Accelerometer", 2, 1012, null, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a lightsensor run logic with timeout 5; a null runner clears the flag and records
     * 7004 as result 2 with reason 1001, sent so the queue moves on.
     */
    private void startLightSensorTest() {
        try {
            Log.d("CHECK_COMMON_CODE ", "startLightSensor");
            lightSensorEnabled = true;
            JSONObject jsonObject = new JSONObject("{\"do\":{\"perform\":\"lightsensor\"},\"timeout\":5}");
            TestRunner testRunner = new RunLogicBuilder(context).createRunLogic("lightsensor", "LightSensor", jsonObject, true);
            if (testRunner != null) {
                testRunner.stop();
                startTimer();
            } else {
                lightSensorEnabled = false;
                buildResult(7004, "LightSensor", 2, 1001, null, null, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a gyroscope run logic with timeout 10; a null runner clears the flag and records
     * 7008 as result 2 with reason 1001.
     */
    private void startGyroscopeTest() {

        try {
            gyroscopeEnabled = true;
            JSONObject jsonObject = new JSONObject("{\"do\":{\"perform\":\"gyroscope\"},\"timeout\":10}");
            TestRunner testRunner = new RunLogicBuilder(context).createRunLogic("gyroscope", "Gyroscope", jsonObject, true);
            if (testRunner != null) {
                testRunner.stop();
                startTimer();
            } else {
                gyroscopeEnabled = false;
                buildResult(7008, "Gyroscope", 2, 1001, null, null, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for the sensor with getDefaultSensor; null records 7010 as result 2 with reason 1012,
     * and otherwise registration and the timer follow.
     */
    private void startMagnetometerTest() {
        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
                magnetometerEnabled = false;
                buildResult(7010, "Magnetometer Sensor", 2, 1012, null, null, true);
            } else {
                magnetometerEnabled = true;
                registerMagnetometer();
                startTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enters initTest, which launches the queue head again now that its permissions are held.
     */
    @Override
    public void onPermissionGranted() {
        try {
            initTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the queue head as result 2 with reason 1003 and sends it, so the next test starts.
     */
    @Override
    public void onPermissionDenied() {
        try {
            reportQueuedResult(2, 1003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Accuracy changes play no part in any test.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Dispatches a queued label to its start method, with Wifi and Bluetooth passing a permission
     * check first. Labels are the exact strings queued in loadConfigurations; an unknown label
     * only prints and launches nothing.
     */
    private void onError2(String testName) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "launchTest ", " testName " + testName);
        Log.d("CHECK_COMMON_CODE ", "launchTest " + testName);
        switch (testName) {

            case "Wifi":
                requestPermissionsThen(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, testName);
                break;

            case "Accelerometer":
                startAccelerometerTest();
                break;
            case "LightSensor":
                startLightSensorTest();
                break;
            case "Gyroscope":
                startGyroscopeTest();
                break;
            case "CompassTest":
                startCompassTest();
                break;
            case "Magnetometer Sensor":
                startMagnetometerTest();
                break;

            case "Bluetooth":
                requestPermissionsThen(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, testName);
                break;
            default:
                System.out.println("no match");
        }
    }

    /**
     * When every permission is held, Wifi goes through the location check and any other name
     * starts the Bluetooth test directly; otherwise permissions are requested and the outcome
     * returns through onPermissionGranted or onPermissionDenied.
     */
    private void requestPermissionsThen(String[] permissions, String testName) {
        if (permissionHelper.hasAllPermissions(this, permissions)) {
            if (testName.equals("Wifi")) {
                checkGpsAndRun(testName);
            } else {
                startBluetoothTest();
            }
        } else {
            requestPermissions(this, permissions, this);
        }
    }

    /**
     * Stops every test and sends one overall Result carrying sessionId, the given code and the
     * full results list as data.
     */
    @Override
    public void reportCode(int resultCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setTestResult ", " testResultState " + resultCode);
        // 2 marks the run as finished, so the final result is sent only once
        if (testState != 2) {
            testState = 2;
            stopAllTests();
            Result mResult = new Result();
            mResult.setTestId(sessionId);
            mResult.setTestResult(resultCode);
            mResult.setData(results);
            reportResult(mResult);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Request 9001 is the location prompt: RESULT_OK resumes currentTestName, and any other result
     * fails the queue head with reason 1017. SETTINGS_REQUEST_CODE re-checks location, and any
     * other request code fails the head with reason 1002.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onActivityResult ", "requestCode: " + requestCode + "resultCode: " + resultCode);
        if (requestCode == 9001) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onActivityResult", "RESULT_OK ");
            switch (resultCode) {
                case RESULT_OK:
                    gpsEnabled = true;
                    Log.d("GPS_CHECK", "onactivity result isGps " + gpsEnabled);
                    if (gpsEnabled) {

                        if (currentTestName.equals("Wifi"))
                            startWifiTest();
                        else if (currentTestName.equals("Bluetooth"))
                            startBluetoothTest();
                    } else {
                        try {
                            reportQueuedResult(2, 1017);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case RESULT_CANCELED:
                default:
                    try {
                        reportQueuedResult(2, 1017);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (requestCode == SETTINGS_REQUEST_CODE) {
            checkGpsAndRun(currentTestName);
        } else {
            try {
                reportQueuedResult(2, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * super is not called, so the back key only logs and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onBackPressed ", " Back key press ");
    }

    /**
     * Payload is an Object[] of test id, Result and a boolean; only a Result whose id equals
     * sessionId, ignoring case, closes the activity through handleConfirmResult. Results for other
     * ids are logged and dropped, and a malformed payload is caught and logged.
     */
    @Subscribe(value = "confirm")
    public void onConfirmResult(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onConfirmResult: ", "");
            Object[] objArray = (Object[]) object;
            String testId = (String) objArray[0];
            Result mResult = (Result) objArray[1];
            boolean enable = (boolean) objArray[2];

            if (mResult.getTestID().equalsIgnoreCase(sessionId)) {
                handleConfirmResult(mResult);
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onConfirmResult: ", " diff testid confirm received " + mResult.getTestID());

            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onRunFragmentReplace", " exception  " + e.getMessage());
        }
    }


    /**
     * Starts a run: takes the session id from the payload, uses the stored "test_suite" preference
     * or falls back to DeviceUtils.getTestSuite when it is "NA", parses it with JsonPath and loads
     * the configuration, which launches the first test.
     */
    @Subscribe(value = "runValues")
    public void onRunFragmentReplace(Object object) {
        try {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onRunFragmentReplace", " ");
            Object[] objArray = (Object[]) object;
            sessionId = (String) objArray[0];
            testState = 1;
            deviceUtils = new DeviceUtils(context);
            String testSuiteType = deviceUtils.getStringPref("test_suite", "NA");
            if (testSuiteType.equalsIgnoreCase("NA")) {
                testSuiteType = deviceUtils.getTestSuite();
            }
            DocumentContext readContext = JsonPath.using(Configuration.defaultConfiguration()).parse(testSuiteType);
            loadConfigurations(readContext);

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onRunFragmentReplace", " exception  " + e.getMessage());
        }
    }

    /**
     * Binds the views, reads sessionId and testName from the Object[] extra "extra_input",
     * registers for the four event topics and then reports show-done. The bottom bar and close
     * icon start invisible, while their click listeners are attached at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automated_review);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.title_text);
        leftIcon = findViewById(R.id.left_icon);
        rightIcon = findViewById(R.id.right_icon);
        bottomLayout = findViewById(R.id.bottom_layout);
        resultListView = findViewById(R.id.result_list);
        context = this;


        if (getIntent() != null) {
            Intent i = getIntent();
            Object[] objArray = (Object[]) i.getSerializableExtra("extra_input");
            sessionId = (String) objArray[0];
            testName = (String) objArray[1];
            titleText.setText(sessionId);
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onCreate", "mTestId " + sessionId);
        }

        try {
            EventBus.getInstance().register(this, "confirm", "runValues", "runparallelresult", "confirmparallelresult");
            initConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "onCreate", "Exception " + e.getMessage());
        }
        bottomLayout.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        bottomLayout.setOnClickListener(new NextTestImageClickListener(this));
        rightIcon.setOnClickListener(new CloseTestImageClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sensors, the timer and every topic are released here. Some topics may already have been
        // dropped in stopAllTests and sendConfirmResult.
        unregisterSensors();
        cancelTimer();
        EventBus.getInstance().unregister(this, "confirm", "runValues", "runparallelresult", "confirmparallelresult");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Takes the confirm outcome of a parallel test as a Result and, two seconds later, hands it
     * with its test id to ResultTestRunnable.
     */
    @Subscribe(value = "confirmparallelresult")
    public void onConfirmParallelResult(Object object) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onConfirmParallelResult ", "");
        Result result = (Result) object;
        String testName = result.getTestID();
        Log.d("CHECK_COMMON_CODE ", "onConfirmParallelResult for " + testName);
        new Handler().postDelayed(new ResultTestRunnable(this, result, testName), 2000);
    }

    /**
     * A run logic has finished; executeConfirm either starts the matching confirm check or fails
     * the test.
     */
    @Subscribe(value = "runparallelresult")
    public void onRunParallelResult(Object object) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onRunParallelResult ", "");
        Result result = (Result) object;
        Log.d("CHECK_COMMON_CODE ", "onRunParallelResult for " + result.getTestID());
        executeConfirm(result);
    }


    /**
     * Each block runs only when its flag is set and the event comes from the matching sensor type,
     * and clears that flag before buildResult, so events arriving during the two-second send delay
     * cannot report the same test twice.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // compass passes once the heading differs from the first reading
        if (compassEnabled && sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            int currentCompassValue = Math.round(sensorEvent.values[0]);
            float compassReading = sensorEvent.values[0];
            // On the first nonzero heading, secondCompassReading is still 0, so no comparison is
            // made until a second reading arrives. For example, a first reading of 120.4 is
            // reported as 121? No: Math.round(120.4f) gives 120, so the result is 120. A heading
            // of exactly 0 is treated as "no first reading yet", and the next reading becomes the
            // first.
            if (firstCompassReading == 0)
                firstCompassReading = compassReading;
            else
                secondCompassReading = compassReading;

            // Readings 120.4 then 121.7 pass, storing Math.round(121.7) = 122 as compassValue; two
            // equal readings of 120.4 keep waiting.
            if (secondCompassReading != 0 && firstCompassReading != secondCompassReading) {
                compassValue = currentCompassValue;
                compassEnabled = false;
                Map<String, Object> compassData = new HashMap<>();
                compassData.put("Compass sensor value", compassValue);
                buildResult(7003, "CompassTest", 1, null, compassData, null, true);
            }
        }

        if (accelerometerEnabled && sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            double astest_X = sensorEvent.values[0];
            double astest_Y = sensorEvent.values[1];
            double astest_Z = sensorEvent.values[2];
            // All three axes must be nonzero: (0.1, 9.8, 0.2) passes, while (0, 9.8, 0.2) waits
            // for the next event.
            if (astest_X != 0 && astest_Y != 0 && astest_Z != 0) {
                accelerometerEnabled = false;
                buildResult(7001, "Accelerometer", 1, null, null, null, true);
            }
        }

        if (magnetometerEnabled && sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float currentX = sensorEvent.values[0];
            float currentY = sensorEvent.values[1];
            float currentZ = sensorEvent.values[2];
            double fieldStrengthSquareRoot = Math.sqrt(currentX * currentX + currentY * currentY + currentZ * currentZ);
            // Same all-nonzero rule as the accelerometer; the three raw axis values and a change
            // marker go into the result data.
            if (currentX != 0 && currentY != 0 && currentZ != 0) {
                magnetometerEnabled = false;
                Map<String, Object> mResults = new HashMap<>();
                mResults.put("X-axis", currentX);
                mResults.put("Y-axis", currentY);
                mResults.put("Z-axis", currentZ);
                mResults.put("Is sensor change", true);
                buildResult(7010, "Magnetometer Sensor", 1, null, mResults, null, true);
            }
        }
    }


}
