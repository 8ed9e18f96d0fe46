/*
 * Runs a battery wear test as an activity. onCreate reads the session label and the test-suite
 * JSON, switches on the requested load features (brightness, flash, vibration, tone), turns
 * Bluetooth off, and starts a one-second Timer that runs BatteryMonitorTask. fetchBatteryInfo
 * turns each current reading into a scaled value, queues CSV rows for BatteryLogWriter and stores
 * each sample in BatteryDatabase. At the end the log file is uploaded, and a returned file id
 * starts a result request. Whichever path ends the test (server result, upload error, memory trim
 * or setup failure) calls finishTest, finishes the activity and sends one Result, and resultState
 * 2 blocks any later one. Setup order matters: loadTestParameters, then initialize (minutes to
 * seconds, BatteryManager), then startTest.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.ToneGenerator;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.pelritix.R;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils2;
import com.pelritix.util.DeviceUtils;
import com.pelritix.util.ErrorCallback;
import com.pelritix.util.StatusCallback;
import com.pelritix.util.StressTestResultTask;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import garteto.battery.BatteryDatabase;
import garteto.battery.BatteryDischargeEntry;
import garteto.batterywear.BatteryLogWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ComponentCallbacks2 for onTrimMemory and two callback interfaces. Their methods at
 * the end of the class turn responses and errors into the final result, and StressTestResultTask
 * receives this activity as both of its callbacks.
 */
public class BatteryWearActivity extends SDKContainerActivity implements ComponentCallbacks2, StatusCallback, ErrorCallback {

    private static final String logTag = "BatteryWearActivity";

    BatteryMonitorTask batteryPollTask;
    private Timer timer;
    AppCompatButton actionButton;
    AppCompatTextView statusView;
    AppCompatTextView dischargeTimeView;
    AppCompatTextView elapsedTimeView;
    AppCompatTextView totalTimeView;
    ProgressBar progressBar;
    BatteryManager batteryManager;
    BatteryInfoReceiver batteryReceiver;
    DeviceUtils prefs;
    final String DISCHARGING_STATE = "disCharging";
    /**
     * Static, so one count is shared by every instance of this activity until finishTest resets it
     * to 0. fetchBatteryInfo increments it once per sample and writes it as the first CSV column.
     */
    public static int sampleCount = 0;
    final String CHARGING_STATE = "charging";
    BatteryLogWriter fileLogger;
    DeviceUtils2 deviceInfo;
    /**
     * Dismissed by finishTest when it is showing.
     */
    ProgressDialog progressDialog;

    Vibrator vibrator;
    ToneGenerator toneGenerator;
    CameraManager cameraManager;
    Camera camera;

    int batteryTempThreshold;
    int cpuThreshold;
    int ramThreshold;
    int diskThreshold;

    /**
     * 0 before the start, 1 once startTest runs, 2 once a result has been sent. Every result path
     * checks for 2 first, so only one Result leaves the activity.
     */
    int resultState = 0;
    boolean paused = false;
    /**
     * Copied from timeoutMillis in startTest. onResume restarts the Timer only when this is
     * non-zero, so a test that never started is not resumed.
     */
    public long testDurationSeconds;
    int timeoutMinutes = 0;
    int epochCounter = 0;
    /**
     * Holds seconds once initialize has run (timeoutMinutes * 60, so 20 minutes gives 1200).
     * startTest copies it into testDurationSeconds, and playToneGenerator derives the tone length
     * from it.
     */
    long timeoutMillis = 1200;

    /**
     * fetchBatteryInfo copies designCapacityMah here whenever that is positive. This is the value
     * put in the result JSON and sent with the result request.
     */
    double designedCapacity = 0;
    double designCapacityMah = 0;
    int startBatteryLevel = 0;
    int lastBatteryLevel = 0;
    int endBatteryLevel = 0;
    int dischargeCount = 0;
    /**
     * Replaced by the suite's batteryleveldifference key in loadTestParameters.
     */
    int minBatteryDiff = 20;
    /**
     * fetchBatteryInfo refreshes the usage stats and flushes queued rows when epochCounter is a
     * multiple of this.
     */
    int logInterval = 60;

    private boolean receiverRegistered = false;

    String batteryCycle = "NA";
    String batteryAge = "NA";
    String fgCapacity = "NA";

    String suitePrefix = "H";

    /**
     * loadTestParameters overwrites this from the suite. loadTestSuite enables features only when
     * it equals DISCHARGING_STATE exactly, case included.
     */
    String state = DISCHARGING_STATE;
    int currentLevel;
    int currentBatteryLevel = 0;
    int changeCount = 0;
    int levelChangeSamples = 0;//number of samples collected since battery level change.
    /**
     * Running sum of the scaled current readings since the last level step. A value of 0 makes
     * calculateCapacityOnLevelChange return at once.
     */
    double accumulatedCapacity = 0;
    /**
     * CSV rows waiting to be written. fetchBatteryInfo and uploadLogs hand a copy to fileLogger
     * and then empty this list.
     */
    List<String> pendingLogs = new ArrayList<>();

    float savedBrightness = 0;

    boolean bluetoothTest;
    boolean gpsTest;
    boolean wifiTest;
    boolean brightnessTest;
    boolean flashTest;
    boolean vibrationTest;
    boolean frequencyTest;
    private float cpuUsage = 0;
    private float ramUsage = 0;
    private float diskUsage = 0;
    boolean autoRun = true;
    private BluetoothAdapter mBluetoothAdapter = null;
    private boolean bluetoothToggled = false;
    int errorCode = 0;
    String mFileId = "NA";
    String mServerResponse = "NA";


    boolean dialogShown = false;
    List<String> featureList = new ArrayList<>();


    /**
     * Holds BATTERY_PROPERTY_CURRENT_NOW on Lollipop and later, and chargeCounterFallback below
     * that.
     */
    long chargeCounter = 0;
    int chargeCounterFallback = 0;
    final Handler mainHandler = new Handler();


    private final int channelCount = 1;
    private final int sampleRate = 44100;
    private final int bufferSampleRate = 44100;
    /**
     * One second of samples at 44100 Hz. pcmBytes holds the same second as 16-bit little-endian
     * PCM, two bytes per sample, so it has 88200 entries.
     */
    private final double[] sineSamples = new double[bufferSampleRate];
    private final byte[] pcmBytes = new byte[bufferSampleRate * 2];
    double toneFrequency = 17500; // in hertz
    Handler uiHandler = new Handler();


