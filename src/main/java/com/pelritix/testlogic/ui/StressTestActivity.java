/*
 * Runs a timed device stress test. The activity reads a JSON test-suite config to decide which
 * loads to switch on: looping videos, web calls, an OpenGL animation, Bluetooth, GPS, Wi-Fi, a
 * busy thread, full brightness, the flash, camera recording and vibration. It turns those loads on
 * and logs battery and usage rows while a one-second timer runs. onCreate calls loadConfiguration,
 * loadThresholds, initViews and startTest in that order, because initViews turns the timeout and
 * thresholds that loadThresholds read into the three result-logic objects. Companion classes such
 * as the timer task, battery receiver, runnables and dialog listeners get the activity and call
 * its package-visible methods, such as recordSample, getData and the finish methods. The three
 * finish paths each end only while testState is not 2 and then set it to 2, so a later call only
 * logs.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.testlogic.BatteryDrainLogic;
import com.pelritix.testlogic.BatteryTempLogic;
import com.pelritix.testlogic.StressPerformanceLogic;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.DeviceUtils2;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import garteto.batterywear.DataLogger;
import garteto.opengl.GlRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * The activity is its own listener for memory trim, location updates, media recorder info and
 * errors, and the recording surface. Most of those callbacks are empty. surfaceCreated is the one
 * that opens the recording camera, and onTrimMemory can end the test.
 */
