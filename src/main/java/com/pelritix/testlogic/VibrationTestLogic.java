package com.pelritix.testlogic;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.Timer;

/**
 * Vibration test. start2 stores the request and reads the duration in seconds from its payload,
 * then posts VibrationPollTask. That task vibrates once each second until elapsedSeconds reaches
 * testDurationMs / 1000, then calls finishTest, which reports 20001. state moves to 1 on start and
 * to 2 on finish or exception, and both finishTest and reportException return early in state 2.
 * Pause cancels the queued poll; resume reposts it if at least one poll has run.
 */
public class VibrationTestLogic extends TestBaseLogic implements TestStarter {

    private static final String vibrationLogTag = "VibrationTest";
    /**
     * Number of milliseconds in one second
     */
    private static final long ONE_SECOND_MS = 1000;
    /**
     * Length of the test in milliseconds
     */
    static long testDurationMs = 4020;
    /**
     * 0 before start, 1 while vibrating, 2 once a result has been sent.
     */
    public int state;
    boolean paused = false;
    private Context context;
    private Timer timer;
    /**
     * Counts poll runs. The default of 4020 ms gives a limit of 4 through integer division, so
     * runs at 0 to 3 vibrate and the fifth run finishes.
     */
    int elapsedSeconds = 0;
    Handler handler = new Handler();
    // Runnable for posting timer progress back to the UI thread.
    private Runnable pollTask = new VibrationPollTask(this);
    /**
     * Kept so startVibrationTest can read the duration payload.
     */
    private ResultPayload request;


    public VibrationTestLogic(Context ctx) {
        this.context = ctx;
    }

    private void schedule(int seconds) {
        handler.post(pollTask);
    }

    /**
     * Start the Vibration Test.
     */
    private void startVibrationTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, vibrationLogTag, "StartVibrationTest ", "");
        // The payload is taken as seconds. Example: 6 gives 6000 ms, which means six vibrating
        // runs before finishing. Zero or a negative value keeps the static duration left by
        // earlier runs.
        int millis = (int) request.getPayload();
        if (millis > 0) {
            testDurationMs = millis * 1000;
        }
        // Polling is posted before subscribing to pause and resume events.
        state = 1;
        schedule(0);
        EventBus.getDefault().register(this, "onresume", "onpause");
    }

    /**
     * Set test result state and cleanup
     */
    final void finishTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, vibrationLogTag, "setTestResult ", "");
        // A result was already sent, so a second finish is ignored.
        if (state == 2) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, vibrationLogTag, "setTestResult ", "isTestStarted " + state);
            return;
        }
        state = 2;
        elapsedSeconds = 0;
        EventBus.getDefault().unregister(this, "onresume", "onpause");
        // The queued poll is removed before the inherited reportCode sends 20001 through
        // ResultReporter.
        cancelPendingTask();
        reportCode(20001);
    }

    final void vibrate() {
        // A null service is skipped; each 500 ms pulse fits inside the 1000 ms poll interval.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }

    private void cancelPendingTask() {
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
        // Only the queued poll is cancelled; unlike the USB test, no status is sent to the
        // listener.
        if (state == 1) {
            cancelPendingTask();
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            // Reposts only when at least one poll has run; cancelling first keeps two copies from
            // being queued.
            if (state == 1 && elapsedSeconds != 0) {
                cancelPendingTask();
                schedule(elapsedSeconds);
            }
        }
    }


    @Override
    public void start2(ResultPayload request) {
        try {
            this.request = request;
            testId = request.getLabel();
            startVibrationTest();
        } catch (Exception e) {
            e.printStackTrace();
            reportException(e);
        }
    }

    @Override
    public void reportException(Exception ex) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, vibrationLogTag, "setError ", " error message " + ex.getMessage());
        // A result was already sent, so this exception is only logged.
        if (state == 2) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, vibrationLogTag, "setTestError ", "isTestStarted " + state);
            return;
        }
        state=2;
        elapsedSeconds = 0;
        EventBus.getDefault().unregister(this, "onresume", "onpause");
        cancelPendingTask();
        Result result = new Result();
        result.setTestId(testId);
        result.setException(ex);
        // Uses the same 20004 and reason 4 pair as the USB test's exception report.
        result.setTestResult(20004);
        result.setReasonCode(4);
        sendResult(result);
    }
}
