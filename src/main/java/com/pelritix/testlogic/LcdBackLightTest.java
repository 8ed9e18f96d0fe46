/*
 * Ramps the screen brightness up and then down, and reports the outcome. start2 reads a light
 * level and a duration from the suite configuration, and startTest saves the current system
 * brightness and starts LcdRampUpTask. After durationTicks steps of 50 ms, that task hands over to
 * LcdRampDownTask, which finishes with 20001 after as many steps. Each brightness step goes to the
 * listener as a status message or, with no listener, straight to the Activity window. Pause and
 * resume events stop and restart the ramps, and the state field lets only the first finishing path
 * report.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

public class LcdBackLightTest extends TestBaseLogic implements TestStarter
{
    private static final String TAG = "LcdBackLight";
    /**
     * Step counter shared by both ramps: the up ramp adds 1 per tick and the down ramp subtracts
     * 1, and each step sets targetBrightness to this value divided by 100.
     */
    int rampUpLevel = 0;
    /**
     * Level sent in status messages; it follows rampUpLevel, and is set to 100 when the up ramp
     * ends and to 0 when the down ramp ends.
     */
    int brightnessLevel = 0;
    /**
     * Window brightness on the 0 to 1 scale used by WindowManager.LayoutParams; set from the
     * payload in start2, then overwritten on every ramp step.
     */
    float targetBrightness = 0.5f;
    // 0 = idle, 1 = running, 2 = finished
    int state;
    /**
     * The brightness appliers cast this to Activity, so it must be an Activity whenever no
     * listener is set.
     */
    Context context;

    /**
     * System brightness read at start, on the 0 to 255 setting scale; the reset applier divides it
     * by 255 to restore the window.
     */
    float startBrightness;
    boolean paused = false;
    /**
     * Tick counters for the two ramps, compared with durationTicks; OnResume treats a nonzero
     * value as a ramp in progress.
     */
    int rampUpTicks = 0;
    int rampDownTicks = 0;
    /**
     * One handler per ramp, both on the constructing thread's looper, so each ramp's pending steps
     * can be cancelled on their own.
     */
    Handler rampUpHandler = new Handler();
    Handler rampDownHandler = new Handler();
    /**
     * Number of 50 ms steps in each ramp; the default 100 gives about five seconds up and five
     * down.
     */
    int durationTicks = 100;

    public LcdBackLightTest(Context _context)
    {
        context = _context;
    }

    private void startTest()
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");

        try
        {
            // Throws Settings.SettingNotFoundException if the setting is missing, which lands in
            // the catch below before state is set to running.
            startBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            state = 1;

            // The ramp starts at once; every finishing path undoes the event bus registration that
            // follows.
            scheduleRampUp(0);
            EventBus.getDefault().register(this, "onresume", "onpause");
        } catch (Exception e)
        {
            e.printStackTrace();
            finishWithError(e);
        }

    }

    /**
     * Posts the shared up-ramp runnable with no delay; a resumed ramp continues from rampUpTicks
     * and rampUpLevel as they stand in the fields.
     */
    private void scheduleRampUp(int elapsedTicks)
    {
        rampUpHandler.post(rampUpRunnable);
    }

    /**
     * Ends the test with a reason code through reportState, after zeroing both tick counters and
     * cancelling both ramps.
     */
    private void setResultWithReason(int fail, int reason)
    {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + fail + " Reason "
                + reason);
        if (state != 2)
        {
            state = 2;
            rampUpTicks = 0;
            rampDownTicks = 0;
            cancelRampUp();
            cancelRampDown();
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            reportState(fail,reason);
        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    final void cancelRampUp()
    {
        if (rampUpHandler != null && rampUpRunnable != null)
        {
            rampUpHandler.removeCallbacks(rampUpRunnable);
        }
    }

    /**
     * Called by LcdRampUpTask when its ramp ends; posts the down-ramp runnable with no delay.
     */
    void scheduleRampDown(int elapsedTicks)
    {
        rampDownHandler.post(rampDownRunnable);
    }

    /**
     * Reached from startTest or from a ramp step that throws; reports 20004 with reason 4 and the
     * exception attached.
     */
    void finishWithError(Exception e)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", " error message " + e.getMessage());
        if (state != 2)
        {
            state = 2;
            rampUpTicks = 0;
            rampDownTicks = 0;
            cancelRampUp();
            cancelRampDown();

            EventBus.getDefault().unregister(this, "onresume", "onpause");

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

    private void cancelRampDown()
    {
        if (rampDownHandler != null && rampDownRunnable != null)
        {
            rampDownHandler.removeCallbacks(rampDownRunnable);
        }
    }

    /**
     * Each ramp uses one shared runnable so the cancel methods find its reposted steps; these
     * initialisers run with the other field initialisers, before the constructor body.
     */
    private Runnable rampUpRunnable = new LcdRampUpTask(this);
    private Runnable rampDownRunnable = new LcdRampDownTask(this);

    /**
     * Called by LcdRampDownTask with 20001 once the down ramp ends; reports the bare code through
     * reportCode.
     */
    final void finishWithResult(int testResult)
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResult);
        if (state != 2)
        {
            state = 2;
            rampUpTicks = 0;
            rampDownTicks = 0;
            cancelRampUp();
            cancelRampDown();
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            reportCode(testResult);

        } else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * Sends no status; it only halts both ramps, while the tick and level fields keep their
     * values.
     */
    @Subscribe(value = "onpause")
    public void OnPause(Object payload)
    {
        this.paused = true;
        if (this.state == 1)
        {
            cancelRampUp();
            cancelRampDown();
        }
    }

    /**
     * Restarts each ramp whose tick counter is nonzero, after a status 5022 that carries the
     * current level; a ramp paused at tick 0 is not restarted.
     */
    @Subscribe(value = "onresume")
    public void OnResume(Object payload)
    {
        if (this.paused)
        {
            this.paused = false;
            if (state == 1 && rampUpTicks != 0)
            {
                if (listener != null)
                {
                    Object[] args = { 5022, brightnessLevel, 0 };
                    listener.onStatus(args);
                }

                cancelRampUp();
                scheduleRampUp(rampUpTicks);
            }

            if (state == 1 && rampDownTicks != 0)
            {
                if (listener != null)
                {
                    Object[] args = { 5022, brightnessLevel, 0 };
                    listener.onStatus(args);
                }
                cancelRampDown();
                scheduleRampDown(rampDownTicks);
            }
        }
    }

    @Override
    public void start2(ResultPayload res)
    {
        testId = res.getLabel();

        Object payload = res.getPayload();
        // There is no catch in this method, so a null or non-Integer payload throws to the caller
        // before any state changes.
        int lightLevel = (Integer) payload;
        // A level of 7 gives 0.7; the ramps overwrite this on their first step.
        targetBrightness = (float) lightLevel / 10.0f;

        DeviceUtils dvu = new DeviceUtils(context);
        // The key is built from TAG, giving "LcdBackLight.run.timeout".
        durationTicks = loadSuiteValue(dvu, context, durationTicks, TAG + ".run.timeout");
        startTest();
    }

}