@SuppressWarnings("deprecation")
public class StressTestActivity
        extends SDKContainerActivity
        implements ComponentCallbacks2, LocationListener, MediaPlayer.OnCompletionListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback {

    /**
     * Ten layout ids, one per looping video. videoViews is sized from this array, so index i in
     * both arrays names the same view, and setUpVideoViews hands that same i to each view's
     * prepared and completion listeners.
     */
    private static final int[] videoViewIds = {
            R.id.video_view1,
            R.id.video_view2,
            R.id.video_view3,
            R.id.video_view4,
            R.id.video_view5,
            R.id.video_view6,
            R.id.video_view7,
            R.id.video_view8,
            R.id.video_view9,
            R.id.video_view10
    };

    private static final String TAG = "StressTestActivity";
    /**
     * This field is static, so the count survives a new activity instance until finishTest resets
     * it to 0. recordSample increments it before building a row, so the first logged row carries
     * index 1.
     */
    public static int sampleIndex;
    /**
     * startTest sets this to timeoutSeconds. onResume restarts the timer after a pause only while
     * this value is nonzero.
     */
    public long remainingSeconds;
    CameraManager cameraManager;
    StressTestBatteryReceiver batteryReceiver;
    DeviceUtils deviceUtils;
    DataLogger dataLogger;
    DeviceUtils2 deviceInfo;
    GLSurfaceView glSurfaceView;
    Vibrator vibrator;
    StressPerformanceLogic performanceTest;
    BatteryManager batteryManager;
    BatteryTempLogic batteryTest;
    BatteryDrainLogic timeoutTest;
    Thread workerThread;
    VideoView[] videoViews = new VideoView[videoViewIds.length];
    LinearLayout topLayout;
    LinearLayout middleLayout;
    LinearLayout recordingLayout;
    TextView timeTextView;
    // 0 = not started, 1 = running, 2 = finished
    int testState = 0;
    /**
     * The default of 1200 seconds (20 minutes) is replaced in initViews by timeoutMinutes * 60.
     * For example, a config timeout of 30 gives 1800.
     */
    long timeoutSeconds = 60 * 20;
    boolean paused = false;
    /**
     * recordSample overwrites this with startTemperature whenever startTemperature is above 0.
     */
    double lastTemperature = 0;
    /**
     * recordSample reads the battery capacity into this field only while it is still 0. A nonzero
     * value written elsewhere is kept as is.
     */
    int batteryLevel = 0;
    int startBatteryLevel = 0;
    boolean bluetoothEnabled;
    boolean gpsEnabled;
    boolean brightnessEnabled;
    boolean threadsEnabled;
    boolean vibrationEnabled;
    boolean flashEnabled;
    boolean webCallEnabled;
    boolean animationEnabled;
    boolean videoRecordingEnabled;
    boolean videoEnabled;
    boolean wifiEnabled;
    /**
     * Selects the default-suite or custom-suite strings for the title label and both dialogs.
     */
    boolean isDefaultSuite = true;
    /**
     * Goes into the fifth column of each logged row, and is also passed to the battery-heat logic
     * on every sample.
     */
    int currentLoad;
    double startTemperature = 0;
    /**
     * Both dialog methods set this before showing their dialog.
     */
    boolean dialogShown = false;
    Camera flashCamera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private Camera recordCamera;
    private MediaRecorder mediaRecorder;
    /**
     * The five thresholds and two record counts below are read as integers by loadThresholds and
     * handed to the logic objects in initViews.
     */
    int ramThreshold;
    int cpuThreshold;
    int diskThreshold;
    int performanceRecordCount;
    int batteryRecordCount;
    int batteryTempThreshold;
    /**
     * Set before registerReceiver runs and cleared after unregistering. Because of this flag,
     * finishTest can run from more than one path without unregistering twice.
     */
    private boolean receiverRegistered = false;
    /**
     * Holds the system brightness setting read in changeDeviceSettings, before the window is
     * forced to full brightness.
     */
    float originalBrightness = 0;
    /**
     * Refreshed only on samples that flush the buffer. Rows in between repeat the last values, and
     * the same values go to the performance logic.
     */
    private float cpuUsage = 0, ramUsage = 0, diskUsage = 0;
    private Timer timer;
    StressTestTimerTask tickTask;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * True only when turnOnBluetooth switched the adapter on itself. restoreDeviceSettings turns
     * Bluetooth off only in that case, so an adapter the user already had on stays on.
     */
    private boolean bluetoothTurnedOnByApp = false;
    private LocationManager locationManager;
    private boolean flashOn = false;
    List<String> enabledTests = new ArrayList<>();
    private WifiManager wifiManager;
    /**
     * Set only when turnOnWifi enables Wi-Fi itself. turnOffWifi reverts Wi-Fi only then, and
     * clears the flag so a repeat call does nothing.
     */
    boolean wifiTurnedOnByApp = false;
    /**
     * Holds formatted rows between flushes. recordSample hands its contents to the data logger and
     * empties it on flush samples.
     */
    List<String> pendingLog = new ArrayList<>();
    /**
     * Rows are flushed when sampleCounter is a multiple of this value or equals 1. With 60,
     * counter values 0, 1, 60 and 120 flush, while 2 through 59 only buffer.
     */
    int logInterval = 60;
    /**
     * Replaced in onCreate by the RAM-based category. readTestConfig appends it to the loading
     * key, so the default gives a path segment such as loading.H.video.
     */
    String deviceCategory = "H";
    int sampleCounter = 0;
    String testUrl = "https://www.google.com/";
    /**
     * Read from the config's run.timeout. initViews converts it to seconds, and it also goes to
     * the drain logic.
     */
    int timeoutMinutes = 0;
    boolean firstRun = true;

    /**
     * Cancels a discovery that is already running so that startDiscovery begins a new scan.
     * getData calls this on each invocation while Bluetooth is enabled. When the adapter is null
     * or off, the method only logs.
     */
    private void startBluetoothDiscovery() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                bluetoothAdapter.startDiscovery();
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "discoverBluetooth ", "bluetooth not enabled");
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "discoverBluetooth ", "bluetooth adapter is null");
        }
    }

    /**
     * Exceptions are logged, not thrown, so a failure here does not stop the rest of
     * restoreDeviceSettings.
     */
    private void turnOffWifi() {
        try {

            if (wifiTurnedOnByApp) {
                wifiManager.setWifiEnabled(false);
                wifiTurnedOnByApp = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setWifiOff ", "error " + e.getMessage());
        }
    }

    /**
     * Disables the adapter whenever it is on. The check that the app turned it on is made by the
     * caller, restoreDeviceSettings, and this method leaves bluetoothTurnedOnByApp unchanged.
     */
    private void turnOffBluetooth() {
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setBluetoothOff ", "error " + e.getMessage());
        }
    }

    /**
     * Needs both fine and coarse location permission. Only then is the locationManager field
     * assigned. While the field stays null, getData and finishTest skip their GPS steps.
     */
    private void turnOnGps() {

        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (permissionHelper.checkPermissions(this, permissions)) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnabled = new DeviceUtils(this).isLocationEnabled(locationManager);
            if (locationEnabled) {
                getLocation();
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setGpsOn ", "location provider not  enabled");
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setGpsOn ", "permission not granted");
        }
    }

    /**
     * Registers this activity for updates every 1000 ms or 1 m, using the network provider when it
     * is on and otherwise GPS. The method then returns the last known GPS fix, falling back to the
     * network fix, so the result can be null. Exceptions, such as a missing permission, are logged
     * and give null. The callers in this class ignore the return value.
     */
    private Location getLocation() {

        Location lastLocation;

        lastLocation = null;
        try {

            if (locationManager != null) {
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
                } else {
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isGpsEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
                    }
                }
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastLocation == null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "getLocation ", "location manager is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "getLocation ", "error " + e.getMessage());
        }
        return lastLocation;
    }

    /**
     * Camera.open() with no id opens the first back-facing camera and returns null when there is
     * none. On an exception, flashCamera keeps its previous value.
     */
    private void openCamera() {
        try {
            flashCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setUpCamera ", "Error " + e.getMessage());
        }
    }

    /**
     * The flash path used before Android M, through the old Camera API. It opens its own camera,
     * applies a flash mode, and starts the preview, which is what lights the torch on this API.
     * The camera stays held in flashCamera until turnOffFlashLegacy releases it.
     */
    private void turnOnFlashLegacy() {
        try {
            openCamera();
            if (flashCamera != null) {
                Camera.Parameters params = flashCamera.getParameters();
                if (params != null) {
                    List<String> supportedFlashModes = params.getSupportedFlashModes();
                    if (supportedFlashModes != null) {
                        // Torch mode is preferred, then FLASH_MODE_ON. flashOn is set only when
                        // one of these was chosen, and finishTest turns the flash off while
                        // flashOn is true or the camera is still held.
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashOn = true;
                        } else {
                            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)){
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                flashOn = true;
                            }
                        }

                    } else {
                        // When the supported-mode list is null, FLASH_MODE_ON is applied but
                        // flashOn stays false. finishTest still turns the flash off here because
                        // flashCamera is non-null.
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                    flashCamera.setParameters(params);
                    flashCamera.startPreview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "flashLightOnLowerApi ", "error " + e.getMessage());
        }
    }

    /**
     * Turns the mode off, stops the preview and releases the camera, then nulls flashCamera so a
     * later openCamera can reopen it. Any exception is logged and the camera reference is left as
     * it was.
     */
    private void turnOffFlashLegacy() {
        try {
            Camera.Parameters params = flashCamera.getParameters();
            if (params != null) {
                if (flashCamera != null) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashCamera.setParameters(params);
                    flashOn = false;
                    flashCamera.stopPreview();
                    flashCamera.release();
                    flashCamera = null;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "flashLightOffLowerApi ", "error " + e.getMessage());
        }
    }


    /**
     * The path for Android M and later, which uses CameraManager torch mode without opening a
     * camera. It requires the flash system feature and CAMERA permission, and it replaces
     * permissionHelper with a new instance before checking.
     */
    private void turnOnFlash() {

        try {

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                permissionHelper = new PermissionHelper();
                if (permissionHelper.checkPermissions(this, permissions)) {
                    cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    if (cameraManager != null) {
                        // The torch is switched on the first listed camera id. An empty id list
                        // makes this index throw, which is caught and logged, leaving flashOn
                        // false.
                        String cameraId = cameraManager.getCameraIdList()[0];
                        cameraManager.setTorchMode(cameraId, true);
                        flashOn = true;
                    }
                } else
                    KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "flashLightOn ", "permission not granted");
            } else
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "flashLightOn ", "feature not supported");
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "flashLightOn ", "error " + e.getMessage());
        }
    }

    /**
     * Fetches the CameraManager again rather than relying on the field. Below M nothing is
     * changed. finishTest calls this only on M and later while flashOn is true.
     */
    private void turnOffFlash() {
        try {

            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = cameraManager.getCameraIdList()[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                cameraManager.setTorchMode(cameraId, false);
                flashOn = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "flashLightOff ", "error " + e.getMessage());
        }
    }

    /**
     * Loads the bundled raw video into all ten views with the volume set to 0 first, then starts
     * each view and attaches listeners indexed by position. onResume calls this on every resume
     * while videoEnabled is true. finishTest clears that flag, restores volume to 90 and nulls the
     * views.
     */
    private void setUpVideoViews() {
        try {
            Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.stress_video);
            deviceUtils.setVolumePercent(0);
            new DeviceUtils(this);
            int videoCount = videoViews.length;
            for (int i = 0; i < videoCount; i++) {
                videoViews[i] = (VideoView) findViewById(videoViewIds[i]);
                videoViews[i].setVideoURI(videoUri);
                videoViews[i].setZOrderOnTop(true);
                videoViews[i].start();
                videoViews[i].setOnPreparedListener(new StressTestPreparedListener(this,i));
                videoViews[i].setOnCompletionListener(new StressTestCompletionListener(this,i));
                videoViews[i].setOnErrorListener(new StressTestErrorListener(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single 1000 ms vibration, skipped when vibration is off or no vibrator service exists. It
     * is package-visible so companion classes can call it.
     */
    final void startVibrate() {
        try {
            if (vibrationEnabled && vibrator != null) {
                vibrator.vibrate(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "startVibrate ", " Exception " + e.getMessage());
        }
    }

    /**
     * The saved brightness comes from the system setting. If that read throws, the same try block
     * skips forcing brightness. A screenBrightness of 1 sets this window to full brightness
     * without changing the system setting.
     */
    private void changeDeviceSettings() {
        try {
            originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            if (brightnessEnabled) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = 1;
                getWindow().setAttributes(lp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "changeDeviceSettings ", "error " + e.getMessage());
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * as soon as it is registered.
     */
    private void registerBatteryReceiver() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiverRegistered = true;
        registerReceiver(batteryReceiver, ifilter);

    }

    /**
     * The flag makes a second call a no-op. Any unregister error is logged rather than thrown.
     */
    private void unregisterBatteryReceiver() {
        try {
            if (receiverRegistered) {
                unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "unregisterReceiver ", "error " + e.getMessage());
        }
    }

    /**
     * Posts the runnable to the UI thread so callers on the timer thread can change views.
     */
    final void hideTestViews() {

        this.runOnUiThread(new StressTestStartRunnable(this));

    }

    /**
     * Same pattern as hideTestViews, posting the stop runnable to the UI thread.
     */
    final void showTestViews() {

        this.runOnUiThread(new StressTestStopRunnable(this));
    }

    /**
     * Renews the radio and location load on each call. Bluetooth discovery runs only when the
     * adapter exists and is on, and location is requested only when turnOnGps stored a manager and
     * location is enabled.
     */
    final void getData() {

        try {

            if (bluetoothEnabled) {
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    startBluetoothDiscovery();
                }
            }

            if (gpsEnabled) {
                if (locationManager != null && deviceUtils.isLocationEnabled(locationManager)) {
                    getLocation();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "getData ", "error " + e.getMessage());
        }
    }

    /**
     * this method is showing dialog asking user to stop test
     */
    final void showStopDialog() {
        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back presses and outside touches cannot dismiss the dialog. Only the
        // OK listener acts on it.
        builder.setCancelable(false);
        String title = getString(isDefaultSuite ? R.string.default_suite_title : R.string.custom_suite_title);
        builder.setTitle(title);
        String message = getString(R.string.exit_warning);
        builder.setMessage(message);
        String ok = getString(R.string.ok);
        builder.setPositiveButton(ok, new StressTestStopDialogListener(this));
        builder.show();

    }

    /**
     * Shows the suite-specific permission message. OK goes to the permission listener and Cancel
     * to the cancel listener. Like the stop dialog, it can only be dismissed through a button.
     */
    final void showConfirmDialog() {
        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        String title;
        String message;
        if (isDefaultSuite) {
            title = getString(R.string.default_suite_title);
            message = getString(R.string.permission_msg);
        } else {
            title = getString(R.string.custom_suite_title);
            message = getString(R.string.custom_permission_msg);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        String ok = getString(R.string.ok);
        String cancel = getString(R.string.cancel);
        builder.setPositiveButton(ok, new StressTestPermissionDialogListener(this));
        builder.setNegativeButton(cancel, new StressTestDialogCancelListener(this));
        builder.show();

    }

    /**
     * Builds one CSV-style row: index, epoch seconds, battery level, current reading, load, and
     * the three usage figures. Every call feeds the battery-heat, drain and performance logic.
     * Rows are buffered, and only flush samples refresh the usage figures and write the buffer to
     * the data logger.
     */
    final void recordSample() {


        sampleIndex++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (batteryLevel == 0)
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        // Milliseconds divided by 1000 gives whole seconds, so 5_999 ms becomes 5.
        long now = System.currentTimeMillis() / 1000;
        if (startTemperature > 0) {
            lastTemperature = startTemperature;
        }
        long batteryDrainRate = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // BATTERY_PROPERTY_CURRENT_NOW is read only on Lollipop and later. Older versions
                // log 0.
                batteryDrainRate = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }
            // For this one manufacturer string the reading is scaled by 1000, so 450 becomes
            // 450000. A failure in either read leaves the value already held and is not logged.
            if ("Samsung".equalsIgnoreCase(deviceUtils.getManufacturer())) {
                batteryDrainRate *= 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two calls run on every sample, whether or not a row is flushed.
        batteryTest.addTemperature(currentLoad);
        timeoutTest.addLevel(batteryLevel);
        // On a flush sample the usage figures are refreshed, the new row is appended, and the
        // whole buffer is written.
        if (sampleCounter % logInterval == 0 || sampleCounter == 1) {

            cpuUsage = deviceInfo.getMemoryUsagePercent(this);
            ramUsage = deviceInfo.cpuUsagePercent(this);
            diskUsage = deviceInfo.diskUsagePercentOf(this);
            String data = "\n" + sampleIndex + ", " + now + ", " + batteryLevel + ", " + batteryDrainRate + ", " + currentLoad + ", " + cpuUsage + ", " + ramUsage + ", " + diskUsage;
            pendingLog.add(data);
            // Arrays.asList over a new array gives a fixed-size list of nulls that is as long as
            // the buffer. Collections.copy needs the target to be at least that long: three
            // buffered rows give three slots, all filled. Copying first means the clear below does
            // not empty the list handed to write.
            List<String> sampleList = Arrays.asList(new String[pendingLog.size()]);
            Collections.copy(sampleList, pendingLog);
            pendingLog.clear();
            dataLogger.write(sampleList);


        } else {
            // A buffered row repeats the usage figures from the last flush.
            String data = "\n" + sampleIndex + ", " + now + ", " + batteryLevel + ", " + batteryDrainRate + ", " + currentLoad + ", " + cpuUsage + ", " + ramUsage + ", " + diskUsage;
            pendingLog.add(data);
        }
        performanceTest.addSample(ramUsage, cpuUsage);


    }

    /**
     * Undoes the test's device changes. The timer is stopped early so no tick calls recordSample
     * during teardown. Every step is in one try block, so an exception in an early step skips the
     * later ones and is only logged. sampleIndex resets here.
     */
    final void finishTest() {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "finishTest ", "");
            unmuteSound();
            sampleIndex = 0;
            stopTimer();
            unregisterBatteryReceiver();
            restoreDeviceSettings();
            firstRun = false;
            if (flashEnabled) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later the torch is turned off only when flashOn is true. The legacy
                    // path also runs when a camera is still held, which covers the null-mode-list
                    // case.
                    if (flashOn) turnOffFlash();
                } else {
                    if (flashOn || flashCamera != null) turnOffFlashLegacy();
                }
            }
            if (videoEnabled) {
                deviceUtils.setVolumePercent(90);
                // Clearing videoEnabled stops onResume from setting the videos up again after the
                // test has ended.
                videoEnabled = false;
                for (int i = 0; i < videoViews.length; i++) {
                    if (videoViews[i] != null) {
                        videoViews[i].stopPlayback();
                        videoViews[i].suspend();
                        videoViews[i] = null;
                    }
                }

            }
            if (threadsEnabled) {
                if (workerThread != null && workerThread.isAlive()) {
                    // interrupt only asks the busy thread to stop. It ends only if its runnable
                    // checks the interrupt.
                    workerThread.interrupt();
                }
            }
            if (videoRecordingEnabled) {
                releaseMediaRecorder();
            }
            if (vibrationEnabled) {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
            if (gpsEnabled && locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "finishTest ", "error " + e.getMessage());
        }
    }

    /**
     * Creates a new Timer each time. The first tick runs at once, then one runs every 1000 ms.
     * onResume calls this only after a pause, and the pause has already stopped the previous
     * timer.
     */
    final void startTimer() {
        timer = new Timer();
        tickTask = new StressTestTimerTask(this);
        timer.schedule(tickTask, 0, 1000);
    }

    /**
     * Cancels and purges the timer, then drops it. A repeat call finds it null and only cancels
     * the already-cancelled task again.
     */
    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
        }
    }

    /**
     * Closes the logger only while it is open. The finish paths call this, and so does onDestroy,
     * which then finds it closed after a normal finish.
     */
    private void flushDataLogger() {
        if (dataLogger != null && dataLogger.isOpen()) {
            dataLogger.close();
        }
    }

    /**
     * Calls close directly, without the isOpen check, and returns the File that close gives back.
     * finishWithState calls this right after flushDataLogger.
     */
    private File getResultFile() {
        final File result;
        result = dataLogger.close();
        return result;
    }

    /**
     * The finish path for an exception thrown during onCreate setup. It tears down, closes the
     * logger and finishes. It then reports top-level result 20004 with reason 4 and the exception,
     * plus the battery, drain and performance sub-results in that order.
     */
    private void handleSetupError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setUpTestError ", " error message " + e.getMessage());
        if (testState != 2) {


            finishTest();
            flushDataLogger();
            finish();
            testState = 2;
            // Setup can fail before initViews creates the logic objects, so no-argument instances
            // are made here to build the exception results.
            if (batteryTest == null) {
                batteryTest = new BatteryTempLogic();
            }

            Result batteryResult = batteryTest.resultForException(e);
            if (timeoutTest == null) {
                timeoutTest = new BatteryDrainLogic();
            }

            Result timeoutResult = timeoutTest.resultForException(e);
            if (performanceTest == null) {
                performanceTest = new StressPerformanceLogic();
            }

            Result performanceResult = performanceTest.createExceptionResult(e);

            Object[] results = {
                    batteryResult, timeoutResult, performanceResult
            };
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            result.setData(results);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Maps a config key to its flag. Flags are only ever set to true here, and unknown keys are
     * ignored.
     */
    private void enableFeature(String tag) {
        boolean enabled;
        switch (tag) {
            case "animation":
                animationEnabled = true;
                break;
            case "threads":
                threadsEnabled = true;
                break;
            case "brightness":
                brightnessEnabled = true;
                break;
            case "vibration":
                vibrationEnabled = true;
                break;
            case "flash":
                flashEnabled = true;
                break;
            case "videorecording":
                videoRecordingEnabled = true;
                break;
            case "video":
                // Two listed device models keep video off even when the config turns it on.
                if (deviceUtils.getModel().equalsIgnoreCase("LG-F620L") || deviceUtils.getModel().equalsIgnoreCase("Redmi Note 7S")) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                videoEnabled = enabled;
                break;
            case "webcall":
                webCallEnabled = true;
                break;
            case "wifi":
                wifiEnabled = true;
                break;
            case "bluetooth":
                bluetoothEnabled = true;
                break;
            case "gps":
                gpsEnabled = true;
                break;
            default:
                break;
        }
    }


    /**
     * Builds a path such as $.TestSuite.["Stress Test"].run.loading.H.video and enables the
     * feature only when the value is Boolean true. False or non-Boolean values change nothing. A
     * missing path makes JsonPath throw under its default configuration, and the rethrow lets
     * onCreate end through handleSetupError.
     */
    private void readTestConfig(String name, String parent, DocumentContext context) {

        try {
            String path = "$.TestSuite." + parent + deviceCategory + "." + name;

            Object value = context.read(path);
            if (value instanceof Boolean) {
                if ((boolean) value) {
                    enableFeature(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Lists the eleven feature keys and reads each from the suite JSON. The JSON comes from the
     * test_suite preference, or from deviceUtils.getTestSuite when the preference is "NA" in any
     * case. The string is parsed once and shared by every lookup. startTest later clears
     * enabledTests.
     */
    private void loadConfiguration() {

        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "initConfiguration ", " ");
            final String suiteType = "Stress Test";
            enabledTests.add("video");
            enabledTests.add("webcall");
            enabledTests.add("animation");
            enabledTests.add("bluetooth");
            enabledTests.add("gps");
            enabledTests.add("threads");
            enabledTests.add("wifi");
            enabledTests.add("brightness");
            enabledTests.add("flash");
            enabledTests.add("videorecording");
            enabledTests.add("vibration");



            String testSuiteId = deviceUtils.getStringPref("test_suite", "NA");
            if (testSuiteId.equalsIgnoreCase("NA")) {
                testSuiteId = deviceUtils.getTestSuite();
            }
            DocumentContext context = JsonPath.using(Configuration.defaultConfiguration())
                    .parse(testSuiteId);

            for (int i = 0; i < enabledTests.size(); i++) {
                readTestConfig(enabledTests.get(i), "[" + "\"" + suiteType + "\"" + "]" + ".run." + "loading.", context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the run timeout, three usage thresholds, the battery temperature threshold and two
     * record counts from the same JSON source. The record-count keys contain spaces, so they use
     * bracket notation. Each value is cast to Integer, so a missing key or a non-integer value
     * such as 2.5 throws, and the rethrow ends setup through handleSetupError.
     */
    private void loadThresholds() {
        try {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "initThresholds ", " ");
            final String suiteType = "Stress Test";

            String testSuiteId = deviceUtils.getStringPref("test_suite", "NA");
            if (testSuiteId.equalsIgnoreCase("NA")) {
                testSuiteId = deviceUtils.getTestSuite();
            }
            DocumentContext context = JsonPath.using(Configuration.defaultConfiguration())
                    .parse(testSuiteId);

            timeoutMinutes = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "timeout" );
            batteryTempThreshold = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "thresholds." + "batterytempthreshold" );
            cpuThreshold = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "thresholds." + "cputhreshold" );
            ramThreshold = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "thresholds." + "ramthreshold" );
            diskThreshold = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "thresholds." + "diskthreshold" );
            batteryRecordCount = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "recordcheckcount." + "[" +"\""+ "Stress Battery Heating" + "\""+"]");
            performanceRecordCount = (Integer) context.read("$.TestSuite."  + "[" + "\"" + suiteType + "\"" + "]" + ".run." + "recordcheckcount." + "[" +"\""+ "Stress Performance" + "\""+"]");

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The brightness restore is posted to the UI thread and skipped once the activity is
     * finishing. Bluetooth is turned off only when the app turned it on. turnOffWifi checks its
     * own flag.
     */
    private void restoreDeviceSettings() {
        try {
            if (brightnessEnabled && !isFinishing()) {
                runOnUiThread(new StressTestBrightnessRunnable(this));
            }
            if (bluetoothEnabled && bluetoothTurnedOnByApp) {

                turnOffBluetooth();

            }
            if (wifiEnabled) {
                turnOffWifi();
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "restoreDeviceSettings ", "error " + e.getMessage());
        }
    }

    /**
     * Each call starts a new WebCallTask while web calls are enabled.
     */
    final void startWebCall() {

        if (webCallEnabled) {
            WebCallTask task = new WebCallTask(this);
            task.execute();
        }
    }

    /**
     * Registers this activity for surface callbacks. surfaceCreated then opens the camera and
     * starts recording. Removing the callback first keeps repeated calls from onResume from adding
     * it twice. Without a camera feature nothing is set up.
     */
    private void prepareVideoPreview() {
        try {
            if (videoRecordingEnabled) {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    initRecordingView();
                    surfaceHolder = surfaceView.getHolder();
                    surfaceHolder.removeCallback(this);
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
            } else {
                recordingLayout.setVisibility(View.INVISIBLE);
                surfaceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "recordVideo ", "error " + e.getMessage());
        }
    }

    private void initRecordingView() {
    }

    /**
     * Opens camera 0 with a 90 degree display orientation and turns the shutter sound off on 4.2
     * and later, then starts recording. A recording failure releases the recorder and camera. A
     * null camera ends the test with 20002 and 2203. An exception from open, such as the camera
     * being in use, is only logged.
     */
    final void setUpRecordingCamera() {

        try {

            recordCamera = Camera.open(0);
            if (recordCamera != null) {

                recordCamera.setDisplayOrientation(90);
                Camera.Parameters parameters = recordCamera.getParameters();
                recordCamera.setParameters(parameters);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    recordCamera.enableShutterSound(false);
                }

                try {
                    startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setUpcameraForRecording ", "error " + e.getMessage());
                    releaseMediaRecorder();
                }
            } else {
                finishWithReason(20002, 2203);
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setUpcameraForRecording", "Error " + e.getMessage());
        }


    }


    /**
     * Must run after loadThresholds, since it uses the timeout and thresholds. For example,
     * timeoutMinutes 15 gives timeoutSeconds 900. It fetches BatteryManager only on Lollipop and
     * later, and the other code uses it only under the same version check. It adds the GL view
     * when animation is on and builds the three logic objects. Exceptions are rethrown to
     * onCreate.
     */
    protected void initViews() {

        try {
            timeoutSeconds = timeoutMinutes * 60;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            }
            // A sessionId equal to the default-suite string sets isDefaultSuite, ignoring case.
            if (sessionId.equalsIgnoreCase(getString(R.string.default_suite))) {
                isDefaultSuite = true;
            }
            timeTextView = (TextView) findViewById(R.id.textview_time);
            TextView titleTextView = (TextView) findViewById(R.id.textview_label);
            surfaceView = (SurfaceView) findViewById(R.id.previewholder);
            if (animationEnabled) {
                final LinearLayout animationLayout = (LinearLayout) findViewById(R.id.opengl_container);
                glSurfaceView = new GLSurfaceView(getApplication());
                GlRenderer renderer = new GlRenderer();
                renderer.getRenderer();
                glSurfaceView.setRenderer(renderer.getRenderer());
                animationLayout.addView(glSurfaceView);
            }
            String suiteName = isDefaultSuite  ? getString(R.string.default_suite_label)  : getString(R.string.custom_suite_label);
            titleTextView.setText(suiteName);
            permissionHelper = new PermissionHelper();
            batteryTest = new BatteryTempLogic(this,batteryTempThreshold,batteryRecordCount);
            timeoutTest = new BatteryDrainLogic(this, timeoutMinutes);
            performanceTest = new StressPerformanceLogic(this,cpuThreshold,ramThreshold,performanceRecordCount);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Follows the order MediaRecorder needs. The camera is unlocked before setCamera, the sources
     * are set before setProfile because the profile sets the format and encoders, and the output
     * and limits are set before prepare and start. Recording stops itself after 60 seconds, which
     * onInfo records. Any failure releases the recorder and camera.
     */
    protected void startRecording() {
        try {

            maxDurationReached = false;
            mediaRecorder = new MediaRecorder();

            recordCamera.unlock();
            mediaRecorder.setCamera(recordCamera);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //set the camera profile for recording
            if (Build.MODEL.equalsIgnoreCase("VITA") ||
                    Build.MODEL.equalsIgnoreCase("Nova_P2") ||
                    Build.MODEL.equalsIgnoreCase("Lenovo TB3-710I")) {
                CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                profile.quality = CamcorderProfile.QUALITY_HIGH;
                profile.videoCodec = MediaRecorder.VideoEncoder.H264;
                profile.videoFrameRate = 15;
                mediaRecorder.setProfile(profile);
            } else {
                mediaRecorder.setProfile(CamcorderProfile.get(getCamcorderQuality()));
            }
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOrientationHint(getRecordingOrientation());
            mediaRecorder.setOutputFile(getOutputFilePath());
            mediaRecorder.setMaxDuration(60 * 1000); // Set max duration 60 sec.
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "startRecording", "Error " + e.getMessage());
            releaseMediaRecorder();
        }

    }

    /**
     * Matches the 90 degree display orientation set on the camera. It is protected, so a subclass
     * can change it.
     */
    protected int getRecordingOrientation() {
        return 90;
    }

    /**
     * Unmutes the system and music streams during teardown. Failures are logged.
     */
    private void unmuteSound() {
        try {
            AudioManager mAmanager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
            mAmanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            mAmanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "unMuteSound ", "error " + e.getMessage());
        }
    }

    /**
     * Uses one fixed file in the external storage root, deleted and recreated on each recording,
     * so every run overwrites the last one. If creating the file fails, the path is still returned
     * and the error logged.
     */
    private String getOutputFilePath() {
        File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/back_camera" + ".mp4");
        try {
            if (outputFile.exists()) outputFile.delete();

            outputFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "getOutPutFile ", "error " + e.getMessage());
        }

        return outputFile.getAbsolutePath();
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when nothing valid was recorded. Catching it
     * lets reset and release still run. The camera is released whether or not a recorder existed,
     * so repeat calls from finishTest and onPause only reach releaseCamera.
     */
    private void releaseMediaRecorder() {
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "releaseMediaRecorder ", "error " + e.getMessage());
        }
    }

    /**
     * lock takes the camera back from the recorder, which startRecording unlocked, before it is
     * released and nulled.
     */
    private void releaseCamera() {
        try {

            if (recordCamera != null) {
                recordCamera.stopPreview();
                recordCamera.lock();
                recordCamera.release();
                recordCamera = null;
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "releaseCamera", "Error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * For camera 0, this prefers 720p, then 480p, and otherwise returns QUALITY_HIGH. For example,
     * a camera with 480p but no 720p gets QUALITY_480P. Before Honeycomb it returns high when
     * available, otherwise low.
     */
    private int getCamcorderQuality() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P))
                return CamcorderProfile.QUALITY_720P;
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_480P))
                return CamcorderProfile.QUALITY_480P;
            else
                return CamcorderProfile.QUALITY_HIGH;
        }
        if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_HIGH))
            return CamcorderProfile.QUALITY_HIGH;
        else return CamcorderProfile.QUALITY_LOW;

    }

    /**
     * Posts the message to the UI thread inside a StressTestStatusTextRunnable, so callers off the
     * UI thread can use it.
     */
    void showToast(String message) {

        this.runOnUiThread(new StressTestStatusTextRunnable(this, message));

    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5,
     * formatted as "01 : 02 : 05", while 125 gives "02 : 05" with no hours field.
     */
    String formatDuration(int duration) {

        int hours = duration / 3600;
        int mins = ((duration % 3600) / 60);
        int seconds = ((duration % 3600) % 60);
        String output;
        if (hours > 0) {
            output = twoDigits(hours) + " : " + twoDigits(mins) + " : " + twoDigits(seconds);

        } else {
            output = twoDigits(mins) + " : " + twoDigits(seconds);
        }
        return output;
    }

    /**
     * 0 gives "00", 1 to 9 get a leading zero, and 10 or more are printed as they are.
     */
    private String twoDigits(int num) {
        if (num == 0) {
            return "00";
        } else if (num / 10 == 0) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Ends the test with a given state and reason. It tears down, closes the logger and finishes,
     * then builds the three sub-results with resultForState(2, reasonCode) and reports them. The
     * callers in this class are the permission denial in onCreate (20003, 1003), a null recording
     * camera (20002, 2203) and onTrimMemory.
     */
    public void finishWithReason(int state, final int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setUpResult", "state " + state + " reason " + reasonCode);
        if (testState != 2) {
            finishTest();
            flushDataLogger();
            finish();
            testState = 2;
            // No-argument fallbacks cover calls made before initViews, such as the
            // permission-denied path.
            if (batteryTest == null) {
                batteryTest = new BatteryTempLogic();
            }
            Result batteryResult = batteryTest.resultForState(2, reasonCode);
            if (timeoutTest == null) {
                timeoutTest = new BatteryDrainLogic();
            }
            Result timeoutResult = timeoutTest.resultForState(2, reasonCode);
            if (performanceTest == null) {
                performanceTest = new StressPerformanceLogic();
            }
            Result performanceResult = performanceTest.createStateResult(2, reasonCode);
            Object[] results = {batteryResult, timeoutResult, performanceResult};
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(state);
            result.setReasonCode(reasonCode);
            result.setData(results);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * The finish path that reports the logged data. It closes the logger to get the result file
     * and builds each sub-result from that file. It creates no fallback objects and sets no reason
     * code, so it must only run after initViews has built the three logic objects.
     */
    public void finishWithState(int state) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setUpResult", "state " + state);
        if (testState != 2) {

            finishTest();
            flushDataLogger();
            File file = getResultFile();
            finish();
            testState = 2;
            Result batteryResult = batteryTest.getResult(file);
            Result timeoutResult = timeoutTest.buildResult(file);
            Result performanceResult = performanceTest.getResult(file);

            Object[] results = {
                    batteryResult, timeoutResult, performanceResult
            };

            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(state);
            result.setData(results);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * The recorder needs the preview Surface, so recording starts only once it exists. Each new
     * surface, such as after a resume, opens the camera again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setUpRecordingCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The recorder and camera are released in onPause and finishTest, not here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Left empty, so the back key does not leave the test. It ends through the finish paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The video views use their own completion listeners, so this activity-level callback does
     * nothing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Keeps the screen on and takes sessionId from the ResultPayload label in the extra_input
     * extra. A missing extra makes getLabel throw, which sends setup to handleSetupError. If all
     * eight permissions are granted, setup runs in the order that initViews relies on. Otherwise
     * the test ends with 20003 and 1003.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //make sure screen stays on...
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_stress_testr_ui_updated);
        try {

            if (getIntent() != null) {
                sessionId = ((ResultPayload) getIntent().getSerializableExtra("extra_input")).getLabel();
            }

            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.RECORD_AUDIO};
            if (permissionHelper.checkPermissions(this, permissions)) {
                deviceUtils = new DeviceUtils(this);
                dataLogger = new DataLogger(this);
                deviceInfo = new DeviceUtils2(this);
                deviceInfo.initStats();
                deviceCategory = deviceInfo.getDeviceCategoryByRam(this);
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onCreate ", "deviceCategory " + deviceCategory);
                topLayout = (LinearLayout) findViewById(R.id.toplayout);
                middleLayout = (LinearLayout) findViewById(R.id.middlelayout);
                recordingLayout = (LinearLayout) findViewById(R.id.recordinglayout);
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                batteryReceiver = new StressTestBatteryReceiver(this);
                // The receiver is registered before the config is loaded. If a later step throws,
                // the teardown in handleSetupError unregisters it through receiverRegistered.
                registerBatteryReceiver();
                loadConfiguration();
                loadThresholds();
                initViews();
                startTest();
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onCreate ", "permissions not granted ");
                // Creates the helpers on the denied path too, so the logger and utility calls
                // during finishWithReason have objects to act on.
                deviceUtils = new DeviceUtils(this);
                dataLogger = new DataLogger(this);
                deviceInfo = new DeviceUtils2(this);
                finishWithReason(20003, 1003);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "onCreate ", "Exception  " + ex.getMessage());
            handleSetupError(ex);
        }
    }

    /**
     * Marks the test running, opens the logger, saves and forces brightness, records the starting
     * battery level and arms the countdown. It then starts the timer before turning on each
     * enabled load. The flash is skipped when video recording is on, which leaves the camera to
     * the recorder.
     */
    private void startTest() {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "startTest ", "");
        testState = 1;
        dataLogger.open();
        enabledTests.clear();
        changeDeviceSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        remainingSeconds = timeoutSeconds;

        if (flashEnabled && !videoRecordingEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                turnOnFlash();
            } else {
                turnOnFlashLegacy();
            }
        }
        // recordSample copies this value into lastTemperature whenever it is above 0.
        startTemperature = deviceInfo.getDesignedCapacity();
        startTimer();
        if (bluetoothEnabled) {
            turnOnBluetooth();
        }
        if (webCallEnabled) {
            startWebCall();
        }

        if (gpsEnabled) {
            turnOnGps();
        }

        if (wifiEnabled) {
            turnOnWifi();
        }

        if (threadsEnabled) {
            workerThread = new Thread(new StressTestSpinWaitRunnable(this));
            workerThread.start();
        }

        if (videoRecordingEnabled) {
            prepareVideoPreview();
        }

        if (vibrationEnabled) {
            startVibrate();
        }
    }

    /**
     * Needs coarse location and both Bluetooth permissions. The flag is set before enable, and
     * since enable returns before the adapter is on, early getData calls may skip discovery. On a
     * device with no adapter, getDefaultAdapter gives null, and the resulting exception is logged.
     */
    private void turnOnBluetooth() {
        try {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            if (permissionHelper.checkPermissions(this, permissions)) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothTurnedOnByApp = true;
                    bluetoothAdapter.enable();
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setBluetoothOn ", "permission not granted");
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setBluetoothOn ", "error " + e.getMessage());
        }
    }

    /**
     * On a release string of exactly "6.0", Wi-Fi is touched only when a GPS or network location
     * provider is on. Other releases skip that check. Both branches enable Wi-Fi if needed,
     * marking wifiTurnedOnByApp, and start a scan. A null WifiManager ends the method silently.
     */
    private void turnOnWifi() {
        try {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (permissionHelper.checkPermissions(this, permissions)) {
                if (Build.VERSION.RELEASE.equalsIgnoreCase("6.0")) {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    boolean gps_enabled = false;
                    boolean network_enabled = false;
                    if (locationManager != null)
                        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (locationManager != null)
                        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (gps_enabled || network_enabled) {
                        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager == null) return;
                        if (wifiManager.isWifiEnabled()) {
                            wifiManager.startScan();
                        } else {
                            wifiTurnedOnByApp = true;
                            wifiManager.setWifiEnabled(true);
                            wifiManager.startScan();
                        }
                    } else {
                        KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setWifi ", "gps provider not enabled");
                    }
                } else {
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager == null) return;
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.startScan();
                    } else {
                        wifiTurnedOnByApp = true;
                        wifiManager.setWifiEnabled(true);
                        wifiManager.startScan();
                    }
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "setWifi ", "permission not granted");
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "setWifi ", "error " + e.getMessage());
        }
    }

    /**
     * Closes the logger if no finish path closed it already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            flushDataLogger();

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "onDestroy ", "error " + e.getMessage());
        }
    }


    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {

    }

    /**
     * startRecording resets this flag, and onInfo sets it when the 60 second limit is hit.
     */
    boolean maxDurationReached = false;

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            maxDurationReached = true;
        }
    }

    /**
     * Fixes delivered here are discarded. The location requests are not used for their results.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Stops the timer and releases the recorder and camera while the activity is paused, without
     * calling finishTest. Flash, radios, the busy thread and brightness stay as they were. The
     * paused flag lets onResume restart the timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {

            if (glSurfaceView != null) {
                glSurfaceView.onPause();
            }
            paused = true;
            stopTimer();
            releaseMediaRecorder();
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "onPause ", "error " + e.getMessage());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Resumes the GL view and restarts the timer only after a pause while time remains. It also
     * sets the videos up again and re-registers the recording surface whenever those features are
     * still enabled.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (glSurfaceView != null) {
                glSurfaceView.onResume();
            }
            if (paused) {
                // On the first resume after onCreate, paused is false, so startTest's timer is not
                // duplicated. After a pause with remainingSeconds at 300, a new timer starts.
                if (remainingSeconds != 0) startTimer();
            }
            paused = false;

            if (videoEnabled) {
                setUpVideoViews();
            }
            if (videoRecordingEnabled) {
                prepareVideoPreview();
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, "StressTestActivity", "onResume ", "error " + e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Repeats the stop from onPause. The null check in stopTimer makes the second call harmless.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * Ends the test with state 20003 at three levels: complete (4510), running critical (4509) and
     * running low (4511). Any level not listed here also ends it with 4511. The moderate, running
     * moderate, UI hidden and background levels are only logged.
     */
    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_COMPLETE");
                finishWithReason(20003, 4510);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_MODERATE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_RUNNING_CRITICAL");
                finishWithReason(20003, 4509);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_RUNNING_LOW");
                finishWithReason(20003, 4511);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_UI_HIDDEN");
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "TRIM_MEMORY_BACKGROUND");
                break;
            default:
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "StressTestActivity", "onTrimMemory", "default");
                finishWithReason(20003, 4511);
                break;

        }
    }
}
