/*
 * Checks that the device has a pressure sensor, listens to it, and finishes with one result after
 * a timed poll. start2 loads the timeout and calls startTest. startTest registers the sensor
 * listener, subscribes to the onpause and onresume events and posts BarometerPollTask on the
 * handler. onSensorChanged sets pressure and hasReading for the poll task to read, and the task
 * and the pause and resume handlers share elapsedTicks, state and the handler. Whichever of
 * reportState, reportCode or reportException runs first sets state to 2, releases the sensor,
 * events and poll, and reports. Later calls only log.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.Timer;

public class BarometerTest extends TestBaseLogic implements SensorEventListener, TestStarter {
    private static final String logTag = "BarometerTest";
    private SensorManager sensorManager;
    private Sensor barometer;
    float pressure;
    /**
     * 0 before start, 1 while running, 2 once a result is reported. Every report method checks it,
     * so only one result goes out.
     */
    int state;
    Context context;
    protected static final int POLL_INTERVAL_MS = 1000;
    private Timer timer;
    /**
     * Counts the poll runs done so far. It is kept across a pause so the countdown resumes where
     * it stopped, and the report methods reset it to 0.
     */
    int elapsedTicks;
    boolean paused;
    /**
     * True while the latest sensor value is non-zero. The poll task finishes the test when it is
     * set.
     */
    boolean hasReading;
    int timeoutTicks;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the test, and every poll run executes there.
     */
    Handler handler;
    private Runnable pollTask;

    public BarometerTest(final Context context) {
        this.state = 0;
        this.elapsedTicks = 0;
        this.paused = false;
        this.hasReading = false;
        // The default is 6 ticks, about 6 seconds. start2 may replace it with the suite value
        // "Barometer.run.timeout".
        this.timeoutTicks = 6;
        this.handler = new Handler();
        this.pollTask = new BarometerPollTask(this);
        this.context = context;
    }

    /**
     * Without the barometer feature nothing is registered, and the test ends at once with
     * reportState(20003, 1012).
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "startTest ", "");
        if (this.hasBarometer()) {
            this.registerSensor();
            if (TestBaseLogic.listener != null) {
                TestBaseLogic.listener.onStatus(new Object[] { 5211 });
            }
            // state becomes 1 before the event subscription, so a pause that arrives right away
            // already sees a running test.
            this.state = 1;
            EventBus.getInstance().register(this, new String[] {"onresume", "onpause" });
            // The first poll runs without delay, and the task reposts itself from then on.
            this.schedulePoll(0);
        }
        else {
            this.reportState(20003, 1012);
        }
    }

    private void schedulePoll(final int n) {
        this.handler.post(this.pollTask);
    }

    /**
     * Also stores the SensorManager that registerSensor needs. A null manager or a missing system
     * feature both count as no barometer.
     */
    private boolean hasBarometer() {
        this.sensorManager = (SensorManager)this.context.getSystemService("sensor");
        return this.sensorManager != null && this.context.getPackageManager().hasSystemFeature("android.hardware.sensor.barometer");
    }

    private void stopSensing() {
        this.unregisterSensor();
        this.cancelPoll();
    }

    final void cancelPoll() {
        if (this.handler != null && this.pollTask != null) {
            this.handler.removeCallbacks(this.pollTask);
        }
    }

    /**
     * Nulling the manager makes registerSensor do nothing until the manager is fetched again,
     * which is why OnResume fetches it before registering.
     */
    private void unregisterSensor() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    /**
     * 3 is SensorManager.SENSOR_DELAY_NORMAL. If no pressure sensor is returned, nothing is
     * registered, hasReading stays false and the poll runs to its timeout.
     */
    private void registerSensor() {
        if (this.sensorManager != null) {
            // 6 == Sensor.TYPE_PRESSURE
            this.barometer = this.sensorManager.getDefaultSensor(6);
            if (this.barometer != null) {
                this.sensorManager.registerListener(this, this.barometer, 3);
            }
        }
    }

    /**
     * paused is set even when no test runs. While a test runs, the sensor and the poll stop, but
     * elapsedTicks is kept for resume.
     */
    @Subscribe(event = "onpause")
    public void OnPause(final Object o) {
        this.paused = true;
        if (this.state == 1) {
            this.unregisterSensor();
            this.cancelPoll();
            if (TestBaseLogic.listener != null) {
                TestBaseLogic.listener.onStatus(new Object[] { 5212 });
            }
        }
    }

    /**
     * Acts only after a pause, and only when the test is running and at least one poll has run.
     * Calling cancelPoll before posting keeps a single copy of the task queued.
     */
    @Subscribe(event = "onresume")
    public void OnResume(final Object o) {
        if (this.paused) {
            this.paused = false;
            if (this.state == 1 && this.elapsedTicks != 0) {
                if (TestBaseLogic.listener != null) {
                    TestBaseLogic.listener.onStatus(new Object[] { 5211 });
                }
                this.cancelPoll();
                this.sensorManager = (SensorManager)this.context.getSystemService("sensor");
                this.registerSensor();
                this.schedulePoll(this.elapsedTicks);
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int n) {
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        if (sensorEvent != null) {
            try {
                // For a pressure sensor, values[0] is in hPa. A reading of exactly 0 clears
                // hasReading, so it counts as no reading.
                this.hasReading = ((this.pressure = sensorEvent.values[0]) != 0.0f);
            }
            catch (Exception ex) {
                // A failed read, such as an empty values array, is only printed, and the poll
                // carries on.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void start2(final ResultPayload resultPayload) {
        try {
            this.testId = resultPayload.getLabel();
            // The current timeoutTicks, 6 unless changed, is passed as the fallback for the suite
            // value.
            this.timeoutTicks = this.loadSuiteValue(new DeviceUtils(this.context), this.context, this.timeoutTicks, "Barometer.run.timeout");
            this.startTest();
        }
        catch (Exception ex) {
            // Any failure while loading or starting ends the test as an exception result.
            ex.printStackTrace();
            this.reportException(ex);
        }
    }

    @Override
    public void reportException(final Exception exception) {
        // Ends the test with result 20004, reason 4 and the exception attached. Once state is 2 it
        // only logs.
        KinesisLogger.getInstance().logRecord(this.context, 6, "BarometerTest", "setTestError ", "Error " + exception.getMessage());
        // state is set first, so anything that calls back into a report method during teardown is
        // ignored.
        if (this.state != 2) {
            this.state = 2;
            this.elapsedTicks = 0;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.stopSensing();
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);
            this.reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "setTestError ", "isTestStarted " + this.state);
        }
    }

    @Override
    public void reportState(final int testResultState, final int reason) {
        // Uses the same teardown as reportException and reports the given result and reason
        // without data.
        KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "setTestResult ", "testResultState " + testResultState + " reason " + reason);
        if (this.state != 2) {
            this.state = 2;
            this.elapsedTicks = 0;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.stopSensing();
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            this.reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "setTestResult ", "isTestStarted " + this.state);
        }
    }

    @Override
    public void reportCode(final int testResultState) {
        // Uses the same teardown, but the result carries the last pressure value as its data and
        // has no reason code.
        KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "setTestResult ", "testResultState " + testResultState);
        if (this.state != 2) {
            this.state = 2;
            this.elapsedTicks = 0;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.stopSensing();
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            result.setData(this.pressure);
            this.reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "BarometerTest", "setTestResult ", "isTestStarted " + this.state);
        }
    }
}