    private static final String BATTERY_DISCHARGE_LOG = "BATTERY_DISCHARGE_LOGIC";
    long lastEpoch = 0;
    long lastEpochSeconds = 0;
    /**
     * Per-level capacity values added by calculateCapacityOnLevelChange.
     */
    ArrayList<Double> levelSamples = new ArrayList<>();
    /**
     * splitCapacityList appends to this list, and calculateBatteryHealth sums what it holds.
     */
    ArrayList<Double> finalCapacityList = new ArrayList<>();

    private boolean flashOn = false;

    int recordIndex = 0;
    int size = 0;

    int batteryHealth = 0;
    int currentCapacity = 0;


    /**
     * Opens the first back-facing camera through the legacy Camera API; Camera.open returns null
     * when there is none. Any failure, such as the camera being in use, is only logged.
     */
    private void setUpCamera() {

        try {
            camera = Camera.open();
        } catch (Exception o) {
            o.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, logTag, "setUpCamera ", "Exception " + o.getMessage());
        }
    }


    /**
     * Legacy flash path for versions below Marshmallow. It prefers torch mode over plain flash-on,
     * then applies the parameters and starts a preview. When the camera reports no flash modes at
     * all, FLASH_MODE_ON is still set, but flashOn stays false, so finishTest will not try to
     * switch it off.
     */
    private void turnOnFlashLowerApi() {
        try {
            setUpCamera();
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                if (p != null) {
                    List<String> flashModes = p.getSupportedFlashModes();
                    if (flashModes != null) {
                        if (flashModes
                                .contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            flashOn = true;
                        } else if (flashModes
                                .contains(Camera.Parameters.FLASH_MODE_ON)) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            flashOn = true;
                        }
                    } else {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }

                    camera.setParameters(p);
                    camera.startPreview();
                }
            }
        } catch (Exception o) {
            o.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, logTag, "flashLightOnLowerApi ", "Exception " + o.getMessage());
        }

    }

    /**
     * Switches the legacy flash off and releases the camera. Setting camera to null leaves nothing
     * for a later releaseCamera call to release.
     */
    private void turnOffFlashLowerApi() {

        try {
            Camera.Parameters p = camera.getParameters();
            if (p != null) {
                if (camera != null) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    flashOn = false;
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }

        } catch (Exception o) {
            o.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, logTag, "flashLightOffLowerApi ", "Exception " + o.getMessage());
        }
    }

    /**
     * Marshmallow and later: switches the torch on for the first id from getCameraIdList, but only
     * after checking that the device has a flash and that CAMERA is granted. Without a flash or
     * the permission, flashOn stays false.
     */
    private void turnOnFlash() {
        try {
            boolean hasFlash = getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!hasFlash) {
                return;
            }
            String[] permissions = {Manifest.permission.CAMERA};

            permissionHelper = new PermissionHelper();
            if (permissionHelper.checkPermissions(BatteryWearActivity.this, permissions)) {

                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    String cameraId = cameraManager.getCameraIdList()[0];
                    cameraManager.setTorchMode(cameraId, true);
                    flashOn = true;
                }
            }
        } catch (Exception o) {
            o.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, logTag, "flashLightOn ", "Exception " + o.getMessage());
        }
    }

    /**
     * Uses the first camera id, as turnOnFlash does. Below Marshmallow only the id list is read,
     * and flashOn is left unchanged.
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
        }

    }


    /**
     * Runs only when the suite enabled the frequency feature. It sets the music stream to 90 %
     * before the tone starts.
     */
    private void startFrequencyTest() {
        if (frequencyTest) {
            setVolumePercent(90);
            startFrequencyTone();
        }
    }


    private void startFrequencyTone() {

        if (frequencyTest) {
            setVolumePercent(90);
            playToneGenerator();
        }
    }


    int toneVolumePercent = 20;

    /**
     * Plays tone type 0 on the music stream, at ToneGenerator volume toneVolumePercent on its 0 to
     * 100 scale. The length is timeoutMillis * 1000 ms: a 30-minute timeout makes timeoutMillis
     * 1800, giving 1,800,000 ms, the whole run. finishTest stops and releases the generator.
     */
    private void playToneGenerator() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, toneVolumePercent);
        toneGenerator.startTone(0, (int) (timeoutMillis * 1000));
    }

    /**
     * One period spans sampleRate / toneFrequency = 44100 / 17500 = 2.52 samples, so sample i is
     * sin(2πi / 2.52). Each value is then scaled to a signed 16-bit sample: 0.5 becomes 16383
     * (0x3FFF) and is stored as 0xFF, then 0x3F.
     */
    final void generateSineWave() {
        for (int i = 0; i < bufferSampleRate; i++) {
            sineSamples[i] = Math.sin(2.0 * Math.PI * i / (sampleRate / toneFrequency));
        }
        int idx = 0;
        for (final double dVal : sineSamples) {
            // between -32767 and +32767
            final short val = (short) (dVal * 32767);

            // in 16 bit wav PCM, first byte is the low order byte
            pcmBytes[idx++] = (byte) (val & 0x00ff);
            // Masking with 0xff00 before the unsigned shift keeps just the high byte of the
            // sign-extended value: -32767 is 0x8001 and yields 0x01, then 0x80.
            pcmBytes[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

    }

    /**
     * Builds a mono 16-bit static track at 44100 Hz and writes pcmBytes into it before play(),
     * since a MODE_STATIC track must hold its data before it starts. generateSineWave has to fill
     * pcmBytes first; an all-zero buffer plays silence.
     */
    final void playAudioTrack() {
        try {
            final AudioTrack track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSampleRate,
                    AudioTrack.MODE_STATIC);
            track.write(pcmBytes, 0, pcmBytes.length);
            track.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One 1000 ms pulse, given only when the suite enabled vibration and the service was found.
     * finishTest cancels it.
     */
    final void vibrate() {
        try {
            if (vibrationTest && vibrator != null) {
                vibrator.vibrate(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs permissionHelper to be set already, which onCreate does. restoreSettings calls this to
     * undo disableBluetooth. On a device without an adapter, getDefaultAdapter returns null, and
     * the resulting exception is only printed.
     */
    private void enableBluetooth() {
        try {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            if (permissionHelper.checkPermissions(BatteryWearActivity.this, permissions)) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    bluetoothToggled = true;
                    mBluetoothAdapter.enable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startTest calls this for every run, whether or not bluetoothTest is set. When it switches an
     * enabled adapter off, it sets bluetoothToggled, which makes restoreSettings turn the adapter
     * back on.
     */
    private void disableBluetooth() {
        try {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            if (permissionHelper.checkPermissions(BatteryWearActivity.this, permissions)) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    bluetoothToggled = true;
                    mBluetoothAdapter.disable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Saves the system brightness (0 to 255) before raising only this window's brightness to full;
     * the system setting itself is never written here. If reading the setting throws, the window
     * change is skipped as well.
     */
    private void setMaxBrightness() {
        try {
            savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

            if (brightnessTest) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.screenBrightness = 1F;
                getWindow().setAttributes(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register battery receiver
     */
    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            receiverRegistered = true;
            registerReceiver(batteryReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregister battery receiver
     */
    private void unregisterBatteryReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag prevents that and makes a repeated call do nothing.
        try {

            if (receiverRegistered) {
                unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the capacity of the last battery level step to levelSamples.
     */
    private void calculateCapacityOnLevelChange() {

        if (accumulatedCapacity == 0) {

            return;
        }

        if (levelChangeSamples > 1) {

            lastEpochSeconds = System.currentTimeMillis() / 1000;
            double avgCurrent = accumulatedCapacity / levelChangeSamples;
            // Dividing by 3600f forces floating-point hours; integer division would turn any span
            // under an hour into 0.
            double time = (lastEpochSeconds - lastEpoch) / 3600f;
            double currentMa = Math.abs(avgCurrent * time);

            Log.e(BATTERY_DISCHARGE_LOG, "calculateDataOnBatteryLevelChange: avgCaapacity " + currentMa);

            levelSamples.add(currentMa);
            levelChangeSamples = 0;
            accumulatedCapacity = 0;

        }

    }


    /**
     * runOnUiThread lets these three be called from any thread, including the Timer's. The actual
     * view changes live in the named Runnable classes.
     */
    private void showProgressOnUi() {
        runOnUiThread(new BatteryWearProgressRunnable(this));
    }

    final void resetUi() {
        runOnUiThread(new BatteryWearStartRunnable(this));
    }

    final void showFinishedUi() {
        runOnUiThread(new BatteryWearStopRunnable(this));
    }

    /**
     * The dialog cannot be cancelled, so its OK button and BatteryWearStartClickListener are the
     * only way out. dialogShown records that it appeared.
     */
    final void showDischargeStartDialog() {


        dialogShown = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.battery_discharge_start_message));
        builder.setPositiveButton(getString(R.string.ok), new BatteryWearStartClickListener(this));
        builder.show();
    }


    /**
     * Same pattern as the discharge dialog, plus a cancel button wired to
     * BatteryWearAbortClickListener.
     */
    final void showChargeStartDialog() {


        dialogShown = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.battery_charge_start_message));
        builder.setPositiveButton(getString(R.string.ok), new BatteryWearConfirmClickListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new BatteryWearAbortClickListener(this));
        builder.show();
    }


    /**
     * The writer gets a copy and pendingLogs is emptied for new rows. Arrays.asList over an array
     * of n nulls has exactly the size Collections.copy needs, and copy throws if the target is
     * shorter. Nothing is written when no rows are queued.
     */
    final void uploadLogs() {
        if (pendingLogs.size() > 0) {
            String[] pendingSwap = new String[pendingLogs.size()];
            List<String> items = Arrays.asList(pendingSwap);
            Collections.copy(items, pendingLogs);
            pendingLogs.clear();
            fileLogger.writeLogPoints(items);
        }
    }

    /**
     * One sample: read the level (first time only) and the current, scale the current with
     * toSeconds, add it to accumulatedCapacity, queue a CSV row and insert the sample into
     * BatteryDatabase. An exception skips the rest of the sample and is logged, but both counters
     * have already been incremented.
     */
    final void fetchBatteryInfo() {

        try {
            sampleCount++;
            levelChangeSamples++;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Read only while it is 0, so this call sets it at most once; a reported level of
                // 0 keeps it being re-read.
                if (currentBatteryLevel == 0) {
                    currentBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }
            }

            if (designCapacityMah > 0) {
                designedCapacity = designCapacityMah;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // CURRENT_NOW is the instantaneous current in microamperes. Its sign depends on
                // direction, so Math.abs below gives charging and discharging the same magnitude.
                chargeCounter = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                chargeCounter = chargeCounterFallback;
            }

            //calculate capacity of each epoch cumulatively for level change
            float currentChargeCounter = toSeconds(Math.abs(chargeCounter));
            double chargeCount = 0;
            chargeCount = (double) currentChargeCounter;
            accumulatedCapacity += chargeCount;

            String values;
            long currentEpoch = System.currentTimeMillis() / 1000;

            // Flushes when epochCounter is 1 or a multiple of logInterval (0, 60, 120 … with the
            // default 60). Then the usage stats are refreshed, and this row plus all queued rows
            // go to the file. Other samples reuse the last stats and only queue their row.
            if ((epochCounter % logInterval == 0) || (epochCounter == 1)) {
                cpuUsage = deviceInfo.getMemoryUsagePercent(this);
                ramUsage = deviceInfo.cpuUsagePercent(this);
                diskUsage = deviceInfo.diskUsagePercentOf(this);
                // Row columns: sample number, epoch seconds, level, raw current, currentLevel, the
                // three usage fields as stored, then the fallback counter.
                values = "\n" + sampleCount + ", " + currentEpoch + ", " + currentBatteryLevel + ", " + chargeCounter + ", " + currentLevel + ", " + cpuUsage + ", " + ramUsage + ", " + diskUsage + ", " + chargeCounterFallback;
                pendingLogs.add(values);
                // Same snapshot copy as in uploadLogs, so clearing pendingLogs does not touch the
                // rows being written.
                String[] pendingSwap = new String[pendingLogs.size()];
                List<String> items = Arrays.asList(pendingSwap);
                Collections.copy(items, pendingLogs);
                pendingLogs.clear();
                fileLogger.writeLogPoints(items);
            } else {
                values = "\n" + sampleCount + ", " + currentEpoch + ", " + currentBatteryLevel + ", " + chargeCounter + ", " + currentLevel + ", " + cpuUsage + ", " + ramUsage + ", " + diskUsage + ", " + chargeCounterFallback;
                pendingLogs.add(values);
            }

            BatteryDatabase database = new BatteryDatabase(this);
            // The database gets the scaled value chargeCount, not the raw current, plus the epoch
            // cast to int seconds. A new database object is opened and closed for every sample.
            database.insertDischarge(currentBatteryLevel, recordIndex, chargeCount, (int) currentEpoch);
            database.close();
        } catch (Exception e) {

            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(this, Log.ERROR, logTag, "fetchBatteryInfo ", "Exception " + e.getMessage());
        }

    }


    /**
     * Stops everything the test started: the Timer, the receiver, brightness and Bluetooth
     * (through restoreSettings), the progress dialog, vibration, the tone and the flash. Every
     * result path calls this before finish().
     */
    final void finishTest() {

        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "finishTest", "");
        try {
            sampleCount = 0;
            stopTimer();
            unregisterBatteryReceiver();
            restoreSettings();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (vibrator != null) {
                vibrator.cancel();
            }

            // frequencyTest is cleared together with the generator, so the tone is stopped only
            // once.
            if (frequencyTest) {
                try {
                    if (toneGenerator != null) {
                        toneGenerator.stopTone();
                        toneGenerator.release();
                        toneGenerator = null;
                        frequencyTest = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The flash is switched off with the same API that switched it on, chosen by the same
            // Marshmallow check as in startTest.
            if (flashTest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (flashOn) {
                        turnOffFlash();
                    }
                } else {
                    if (flashOn) {
                        turnOffFlashLowerApi();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so each start builds new ones. The
     * first run is immediate, then one every 1000 ms. Call stopTimer before starting again, or the
     * replaced Timer keeps running.
     */
    final void startTimer() {
        try {

            timer = new Timer();
            batteryPollTask = new BatteryMonitorTask(this);
            timer.schedule(batteryPollTask, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is swallowed, so the test can only end through one of the result paths.
     */
    @Override
    public void onBackPressed() {


    }


    /**
     * Setup order matters. The payload label becomes sessionId, which loadTestParameters reads;
     * loadTestParameters sets timeoutMinutes and state, which loadTestSuite and initialize use;
     * initialize gets batteryManager, which startTest needs. Missing permissions send result
     * 20003/1003 without starting, and any exception goes to onSetUpError.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_battery_wear);


        try {
            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "onCreate ", "");
            if (getIntent() != null) {
                // Without the extra this returns null, and getLabel throws, which ends in
                // onSetUpError.
                ResultPayload payload = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                sessionId = payload.getLabel();
            }

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            TextView titleView = findViewById(R.id.toolbar_title);
            titleView.setText(getString(R.string.battery_wear_title));


            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.RECORD_AUDIO
            };

            statusView = findViewById(R.id.battery_status_text);
            dischargeTimeView = findViewById(R.id.battery_timeout_text);
            elapsedTimeView = findViewById(R.id.battery_elapsed_text);
            totalTimeView = findViewById(R.id.battery_total_text);
            progressBar = findViewById(R.id.battery_progress);


            permissionHelper = new PermissionHelper();
            if (permissionHelper.checkPermissions(BatteryWearActivity.this, permissions)) {
                prefs = new DeviceUtils(this);
                fileLogger = new BatteryLogWriter(this);
                deviceInfo = new DeviceUtils2(this);
                deviceInfo.initStats();
                // Overwrites the default "H", so loadTestSuite reads the suite block for this
                // device's category.
                suitePrefix = deviceInfo.getDeviceCategoryByRam(this);
                batteryReceiver = new BatteryInfoReceiver(this);
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                registerBatteryReceiver();


                loadTestParameters();
                loadTestSuite();
                initialize();
                readBatteryInfo();
                startTest();

            } else {


                KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "onCreate ", " permission not grated");

                // These helpers are still created on this path because reportResult calls
                // clearFileLog, which uses fileLogger.
                prefs = new DeviceUtils(this);
                fileLogger = new BatteryLogWriter(this);
                deviceInfo = new DeviceUtils2(this);
                reportResult(20003, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();

            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "onCreate ", " Exception " + e.getMessage());

            onSetUpError(e);
        }
    }


    /**
     * clearFileLog needs fileLogger. If onCreate failed before creating it, the exception is
     * caught here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            clearFileLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sampling stops while the activity is not in front; paused tells onResume to restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
            stopTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Restarts the Timer only after a pause, and only once startTest has set testDurationSeconds.
     */
    @Override
    protected void onResume() {

        try {
            super.onResume();
            if (paused) {
                if (testDurationSeconds != 0) {
                    startTimer();
                }
            }
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * stopTimer does nothing when the Timer is already stopped, so this can follow onPause without
     * harm.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }


    /**
     * Values from 9999 to 9,999,999 are divided by 1000, values above that by 1,000,000, and
     * values below 9999 are returned unchanged. The division is done on longs, so the fraction is
     * lost before the float conversion: 12,345 gives 12, not 12.345.
     */
    private float toSeconds(long nanoSeconds) {

        long MILLI = 1000;
        long MEGA = 1000000;
        if (nanoSeconds >= 9999 && nanoSeconds <= 9999999) {
            return nanoSeconds / MILLI;
        } else if (nanoSeconds > 9999999) {
            return nanoSeconds / MEGA;
        } else {
            return nanoSeconds;
        }

    }

    /**
     * Splits the sorted list in half, keeps the upper half and repeats on the lower half
     * while it holds more than two records.
     */
    private ArrayList<Double> splitCapacityList(ArrayList<Double> records) {
        // For sorted [1..7], the cut is ceil(3.5) = 4, so [5,6,7] is kept and [1,2,3,4] recurses.
        // That cuts at 2, keeping [3,4], and leaves [1,2], where it stops; the result is
        // [5,6,7,3,4]. A list of 0 or 1 values adds nothing, and a list of 2 adds only the larger.
        // Values are appended to the field, on top of whatever it already holds.
        float middlePoint = records.size() / 2.0f;
        int largestMiddlePoint = (int) Math.ceil(middlePoint);
        Log.d(BATTERY_DISCHARGE_LOG, "middlePoint  " + middlePoint);
        Log.d(BATTERY_DISCHARGE_LOG, "largestMiddlePoint " + largestMiddlePoint);
        ArrayList<Double> lowerHalf = new ArrayList<>(records.subList(0, largestMiddlePoint));
        ArrayList<Double> upperHalf = new ArrayList<>(records.subList(largestMiddlePoint, records.size()));
        finalCapacityList.addAll(upperHalf);
        if (lowerHalf.size() > 2) {
            splitCapacityList(lowerHalf);
        }
        return finalCapacityList;
    }

    void runInBackground(double value) {
        // BatteryWearPostRunnable runs on its own thread rather than the caller's.
        new Thread(new BatteryWearPostRunnable(this)).start();
    }

    @Override
    public void onTrimMemory(int level) {

        // Critical, complete and low memory end the test with status 20003 and reasons 4509, 4510
        // and 4511; any unlisted level also takes the 4511 branch. The running-moderate,
        // background, moderate and UI-hidden levels are ignored.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                reportResult(20003, 4509);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                break;
            case TRIM_MEMORY_COMPLETE:
                reportResult(20003, 4510);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            default:
                reportResult(20003, 4511);
                break;
        }

    }


    private void setVolumePercent(int percent) {
        try {
            AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            int maxVolume = 0;
            if (audioManager != null) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            // Integer math: with a maximum of 15 and 90 %, 15 * 90 / 100 = 13. Without an
            // AudioManager the volume is left unchanged. Flag 0 means no volume UI is shown.
            maxVolume = maxVolume * percent / 100;

            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stop polling battery status
     */
    final void stopTimer() {

        // purge drops the cancelled tasks from the queue. Nulling timer makes a second call skip
        // the Timer part.
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (batteryPollTask != null) {
                batteryPollTask.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every result path and in onDestroy. It calls getLogFile only when a log exists and
     * does not use the returned file.
     */
    private void clearFileLog() {
        if (fileLogger.hasLogFile()) {
            fileLogger.getLogFile();
        }
    }

    private File getFileLog() {
        return fileLogger.getLogFile();
    }


    /**
     * Updating ui of elapsed time
     *
     * @param elapsedSecond elapsed seconds
     */
    final void updateProgress(final int elapsedSecond) {
        runOnUiThread(new BatteryWearUiUpdateRunnable(this, elapsedSecond));
    }

    /**
     * 3725 s is 1 h 2 min 5 s, giving "01 : 02 : 05". Below an hour the hours are left out, so 125
     * gives "02 : 05".
     */
    final String formatTime(int seconds) {
        int totalHour = seconds / 3600;
        int totalMinutes = (seconds % 3600) / 60;
        int totalSeconds = seconds % 60;
        if (totalHour > 0)
            return padTwoDigits(totalHour) + " : " + padTwoDigits(totalMinutes) + " : " + padTwoDigits(totalSeconds);

        return padTwoDigits(totalMinutes) + " : " + padTwoDigits(totalSeconds);

    }


    /**
     * 0 to 9 get one leading zero (7 → "07"), and 10 and up come back unpadded, so 123 stays
     * "123".
     */
    private String padTwoDigits(int input) {

        if (input == 0) {
            return "00";
        }

        if ((input / 10) == 0) {
            return "0" + input;
        }

        return String.valueOf(input);
    }


    /**
     * Each value is the command's output with a trailing newline, or "NA" when the command prints
     * nothing or cannot run. cat writes errors to stderr, which is not read, so a missing path
     * also gives "NA".
     */
    private void readBatteryInfo() {
        batteryCycle = runShellCommand("cat /sys/class/power_supply/battery/battery_cycle");
        batteryAge = runShellCommand("cat /proc/lge_power/battery/battery_age_level");
        fgCapacity = runShellCommand("cat /sys/class/power_supply/battery/fg_capacity");
    }


    /**
     * The brightness runnable is skipped once the activity is finishing. Result paths call
     * finishTest before finish(), so there it still runs. bluetoothToggled means the adapter was
     * switched off at the start, so it is switched back on.
     */
    private void restoreSettings() {

        try {
            if (brightnessTest && !isFinishing()) {
                runOnUiThread(new BatteryWearBrightnessRunnable(this));
            }

            if (bluetoothToggled) {
                enableBluetooth();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Returns 1 while charging or full, otherwise 0.
     */
    int getPlugState(Intent intent) {
        // A missing status extra gives -1 and falls through to 0, like any other status not
        // listed.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                -1);

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

            return 1;
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {

            return 1;
        } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

            return 0;
        } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {

            return 0;
        }

        return 0;
    }

    /**
     * The Results value must itself be a JSON array in text form. The parsed array is not kept,
     * and a parse error is only printed.
     */
    private void parseResponse(String response) {
        try {
            Log.d("PARSE_RESPONSE", "");
            JSONObject object = new JSONObject(response);


            if (object.has("Results")) {
                String resultValue = object.getString("Results");
                Log.d("PARSE_RESPONSE", "resultValue " + resultValue);

                JSONArray jsonArray = new JSONArray(resultValue);
                Log.d("PARSE_RESPONSE", "resultValue " + resultValue);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Runtime.exec splits the command on whitespace and runs it without a shell, so pipes and
     * redirects do not work. Only stdout is read, and every line keeps a trailing newline. Empty
     * output and any failure both give "NA".
     */
    private String runShellCommand(String shellCommand) {
        try {
            java.lang.Process process = Runtime.getRuntime().exec(shellCommand);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();

            try {
                while ((line = in.readLine()) != null) {
                    builder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (builder.toString().equals("")) {
                builder.append("NA");
            }

            return builder.toString();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return "NA";
    }

    /**
     * Same guard and teardown order as reportResult. It differs in status 20004, reason 4, the
     * attached exception and the "No data found" description.
     */
    private void onSetUpError(Exception o) {

        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "setUpTestError", " error message " + o.getMessage());

        try {
            if (resultState != 2) {
                finishTest();
                clearFileLog();
                finish();
                // finish() only schedules the activity's end, so the result below is still built
                // and sent.
                long tsLong = System.currentTimeMillis();
                JSONObject batteryJson = new JSONObject();
                JSONObject resultJson = new JSONObject();
                resultJson.put("Execution_Mode", 1);
                resultJson.put("Current_Capacity", 0);
                resultJson.put("Battery_Health", 0);
                resultJson.put("Designed_Capacity", designedCapacity);
                resultJson.put("Date_time", tsLong);
                resultJson.put("Reason", 4);
                batteryJson.put("BatteryWear_Result", resultJson);
                HashMap<String, Object> results = new HashMap<>();
                results.put("Battery wear data", batteryJson);
                results.put("File id", mFileId);
                resultState = 2;
                Result r = new Result();
                r.setTestId(sessionId);
                r.setData(results);
                r.setException(o);
                r.setTestResult(20004);
                r.setReasonCode(4);
                r.setDataDescription("No data found");
                sendResult(r);
            }
        } catch (Exception o2) {
            o2.printStackTrace();
        }

    }

    private void enableFeature(String feature) {

        // Unknown feature names fall to default and change nothing.
        switch (feature) {
            case "bluetooth":
                bluetoothTest = true;
                break;

            case "gps":
                gpsTest = true;
                break;

            case "wifi":
                wifiTest = true;
                break;

            case "brightness":
                brightnessTest = true;
                break;


            case "flash":
                flashTest = true;
                break;


            case "vibration":
                vibrationTest = true;
                break;


            case "frequency":
                frequencyTest = true;

                break;


            default:
                break;
        }
    }


    /**
     * Read test suite
     */
    private void loadTestSuite() {
        // Looks up $.TestSuite.BatteryWearDisCharging.run.loading.<suitePrefix>.<feature> for each
        // name; suitePrefix H and feature flash read "...loading.H.flash". Nothing is enabled
        // unless state is DISCHARGING_STATE. startTest clears the list afterwards. Exceptions are
        // rethrown to onCreate and end in onSetUpError.
        try {
            featureList.add("bluetooth");
            featureList.add("gps");
            featureList.add("wifi");
            featureList.add("brightness");
            featureList.add("flash");
            featureList.add("vibration");
            featureList.add("frequency");

            // A suite saved under test_suite wins. The default "NA", in any case, means none was
            // saved, so prefs.getTestSuite() is used instead.
            String localTestSuite = prefs.getStringPref("test_suite", "NA");
            if (localTestSuite.equalsIgnoreCase("NA")) {
                localTestSuite = prefs.getTestSuite();
            }

            Configuration configuration = Configuration.defaultConfiguration();
            DocumentContext context = JsonPath.using(configuration).parse(localTestSuite);
            for (int i = 0; i < featureList.size(); i++) {
                if (state.equals(DISCHARGING_STATE)) {
                    checkSuiteFeature(featureList.get(i), "BatteryWearDisCharging.run.loading.", context);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "onCreate ", " Exception " + e.getMessage());
            throw e;

        }
    }


    /**
     * Enable feature in test suite
     */
    private void checkSuiteFeature(String feature, String prefix, DocumentContext context) {
        // Jayway's default configuration throws PathNotFoundException for a missing key, and it is
        // rethrown here, so one missing feature entry aborts setup. Only a JSON boolean true
        // enables a feature; a string such as "true" does not.
        try {
            Object mobileTest = context.read("$.TestSuite." + prefix + suitePrefix + "." + feature);
            if (mobileTest instanceof Boolean) {
                if ((boolean) mobileTest) {
                    enableFeature(feature);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "onCreate ", " Exception " + e.getMessage());
            throw e;
        }
    }

    /**
     * Read battery wear detail from test suite.
     */
    private void loadTestParameters() {

        // A sessionId of exactly "BatteryWearCharging" selects the charging block; any other id
        // reads the discharging block. The int fields rely on JsonPath returning Integer, so a
        // decimal value such as 30.5 throws ClassCastException on assignment, which is rethrown
        // like a missing key.
        try {
            String localTestSuite = prefs.getStringPref("test_suite", "NA");
            if (localTestSuite.equalsIgnoreCase("NA")) {
                localTestSuite = prefs.getTestSuite();
            }
            Configuration configuration = Configuration.defaultConfiguration();
            DocumentContext context = JsonPath.using(configuration).parse(localTestSuite);
            if (sessionId.equals("BatteryWearCharging")) {
                timeoutMinutes = context.read("$.TestSuite.BatteryWearCharging.run.timeout");
                state = context.read("$.TestSuite.BatteryWearCharging.run.state");
                batteryTempThreshold = context.read("$.TestSuite.BatteryWearCharging.run.thresholds.batterytempthreshold");
                cpuThreshold = context.read("$.TestSuite.BatteryWearCharging.run.thresholds.cputhreshold");
                ramThreshold = context.read("$.TestSuite.BatteryWearCharging.run.thresholds.ramthreshold");
                diskThreshold = context.read("$.TestSuite.BatteryWearCharging.run.thresholds.diskthreshold");
                minBatteryDiff = context.read("$.TestSuite.BatteryWearCharging.run.batteryleveldifference");
            } else {
                timeoutMinutes = context.read("$.TestSuite.BatteryWearDisCharging.run.timeout");
                state = context.read("$.TestSuite.BatteryWearDisCharging.run.state");
                batteryTempThreshold = context.read("$.TestSuite.BatteryWearDisCharging.run.thresholds.batterytempthreshold");
                cpuThreshold = context.read("$.TestSuite.BatteryWearDisCharging.run.thresholds.cputhreshold");
                ramThreshold = context.read("$.TestSuite.BatteryWearDisCharging.run.thresholds.ramthreshold");
                diskThreshold = context.read("$.TestSuite.BatteryWearDisCharging.run.thresholds.diskthreshold");
                minBatteryDiff = context.read("$.TestSuite.BatteryWearDisCharging.run.batteryleveldifference");
            }
            dischargeTimeView.setText(timeoutMinutes + " " + getString(R.string.minutes));
            elapsedTimeView.setText("0" + " " + getString(R.string.minutes));
            totalTimeView.setText(timeoutMinutes + " " + getString(R.string.minutes) + " " + getString(R.string.battery_total_time_label));

        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "onCreate ", " Exception " + e.getMessage());
            throw e;
        }

    }


    /**
     * For each stored start level except the first and last, it sums the stored discharge values
     * and takes their rounded mean. It multiplies that mean by the span, in hours, between the
     * getHealth values of the first and last record, times 100, and caps the result at the
     * declared capacity. The sorted results are trimmed by splitCapacityList, summed, divided by
     * the level drop and turned into a percentage of the declared capacity. With two or fewer
     * levels, currentCapacity and batteryHealth keep their old values.
     */
    private void calculateBatteryHealth() {
        ArrayList<Double> capacityRecordList = new ArrayList<>();
        int declaredCapacity = prefs.getIntPref("device_designed_capacity", 0);
        double realDeclaredCapacity = Double.valueOf(declaredCapacity);
        BatteryDatabase database = new BatteryDatabase(this);
        List<Integer> batteryLevelList = database.getDischargeStartLevels();
        Log.d(BATTERY_DISCHARGE_LOG, "batteryLevelList total record size " + batteryLevelList.size());

        if (batteryLevelList.size() > 0) {
            int startEpoch;
            int endEpoch;
            int minEpoch;
            int maxEpoch;
            if (batteryLevelList.size() > 2) {

                // The first and last levels are dropped; with 3 levels only the middle one
                // remains.
                batteryLevelList.remove(0);

                int newSize = batteryLevelList.size() - 1;
                Log.d(BATTERY_DISCHARGE_LOG, "allrecord newSize" + newSize);

                batteryLevelList.remove(newSize);
                Log.d(BATTERY_DISCHARGE_LOG, "allrecord remaining size" + batteryLevelList.size());

                for (int i = 0; i < batteryLevelList.size(); i++) {
                    Log.d(BATTERY_DISCHARGE_LOG, "======================");
                    double currentTotal = 0.0f, currentMa, capacity;
                    int epochDiff;
                    double avgCurrent;
                    int batteryLevel = batteryLevelList.get(i);
                    List<BatteryDischargeEntry> list = database.getDischargeRecords(batteryLevel);
                    Log.d(BATTERY_DISCHARGE_LOG, "battery level " + batteryLevelList.get(i));


                    if (list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            currentTotal += list.get(j).getDischarge();
                        }
                        Log.d(BATTERY_DISCHARGE_LOG, "currentTotal " + currentTotal);

                        minEpoch = list.get(0).getHealth();
                        Log.d(BATTERY_DISCHARGE_LOG, "min epoch  " + minEpoch);

                        maxEpoch = list.get(list.size() - 1).getHealth();
                        Log.d(BATTERY_DISCHARGE_LOG, "maxEpoch   " + maxEpoch);

                        epochDiff = maxEpoch - minEpoch;
                        Log.d(BATTERY_DISCHARGE_LOG, "epochDiff   " + epochDiff);

                        float epochDiffHour = epochDiff / 3600f;
                        Log.d(BATTERY_DISCHARGE_LOG, "epochDiff in hrs  " + epochDiffHour);

                        avgCurrent = Math.round(currentTotal / list.size());
                        Log.d(BATTERY_DISCHARGE_LOG, "avgCurrent   " + avgCurrent);

                        // Mean 300 over a span of 36 s (0.01 h) gives 300 * 0.01 * 100 = 300.
                        currentMa = avgCurrent * epochDiffHour * 100;
                        capacity = Math.round(Math.abs(currentMa));
                        Log.d(BATTERY_DISCHARGE_LOG, "capacity   " + capacity);

                        // Caps at the declared capacity. When that pref is 0, every positive
                        // capacity becomes 0.
                        if (capacity > realDeclaredCapacity) {
                            capacity = realDeclaredCapacity;
                        }

                        capacityRecordList.add(capacity);


                    } else {
                        Log.d(BATTERY_DISCHARGE_LOG, "no record found for battery level " + batteryLevelList.get(i));
                    }

                }

                Log.d(BATTERY_DISCHARGE_LOG, "capacityRecordList size   " + capacityRecordList.size());
                Collections.sort(capacityRecordList);
                Log.d(BATTERY_DISCHARGE_LOG, "validRecordCollection " + capacityRecordList.size());
                for (int i = 0; i < capacityRecordList.size(); i++) {
                    Log.d(BATTERY_DISCHARGE_LOG, "validRecordCollection record" + " " + capacityRecordList.get(i));

                }

                finalCapacityList = splitCapacityList(capacityRecordList);

                double capacityTotal = 0;
                for (int i = 0; i < finalCapacityList.size(); i++) {
                    Log.d(BATTERY_DISCHARGE_LOG, "finalList record " + finalCapacityList.get(i) + "");
                    capacityTotal += finalCapacityList.get(i);
                }

                // These hold battery levels, not times: remaining start levels 80 and 60 give a
                // drop of 20.
                startEpoch = batteryLevelList.get(0);
                endEpoch = batteryLevelList.get(batteryLevelList.size() - 1);
                Log.d(BATTERY_DISCHARGE_LOG, "startBattery " + startEpoch);
                Log.d(BATTERY_DISCHARGE_LOG, "endBattery " + endEpoch);
                int batteryDiff = startEpoch - endEpoch;
                Log.d(BATTERY_DISCHARGE_LOG, "batteryDiff " + batteryDiff);

                // Mean capacity per level of drop: 6000 / 20 = 300. A drop of 0 means a float
                // division by zero, and a positive total then rounds to Integer.MAX_VALUE.
                int avg = Math.round((float) Math.round(capacityTotal) / batteryDiff);
                currentCapacity = avg;
                Log.d(BATTERY_DISCHARGE_LOG, "currentBatteryCapacity " + currentCapacity);

                if (declaredCapacity != 0) {
                    // Percentage of design: 2700 against 3000 gives 2700 * 100 / 3000 = 90.
                    if (realDeclaredCapacity != 0)
                        batteryHealth = Math.round((float) (currentCapacity * 100 / realDeclaredCapacity));
                    Log.d(BATTERY_DISCHARGE_LOG, "batteryHealth " + batteryHealth);
                }

            } else {
                Log.d(BATTERY_DISCHARGE_LOG, "allrecord insufficient data");
            }
        } else {
            Log.d(BATTERY_DISCHARGE_LOG, "no record found");
        }
        database.close();
    }


    /**
     * End of the charging run: the log file is uploaded and the server's answer becomes the
     * result.
     */
    final void postResult() {
        // uploadLogs runs first, so queued rows are handed to the writer before the file is
        // uploaded.
        uploadLogs();
        uploadFile();
    }

    /**
     * End of the discharge run: lets go of the camera opened for the flash, then uploads the log
     * file for the result.
     */
    final void releaseCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadFile();
    }

    /**
     * Checks airplane mode and connectivity before the log file is uploaded.
     */
    final void uploadFile() {
        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "uploadFile ", "");
        // Airplane mode shows a retry dialog, no connection shows an error dialog, and otherwise
        // BatteryWearProgressRunnable runs on the UI thread. Without a log file the test ends with
        // 20002/5708.
        if (fileLogger.hasLogFile()) {

            DeviceUtils utils = new DeviceUtils(this);
            if (utils.isAirplaneModeOn(this)) {
                showRetryDialog();
            } else {
                if (utils.hasInternetConnection()) {
                    showProgressOnUi();
                } else {
                    showUploadErrorDialog();
                }
            }
        } else {
            reportResult(20002, 5708);
        }
    }


    /**
     * The dialog cannot be cancelled; its retry button's listener is the only way forward.
     */
    private void showRetryDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.airplane_mode_message));
        builder.setPositiveButton(getString(R.string.retry), new BatteryWearRetryClickListener(this));
        builder.show();
    }


    private void showUploadErrorDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.no_internet_message));
        builder.setPositiveButton(getString(R.string.ok), new BatteryWearDismissClickListener(this));
        builder.show();
    }

    /**
     * Requires initialize to have run, since batteryManager and timeoutMillis come from it. Design
     * capacity comes from the device_designed_capacity pref, or from prefs.getBatteryCapacity()
     * when that pref is 0. The Timer starts before Bluetooth, flash, vibration and tone are
     * applied.
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "startTest ", "");
        resultState = 1;
        fileLogger.createLogFile("batterywearlog.csv");
        // loadTestSuite has already turned the names into feature flags, so the list is no longer
        // needed.
        featureList.clear();
        setMaxBrightness();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop startBatteryLevel stays 0.
            startBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        testDurationSeconds = timeoutMillis;
        int unprocessedCapacity = prefs.getIntPref("device_designed_capacity", 0);

        if (unprocessedCapacity != 0) {
            designCapacityMah = Double.valueOf(unprocessedCapacity);
        } else {
            double bateryCapacity = prefs.getBatteryCapacity();
            designCapacityMah = bateryCapacity;
        }
        designedCapacity = designCapacityMah;


        startTimer();


        disableBluetooth();


        if (flashTest) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                turnOnFlash();
            } else {
                turnOnFlashLowerApi();
            }
        }
        vibrate();
        startFrequencyTest();

    }


    /**
     * Ends the test with a status and reason but no measured data. Capacity and health are sent as
     * 0, together with the design capacity, a millisecond time stamp and the current file id ("NA"
     * until an upload returns one). Teardown (finishTest, clearFileLog, finish) runs before the
     * result is sent, and resultState 2 blocks any later call.
     */
    public void reportResult(int status, int reason) {

        KinesisLogger.getInstance().logRecord(
                BatteryWearActivity.this,
                Log.INFO,
                logTag,
                "setUpResult", "testResultState " + status + " Reason " + reason);

        try {

            if (resultState != 2) {
                finishTest();
                clearFileLog();
                finish();
                resultState = 2;
                Result result = new Result();
                result.setTestId(sessionId);
                result.setTestResult(status);
                result.setReasonCode(reason);
                long tsLong = System.currentTimeMillis();
                JSONObject batteryJson = new JSONObject();
                JSONObject resultJson = new JSONObject();
                resultJson.put("Execution_Mode", 1);
                resultJson.put("Current_Capacity", 0);
                resultJson.put("Battery_Health", 0);
                resultJson.put("Designed_Capacity", designedCapacity);
                resultJson.put("Date_time", tsLong);
                resultJson.put("Reason", reason);
                batteryJson.put("BatteryWear_Result", resultJson);
                HashMap<String, Object> results = new HashMap<>();
                results.put("Battery wear data", batteryJson);
                results.put("File id", mFileId);
                result.setData(results);


                sendResult(result);
            }


        } catch (Exception o) {
            o.printStackTrace();
        }
    }


    @Override
    public void onError(Exception exception) {

        // Any exception delivered here ends the test through onSetUpError with status 20004.
        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.ERROR, logTag, "onUploadException",
                " exception " + exception.getMessage());
        onSetUpError(exception);
    }

    @Override
    public void onError(String response) {
        // Parses the response text. A JSON object with fileId starts StressTestResultTask with
        // that id, the design capacity as text ("3000.0", or "0" when unknown) and the timeout in
        // minutes. Without fileId the raw response is kept and the test ends with 20002/5704; text
        // that is not JSON goes to onSetUpError.
        try {
            KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "onUploadComplete", " ");
            Log.d(BATTERY_DISCHARGE_LOG, "onUploadComplete");
            JSONObject object = new JSONObject(response);
            Log.d(BATTERY_DISCHARGE_LOG, "onUploadComplete response " + response);

            if (object.has("fileId")) {
                mFileId = object.getString("fileId");
                String battery = designedCapacity != 0 ? String.valueOf(designedCapacity) : "0";

                new StressTestResultTask(this, this, mFileId, battery, timeoutMinutes).execute();  //get result


            } else {
                mServerResponse = response;
                reportResult(20002, 5704);

            }
        } catch (Exception o) {

            o.printStackTrace();
            onSetUpError(o);

        }

    }

    @Override
    public void onGetResultException(Exception exception) {
        exception.printStackTrace();
        onSetUpError(exception);
    }

    @Override
    public void onGetResultComplete(String response) {

        mServerResponse = response;

        KinesisLogger.getInstance().logRecord(
                BatteryWearActivity.this,
                Log.INFO,
                logTag,
                BATTERY_DISCHARGE_LOG,
                " mServerResponse " + mServerResponse);

        // The response is accepted by substring: any text containing BatteryWear_Result goes to
        // reportResultState(20001), which then needs it to be a JSON object. Anything else ends
        // with 20002/5706.
        if (mServerResponse.contains("BatteryWear_Result")) {

            reportResultState(20001);

        } else {
            reportResult(20002, 5706);
        }

    }


    @Override
    public void onErrorCode(int statusCode) {
        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "onUploadError", "statusCode  " + statusCode);
        // The code is kept in errorCode before the test ends with 20002/5705.
        errorCode = statusCode;
        reportResult(20002, 5705);
    }


    @Override
    public void onGetResultError(int mServerCode) {
        KinesisLogger.getInstance().logRecord(BatteryWearActivity.this, Log.INFO, logTag, "onGetResultError", " mServerCode " + mServerCode);

        // The code is kept in errorCode before the test ends with 20002/5707.
        errorCode = mServerCode;
        reportResult(20002, 5707);

    }


    /**
     * Success path: the server response itself becomes the "Battery wear data" entry. If it is not
     * a JSON object, the constructor throws after finishTest and finish() have already run, so no
     * result is sent and resultState stays below 2.
     */
    public void reportResultState(int testResultState) {

        KinesisLogger.getInstance().logRecord(
                BatteryWearActivity.this,
                Log.INFO,
                logTag,
                "setUpResult",
                "testResultState  " + testResultState);

        try {

            if (resultState != 2) {
                finishTest();
                clearFileLog();
                finish();

                JSONObject o = new JSONObject(mServerResponse);
                HashMap<String, Object> results = new HashMap<>();
                results.put("Battery wear data", o);
                results.put("File id", mFileId);
                resultState = 2;
                Result r = new Result();
                r.setTestId(sessionId);
                r.setTestResult(testResultState);
                r.setData(results);

                sendResult(r);
            }

        } catch (JSONException o2) {
            o2.printStackTrace();
        }
    }


    /**
     * Sets the timeout in seconds, the progress range and the battery manager.
     */
    protected void initialize() {
        try {
            // 30 minutes becomes 1800 s, and the progress bar's maximum is that divided by 5, here
            // 360. Below Lollipop batteryManager stays null, and exceptions are rethrown to
            // onCreate.
            timeoutMillis = timeoutMinutes * 60;
            progressBar.setMax((int) timeoutMillis / 5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
            }


            if (sessionId.equalsIgnoreCase(getString(R.string.battery_wear_test_id))) {
                autoRun = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }
}
