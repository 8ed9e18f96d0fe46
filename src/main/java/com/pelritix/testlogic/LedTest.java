/*
 * Runs a fixed five-second timed test that probes no hardware. start2 takes the test id, and
 * startTest marks the test running and posts LedTimeoutTask, which repeats once per second and
 * reports the elapsed seconds to the listener. When the count reaches 5, the task finishes the
 * test with 20001. Each finishing path is guarded by the state field, so only the first one
 * reports, and an exception during start-up goes to finishWithError.
 */
package com.pelritix.testlogic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import java.util.Timer;

import garteto.eventbus.EventBus;

public class LedTest extends TestBaseLogic implements TestStarter
{

    private static final String TAG = "LedTest";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final long TIMEOUT_MS = 5000;
    // 0 = idle, 1 = running, 2 = finished
    int state = 0;
    private Context context;
    boolean paused = false;
    /**
     * Raised by LedTimeoutTask after each run and compared with 5 there; zeroed at start and by
     * each finishing path.
     */
    int elapsedSeconds = 0;


    private Timer timer;
    private NotificationManager notificationManager;
    /**
     * One shared instance, so cancelPoll also removes the copies the task reposts of itself.
     */
    private Runnable pollRunnable = new LedTimeoutTask(this);
    /**
     * Bound to the constructing thread's looper; the timeout task reposts itself here.
     */
    Handler handler = new Handler();;

    public LedTest(Context _context)
    {
        context = _context;
    }

    private void startTest()
    {

        try
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");

            // State is set before the first post so the first task run sees a running test.
            state = 1;
            elapsedSeconds = 0;
            schedulePoll(0);

        } catch (Exception e)
        {
            finishWithError(e);
        }

    }

    /**
     * Sends status 5251 and posts the task at once; the task reads the count from the field.
     */
    private void schedulePoll(int elapsedSeconds)
    {
        if (listener != null)
        {
            Object[] args = { 5251 };
            listener.onStatus(args);
        }
        handler.post(pollRunnable);
    }

    /**
     * Failure path with a reason code through reportState; unlike the infrared version it stores
     * null as the data.
     */
    private void setResultWithReason(int fail, int reason)
    {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState "+fail+" Reason "+ reason);

        if (state != 2)
        {
            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedSeconds = 0;

            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(fail);
            result.setData(null);
            result.setReasonCode(reason);
            reportState(fail,reason);
        } else
        {

            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);

        }
    }

    /**
     * Called by the task with 20001 after five seconds; reports through reportResult with no
     * reason code.
     */
    void finishWithResult(int testResultState) {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " +testResultState);

        if (state != 2)
        {
            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedSeconds = 0;

            final Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(null);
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
     * Reports 20004 with reason 4 and the exception attached, with no status message first.
     */
    void finishWithError(Exception e)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", " error message "+e.getMessage());
        if (state != 2)
        {
            state = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            cancelPoll();
            elapsedSeconds = 0;

            int fail = 20004;
            int reason = 4;
            final Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(fail);
            result.setReasonCode(reason);
            reportResult(result);
        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }

    }


    /**
     * Exceptions from reading the label or from startTest end up here.
     */
    @Override
    public void start2(ResultPayload payload)
    {
        try
        {

            ResultPayload p = (ResultPayload) payload;

            testId = p.getLabel();

            startTest();

        } catch (Exception e)
        {
            e.printStackTrace();
            finishWithError(e);
        }

    }


}
