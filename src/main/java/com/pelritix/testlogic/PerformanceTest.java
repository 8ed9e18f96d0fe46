package com.pelritix.testlogic;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils2;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.Timer;

/**
 * The type PerformanceTest collects CPU, memory and disk usage readings
 * and the total rx and tx traffic of the device.
 */
public class PerformanceTest extends TestBaseLogic implements TestStarter
{

    private static final String TAG = "PerformanceTest";

    /**
     * Time interval between two ticks of the timeout runnable.
     */
    private static final long POLL_INTERVAL_MS = 1000;

    /**
     * Flag used to keep the state processing.
     * Values can be below, according to Performance test states.
     * <ul>
     * <li>0-Pending,</li>
     * <li>1-Started,</li>
     * <li>2-Finished</li>
     * </ul>
     */
    int testState = 0;

    /**
     * Flag used for storing paused state of Performance test.
     * Values can be true of false, default value is false.
     */
    boolean paused = false;

    /**
     * Represents time ticks to complete the test end to end.
     */
    int elapsedTicks = 0;

    /**
     * Number of ticks before the test ends; loaded from the "Performance.run.timeout" setting.
     */
    int maxTicks = 3;

    /**
     * Handler that runs the timeout runnable.
     */
    Handler handler = new Handler();

    /**
     * Thread of Performance timeout.
     */
    private Runnable timeoutRunnable = new PerformanceTimeoutRunnable(this);

    /**
     * Memory usage reading, see readCellSignal().
     */
    int signalStrength;

    /**
     * CPU usage reading, see readCpuPercent().
     */
    float cpuPercent;

    /**
     * Disk usage reading, see readSignalLevel().
     */
    float wifiSignal;

    /**
     * Total received bytes in MB.
     */
    long rxBytesMb;

    /**
     * Total transmitted bytes in MB.
     */
    long txBytesMb;

    /**
     * Created in start2. The read methods dereference it, so they must not run before start2.
     */
    private DeviceUtils2 metricsCollector;
    /**
     * Timer of Performance test.
     */
    private Timer timer;

    /**
     * A context variable  of Activity from Testsuite.
     */
    private Context context;
    /**
     * Constructor of  PerformanceTest.
     * @param context
     * 					Testsuite Activity context.
     */
    public PerformanceTest(Context context) {
        this.context=context;
    }

    /**
     * Start performance test.
     */
    private void startPerformanceTest()
    {
        // Readings are taken once here; the CPU reading is the first sample, which the timeout
        // runnable reads again after maxTicks ticks before judging the stored values.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");

        // send status update
        if (listener != null)
        {
            Object payload[] = {5092};
            listener.onStatus(payload);
        }

        // set flag
        testState = 1;

        // start timer
        startTimeoutTimer(0);

        // subscribe for pause/resume events from subscriber
        EventBus.getDefault().register(this, "onresume", "onpause");

        // read metrics
        signalStrength = readCellSignal();
        cpuPercent = readCpuPercent();
        wifiSignal = readSignalLevel();
        // collectTrafficSample returns boxed Long values in an Object[]; the casts unbox them.
        Object[] trafficData=(Object[])collectTrafficSample();
        rxBytesMb = (long)trafficData[0];
        txBytesMb = (long)trafficData[1];
    }
    /**
     * Start timeout timer from handler.
     * @param elapsedTicks
     */
    private void startTimeoutTimer(int elapsedTicks)
    {
        // Posting runs the runnable on a later handler turn, and it then re-posts itself every
        // second.
        handler.post(timeoutRunnable);
    }

    /**
     * Finish with result of provided test result and code.
     * @param testResultState
     * 							State of the test.
     * @param reasonCode
     * 							Reason code of state.
     */
    final void finishWithResult(int testResultState, int reasonCode)
    {
        // Only the first finish call reports. The result carries the memory, CPU and disk
        // readings, not the traffic totals.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState
                + " Reason " + reasonCode);

