/*
 * Runs a proximity-sensor check. It passes when the sensor reports a distance at or below a
 * threshold before a once-per-second countdown runs out, and otherwise times out. start2 and
 * execute both enter through beginTest, which loads the countdown length and starts listening.
 * After that, onSensorChanged and ProximityTimeoutTask race to finish, and the shared state field
 * (0 before start, 1 running, 2 finished) lets only the first finish report. EventBus pause and
 * resume events stop and restart the sensor and the countdown.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.HashMap;

public class ProximityTest extends TestBaseLogic implements SensorEventListener, TestStarter, TestRunner2 {

    private Context context;
    private SensorManager sensorManager = null;
    private double maxRange;
    /**
     * Distance in sensor units at or below which a reading counts as near. onSensorChanged drops
     * it to 0 when the sensor's maximum range is not above it, and the value in use is reported as
     * "Sensor Value".
     */
    private double threshold = 3;
    private static final long CHECK_INTERVAL_MS = 1000;
    private static final String TAG = "ProximityTest";
    /**
     * 1 while running and 2 once finished; every finish method and event handler checks it.
     */
    public int state = 0;
    Handler handler;
    boolean paused = false;
    HashMap<String, Float> resultData = new HashMap<String, Float>();

    /**
     * checkCount is the number of countdown ticks run so far, and maxChecks is the limit at which
     * the test times out.
     */
    int checkCount = 0;
    int maxChecks = 6;
    /**
     * Set only by execute, so the result goes onto the EventBus instead of reportResult; it is
     * cleared when that result is posted.
     */
    private boolean parallelMode = false;

    private Runnable timeoutTask;

    public ProximityTest(Context context) {

        this.timeoutTask = new ProximityTimeoutTask(this);
        this.handler = new Handler();
        this.context = context;
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        if (registerSensor()) {
            readSensorRange();
            if (listener != null)
                listener.onStatus(new Object[]{5032});
            state = 1;
            // Starts ProximityTimeoutTask at once; subscribing to pause and resume happens only
            // after the sensor and countdown are running.
            scheduleTimeout(0);
            EventBus.getInstance().register(this, "onresume", "onpause");
        } else {
            // Without a proximity sensor the test ends straight away with this result and reason
            // instead of counting down.
            finishWithResultReason(20003, 1012);
        }

    }

    // posts the once-per-second countdown task
    private void scheduleTimeout(int tick) {
        handler.post(timeoutTask);
    }

    /**
     * Finishes once: the first call while state is not 2 stops the sensor, the countdown and the
     * event subscriptions, then sends a Result carrying resultData; later calls only log. It is
     * package-private so ProximityTimeoutTask can time the test out.
     */
    final void finishWithResultReason(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reasonCode);
        if (state != 2) {
            unregisterSensor();
            state = 2;
            checkCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            cancelTimeout();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(resultData);
            // The flag is reset before posting, so a later plain start2 run reports through
            // reportResult again.
            if (parallelMode) {
                parallelMode = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else {
                reportResult(result);
            }
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }

    }

    /**
     * Same single-finish path as finishWithResultReason but without a reason code; onSensorChanged
     * uses it for a pass.
     */
    private void finishWithResult(int testResultState) {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (state != 2) {
            unregisterSensor();
            state = 2;
            checkCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            cancelTimeout();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(resultData);
            if (parallelMode) {
                parallelMode = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else {
                reportResult(result);
            }
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }

    }

    /**
     * The error Result carries the exception with 20004 and reason 4, and unlike the other
     * finishes it does not attach resultData.
     */
    void finishWithError(Exception exception) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + exception.getMessage());
        if (state != 2) {
            unregisterSensor();
            state = 2;
            checkCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            cancelTimeout();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);

            if (parallelMode) {
                parallelMode = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else {
                reportResult(result);
            }

        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + state);
        }

    }

    private boolean registerSensor() {
        this.sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Whether the device has a default proximity sensor decides if startTest proceeds.
        if (proximitySensor == null) {
            return false;
        } else {
            return true;
        }
    }

    private void cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    private void beginTest(ResultPayload test) {
        try {
            testId = test.getLabel();
            DeviceUtils deviceDetail = new DeviceUtils(context);

            // maxChecks becomes whatever loadSuiteValue returns for "Proximity.run.timeout", with
            // the current value (6 unless already changed) passed in.
            maxChecks = loadSuiteValue(deviceDetail, context, maxChecks, "Proximity.run.timeout");

            // These placeholders are what a timed-out run reports, because a near reading is the
            // only thing that overwrites them.
            resultData.put("Distance", Float.valueOf(1000));
            resultData.put("Sensor Value", (float) threshold);
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }


    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float distance = sensorEvent.values[0];
        // Example: a sensor whose maximum range is 1.0 does not exceed 3, so threshold becomes 0
        // and only a reading of 0 passes; with a range of 5, a reading of 3 passes.
        if (maxRange <= threshold) {
            threshold = 0;
        }
        // The state check ignores events that arrive after the test already finished, for example
        // a late reading after a timeout.
        if (distance <= threshold && state != 2) {
            if (listener != null)
                listener.onStatus(new Object[]{5031});
            resultData.put("Distance", Float.valueOf(distance));
            resultData.put("Sensor Value", (float) threshold);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
            finishWithResult(20001);
            checkCount = 0;
        }
    }

    /**
     * Fetches the sensor manager again and re-registers, which OnResume needs because
     * unregisterSensor cleared sensorManager on pause. It also records the maximum range that
     * onSensorChanged compares against threshold.
     */
    private void readSensorRange() {
        this.sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (sensor != null) {
            maxRange = sensor.getMaximumRange();

        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object ev) {
        paused = true;
        // Only a running test gives up the sensor and countdown on pause; a finished one has
        // already released them.
        if (state == 1) {
            cancelTimeout();
            unregisterSensor();
            if (listener != null)
                listener.onStatus(new Object[]{5033});
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object ev) {
        if (paused) {
            paused = false;
            // A checkCount of 0 means the countdown has not ticked yet. Otherwise the countdown
            // continues from checkCount: paused at 3 of 6, it resumes reporting 3 left.
            if (state == 1 && checkCount != 0) {
                readSensorRange();
                if (listener != null)
                    listener.onStatus(new Object[]{5032});
                cancelTimeout();
                scheduleTimeout(this.checkCount);
            }
        }
    }

    @Override
    public void start2(ResultPayload test) {

        beginTest(test);
    }

    @Override
    public void execute(ResultPayload test) {
        // Marks this run as parallel before the shared start path, so finishing posts on
        // "runparallelresult".
        this.parallelMode = true;
        beginTest(test);

    }

}
