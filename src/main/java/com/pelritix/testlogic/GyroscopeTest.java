/*
 * Checks the gyroscope: initTest loads a timeout suite value, gets the default gyroscope and
 * registers this object as its listener, or reports 20003 with reason 1012 if the device lacks the
 * gyroscope feature. startTest then sets state to 1 and posts timeoutTask on the handler, and
 * onSensorChanged keeps the first reading taken in state 1, then unregisters. Results go out
 * through setResult, setResultWithData or setError; each is guarded by state 2 so only the first
 * is sent, each removes the pending timeout task, and in a run started by execute each posts to
 * the "runparallelresult" bus tag instead of calling reportResult.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;

import java.util.Timer;

public class GyroscopeTest extends TestBaseLogic
        implements SensorEventListener,
        TestStarter,
        TestRunner2 {

    private Context context;
    private SensorManager sensorManager;
    private Sensor gyroscope;
    private boolean gyroscopeAvailable = false;
    private Result result;
    /**
     * Last reading stored by onSensorChanged, sent as data by setResultWithData.
     */
    float axisX, axisY, axisZ;
    /**
     * 0 before start, 1 while waiting for a reading, 2 after a result.
     */
    int state = 0;
    boolean isStarted = false;
    /**
     * Set when any axis of the stored reading is non-zero.
     */
    boolean hasMovement = false;
    private static final int POLL_INTERVAL_MS = 1000;
    int spareCounter = 0;
    /**
     * Set by any sensor event, including one outside state 1, and sent as the last data item.
     */
    private boolean isSensorWorking = false;
    /**
     * Default 10; initTest replaces it with what loadSuiteValue returns for
     * "Gyroscope.run.timeout".
     */
    int timeoutSeconds = 10;
    /**
     * Bound to the Looper of the thread that builds this test; timeoutTask runs there.
     */
    Handler handler = new Handler();
    private Timer timer;
    private boolean parallelRun = false;
    private static final String TAG = "GyroscopeTest";

    /**
     * Queues timeoutTask at once; cancelTimeout removes it when a result is sent.
     */
    private void postTimeout(int postDelay) {

        handler.post(timeoutTask);
    }

    /**
     * Reports a code and reason with no sensor data; package-private, so other classes in the
     * package can call it.
     */
    final void setResult(int testResultState, int testManagerCode) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + testManagerCode);
        if (state != 2) {
            state = 2;
            result = new Result();
            cancelTimeout();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(testManagerCode);
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    public GyroscopeTest(Context context) {
        this.context = context;
    }

    private void startTest() {
        try {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "startTest ", "");
            if (listener != null) {
                listener.onStatus(new Object[]{5191});

            }
            // A reading counts only from here on, because onSensorChanged ignores events in other
            // states; events between registration and this line only set isSensorWorking.
            state = 1;
            postTimeout(0);
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    /**
     * Sends the axes and isSensorWorking as data, e.g. {0.01f, 0.0f, -0.02f, true}; the array is
     * built before state changes.
     */
    void setResultWithData(int testResultState) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (state != 2) {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", " axisX " + axisX + " axisY " + axisY
                    + " axisZ " + axisZ + " isGyroscopeSensorWorking " + isSensorWorking);
            Object[] data = new Object[]{axisX, axisY, axisZ, isSensorWorking};
            state = 2;
            cancelTimeout();
            result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(data);
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    private void cancelTimeout() {
        removeTimeoutCallback();
    }

    /**
     * Registration happens before startTest, so the listener may get events while state is still
     * 0.
     */
    private void initTest(ResultPayload resultPayload) {
        testId = resultPayload.getLabel();
        DeviceUtils deviceUtils = new DeviceUtils(context);
        timeoutSeconds = loadSuiteValue(deviceUtils, context, timeoutSeconds, "Gyroscope.run.timeout");
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager, gyroscope stays null and registerGyroscope skips registering,
        // though its return value still comes from the feature check alone.
        if (sensorManager != null) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        }
        if (registerGyroscope()) {
            startTest();
        } else {
            setResult(20003, 1012);
        }
    }

    private void removeTimeoutCallback() {
        if (handler != null && timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void start2(ResultPayload resultPayload) {
        initTest(resultPayload);
    }

    /**
     * Receives this instance; cancelTimeout removes it from the handler.
     */
    private Runnable timeoutTask = new CountdownRunnable(this);

    /**
     * The result depends only on the package manager's gyroscope feature flag, not on whether
     * registration worked.
     */
    public boolean registerGyroscope() {
        gyroscopeAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        if (gyroscopeAvailable) {
            if (sensorManager != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        return gyroscopeAvailable;
    }

    public void setError(Exception e) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setError ", " error message " + e.getMessage());
        if (state != 2) {
            state = 2;
            cancelTimeout();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setError ", "isTestStarted " + state);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Any delivered event shows the sensor is reporting, whatever the state.
            isSensorWorking = true;
            if (state == 1) {
                axisX = event.values[0];
                axisY = event.values[1];
                axisZ = event.values[2];
                if (axisX != 0 || axisY != 0 || axisZ != 0) {
                    hasMovement = true;
                }
                // Only one reading is kept per run: unregistering after the first event in state 1
                // fixes the axes.
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            // An event with fewer than three values throws and ends the run with 20002 and
            // whatever axes were already stored.
            setResultWithData(20002);
        }
    }

    /**
     * Parallel entry point; parallelRun is set first so the result goes to the event bus.
     */
    @Override
    public void execute(ResultPayload resultPayload) {
        parallelRun = true;
        Log.d("CHECK_COMMON_CODE ", "gyroscope sensor executeParallel");
        initTest(resultPayload);
    }
}