        if (testState != 2)
        {
            testState = 2;
            elapsedTicks = 0;

            // unsubscribe from pause/resume events
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            // Autoboxed in the order memory, CPU, disk.
            Object metrics[] = {signalStrength, cpuPercent, wifiSignal};
            //report result
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(metrics);
            reportResult(result);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

  /**
   * Whole megabytes, truncated: 5,242,880 bytes gives 5, and 1,048,575 gives 0. TrafficStats
   * reports -1 when unsupported, which integer division also turns into 0.
   */
  final  Object collectTrafficSample()
    {
        long rxMb = TrafficStats.getTotalRxBytes();
        long txMb = TrafficStats.getTotalTxBytes();

        //convert to Mb
        if (rxMb != 0) rxMb = rxMb / (1024 * 1024);
        if (txMb != 0) txMb = txMb / (1024 * 1024);

        Object[] values=new Object[2];
        values[0]=rxMb;
        values[1]=txMb;

        // listener callback
        if (listener != null)
        {
            Object payload[] = {5104, values};
            listener.onStatus(payload);
        }

        return values;
    }

    /**
     * Same teardown as finishWithResult, but no reason code is set.
     */
    void finishWithResultCode(int testResultState)
    {
        KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"setResult ", " testResultState " + testResultState);

        if (testState != 2)
        {
            testState = 2;
            elapsedTicks = 0;

            // unsubscribe from pause/resume events
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            Object metrics[] = {signalStrength, cpuPercent, wifiSignal};

            //report result
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(metrics);
            reportResult(result);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception ex)
    {
        // Reports 20004 with reason 4 and the exception. The readings are not attached.
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + ex.getMessage());

        if (testState != 2)
        {
            testState = 2;
            elapsedTicks = 0;

            // unsubscribe from pause/resume events
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            //report result
            Result result = new Result();
            result.setTestId(testId);
            result.setException(ex);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * The method to collect disk usage using DeviceStats object collect the disk usage percentage.
     * @return disk usage.
     */
    final float readSignalLevel()
    {
        // get readings
        float diskUsage =metricsCollector.diskUsagePercent(context);

        // listener callback
        if (listener != null)
        {
            Object payload[] = {5103, diskUsage};
            listener.onStatus(payload);
        }

        return diskUsage;
    }

    /**
     * The method to collect RAM usage using DeviceStats object collect the ram usage percentage.
     * @return ram usage percentage.
     */
    final int readCellSignal()
    {
        // get readings
        int ramUsage =metricsCollector.usedMemoryPercent(context);

        // listener callback
        if (listener != null)
        {
            Object payload[] = {5101, ramUsage};
            listener.onStatus(payload);
        }

        return ramUsage;
    }

    /**
     * The method to collect CPU usage using DeviceStats object collect the CPU usage percentage.
     * @return cpu usage.
     */
    final float readCpuPercent()
    {
        float cpuPercent=0;
        // Scaled by 100, so 0.25 from cpuUsage() becomes 25.0.
        cpuPercent = metricsCollector.cpuUsage()*100;

        // listener callback
        if (listener != null)
        {
            Object payload[] = {5102, cpuPercent};
            listener.onStatus(payload);
        }

        return cpuPercent;
    }

    private void cancelTimeout()
    {
        if (handler != null)
        {
            if (timeoutRunnable != null)
                handler.removeCallbacks(timeoutRunnable);
        }
    }
    /**
     * OnPause.
     * @param data
     */
    @Subscribe(topic = "onpause")
    public void OnPause(Object data)
    {
        // Only the timer stops. elapsedTicks is kept so that a resume continues the count.
        paused = true;

        // if test in progress, pause it
        if (testState == 1)
        {
            // suspend timeout timer
            cancelTimeout();

            // send pause status update
            if (listener != null)
            {
                Object payload[] = {5093};
                listener.onStatus(payload);
            }
        }
    }

    /**
     * onResume.
     * @param data
     */
    @Subscribe(topic = "onresume")
    public void OnResume(Object data)
    {
        // Restarts the timer only if paused and at least one tick has run.
        if (paused)
        {
            paused = false;

            // if test in progress, resume
            if (testState == 1 && elapsedTicks != 0)
            {
                // send resume status update
                if (listener != null)
                {
                    Object payload[] = {5092};
                    listener.onStatus(payload);
                }

                // restart timer
                startTimeoutTimer(elapsedTicks);
            }
        }
    }

    /**
     * Starts the performance test.
     * @param payload
     * 					test payload
     */
    @Override
    public void start2(ResultPayload payload)
    {
        try
        {
            testId = payload.getLabel();
            metricsCollector = new DeviceUtils2();
            // load config settings
            DeviceUtils deviceUtils = new DeviceUtils(context);
            // Loaded before startPerformanceTest, so the configured tick count applies to this
            // run.
            maxTicks = loadSuiteValue(deviceUtils, context, maxTicks, "Performance.run.timeout");

            // start performance test
            startPerformanceTest();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any exception while starting, including a failed reading, ends the test with 20004
            // and reason 4.
            finishWithError(ex);
        }
    }

}
