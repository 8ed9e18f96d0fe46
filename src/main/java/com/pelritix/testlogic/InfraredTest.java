/*
 * Runs an infrared emitter check. start2 takes the test id and a timeout from the suite
 * configuration, and startTest checks the TRANSMIT_IR permission, the API level and that an
 * emitter exists before marking the test running. While the test runs, InfraredTimeoutTask is
 * posted to the handler once per second and sends a fixed IR pattern on each tick until the tick
 * count reaches the timeout. Pause and resume events from the event bus stop and restart that
 * chain. Three finishing paths share the state field, and only the first one to set it to 2
 * reports; later calls just log.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;

import java.util.Timer;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

public class InfraredTest extends TestBaseLogic implements TestStarter
{
    private static final long POLL_INTERVAL_MS = 1000;

    private static final String TAG = "InfraredTest";
    // 0 = idle, 1 = running, 2 = finished
    int state = 0;
    private Context context;
    /**
     * Set by every pause event, even when the test is not running, and cleared by the next resume;
     * OnResume does nothing unless it is set.
     */
    boolean paused = false;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object; that thread must have one, and the poll task runs there.
     */
    Handler handler = new Handler();;
    /**
     * Count of poll runs, raised at the end of each InfraredTimeoutTask run and reset to 0 by
     * every finishing path.
     */
    int elapsedTicks = 0;
    /**
     * Number of one-second ticks before the poll task ends the test with 20001; if it stays 0, the
     * first run finishes the test at once, because 0 >= 0.
     */
    int timeoutTicks = 0;
    private PermissionHelper permissionChecker;
   /**
    * Assigned only in startTest, so transmitIrPattern does nothing before then.
    */
   ConsumerIrManager mCIR;

    private Timer timer;
    /**
     * One shared instance, so removeCallbacks in cancelPoll also finds the copies the task reposts
     * of itself.
     */
    private Runnable pollRunnable = new InfraredTimeoutTask(this);

    public InfraredTest(Context _context)
    {
        context = _context;
        permissionChecker = new PermissionHelper();
    }

    /**
     * Failures before the test starts go to setResultWithReason with result 20003 and a reason
     * that tells the branches apart: 1003 when permission is missing, 1011 below API 19, and 1012
     * when there is no IR service or no emitter.
     */
    private void startTest()
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");

        String[] permissions = { Manifest.permission.TRANSMIT_IR };
        int reason;
        // If we have permission to transmit IR
        if (permissionChecker.hasAllPermissions(context, permissions))
        {
            // ConsumerIrManager requires API 19 or above
            if (Build.VERSION.SDK_INT >= 19)
            {
                // Can return null, which the next check treats the same as a device without an
                // emitter.
                mCIR = (ConsumerIrManager) context.getApplicationContext().getSystemService(Context.CONSUMER_IR_SERVICE);
                if ((mCIR != null) && mCIR.hasIrEmitter())
                {
                    // State becomes running before the first post, so the first poll run sees a
                    // live test.
                    state = 1;
                    if (listener != null)
                    {
                        Object[] args = { 5271 };
                        listener.onStatus(args);
                    }

                    // post only queues the task with no delay; it runs once the handler's looper
                    // picks it up.
                    schedulePoll(0);
                    EventBus.getDefault().register(this, "onresume", "onpause");
                } else
                {
                  setResultWithReason(20003, 1012);
                }
            } else
            {
                reason = 1011;
                setResultWithReason(20003, reason);
            }
        } else
        {
            reason = 1003;
            setResultWithReason(20003, reason);
        }
    }

    /**
     * Posts the shared runnable immediately; the task reads elapsedTicks from the field, so a
     * resumed test continues its countdown from where it stopped.
     */
    private void schedulePoll(int elapsedTicks)
    {
        handler.post(pollRunnable);
    }

    /**
     * Reports a failure with a reason code through reportState; once any finishing path has run,
     * the guard makes this only log, and the cancel stops further IR bursts.
     */
    private void setResultWithReason(int fail, int reason)
    {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState "+fail+" Reason "+ reason);

        if (state != 2)
        {
            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedTicks = 0;

            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(fail);
            result.setData("No data found");
            result.setReasonCode(reason);
            reportState(fail,reason);
        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * Sends one burst of the fixed pattern on a 40000 Hz carrier, since ConsumerIrManager.transmit
     * takes the carrier frequency in hertz before the pattern; it is skipped silently when no
     * manager was obtained.
     */
    final void transmitIrPattern() {
        // Alternating on/off durations in microseconds
        int[] pattern = {1901,4453,625,1614,625,1588,625,1614,625,442,625,442,625,468,625,442,625,494,572,1614,625,1588,625,1614,625,494,572,442,651,1588,625,1614,625,1588,625,48958};
        if(mCIR != null && Build.VERSION.SDK_INT >= 19)
            mCIR.transmit(40000,pattern);
    }

    /**
     * Called by the poll task with 20001 when the tick count reaches the timeout; reports through
     * reportResult rather than reportState and sets no reason code.
     */
    void finishWithResult(int testResultState) {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " +testResultState);

        if (state != 2)
        {
            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedTicks = 0;

            final Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData("No data found");
            reportResult(result);
        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * Handles any exception from start2 or from a poll run; unlike the other finishing paths it
     * sends status 5114 first, and it reports result 20004 with reason 4 and the exception
     * attached.
     */
    void finishWithError(Exception e)
    {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", " error message "+e.getMessage());
        if (state != 2)
        {
            if (listener != null)
            {
                Object[] args = { 5114 };
                listener.onStatus(args);
            }

            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedTicks = 0;

            final Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            int fail = 20004;
            int reason = 4;
            result.setTestResult(fail);
            result.setReasonCode(reason);
            reportResult(result);

        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * Removes only pending posts of the shared runnable; a run already in progress still
     * completes.
     */
    private void cancelPoll()
    {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * Stops the poll chain while the test runs, so no IR bursts go out while paused; elapsedTicks
     * keeps its value for the resume.
     */
    @Subscribe(value = "onpause")
    public void OnPause(Object payload)
   {
       paused = true;
       if (state == 1)
       {
           cancelPoll();
           if (listener != null)
           {
               Object[] args = { 5272 };
               listener.onStatus(args);
           }
       }
   }

   @Subscribe(value = "onresume")
   public void OnResume(Object payload)
   {
       // Acts only after a pause seen by this object while the test is running. The
       // cancel before rescheduling keeps a single poll chain pending.
       if (paused)
       {
           paused = false;
           if (state == 1)
           {
               if (listener != null)
               {
                   Object[] args = { 5271 };
                    listener.onStatus(args);
               }
               cancelPoll();
               schedulePoll(elapsedTicks);
           }
       }
   }

    /**
     * Any exception, including one from startTest, is caught here and passed to finishWithError,
     * which reports only if no other finish has happened yet.
     */
    @Override
    public void start2(ResultPayload payload)
    {
        try
        {

            final ResultPayload p =  payload;
            testId = p.getLabel();

            DeviceUtils dvu = new DeviceUtils(context);
            // The result replaces timeoutTicks, which the poll task compares with elapsedTicks at
            // one tick per second.
            timeoutTicks = loadSuiteValue(dvu, context, timeoutTicks,"[\"Infrared Sensor\"].run.timeout");
            startTest();

        } catch (Exception e)
        {
            e.printStackTrace();

            finishWithError(e);

        }

    }

}
