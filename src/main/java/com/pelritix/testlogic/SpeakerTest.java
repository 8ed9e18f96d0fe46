/*
 * Plays a bundled test sound through MediaPlayer while a once-per-second Handler ticker counts
 * down a timeout read from the "Speaker.run.timeout" suite setting, which starts at 3 seconds.
 * Both playback completion and timeout call finishWithState(20001), and errors call
 * finishWithError. Each finishing path first checks testState and sets it to 2, so only the first
 * one reports. Finishing cancels the ticker and unregisters from the EventBus pause and resume
 * events that start2 registered. The listener gets 5012 when playback starts, 5011 on completion
 * or timeout, and 10001 with the seconds left on each tick.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.res.RawResourceIds;
import com.pelritix.util.DeviceUtils;

import java.util.Timer;

import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

public class SpeakerTest extends TestBaseLogic implements MediaPlayer.OnCompletionListener, TestStarter {
    private static final String TAG = "SpeakerTest";
    protected final static long POLL_INTERVAL_MS = 1000;
    private final int speakerVolume = 85;
    private final int headphoneVolume = 90;
    public int testState;
    /**
     * Ticks counted so far; each finishing path resets it to 0.
     */
    int elapsedSeconds = 0;
    protected int timeoutSeconds = 3;
    boolean paused = false;
    Handler handler = new Handler();
    private MediaPlayer player;
    private Timer timer;
    private Runnable progressTask;
    private Context context;

    public SpeakerTest(Context context) {
        progressTask = new ProgressTicker();
        this.context = context;
    }

    private void startPlaying() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startPlaying", "");
        DeviceUtils deviceUtils = new DeviceUtils(context);

        // The volume depends on whether headphones are plugged in
        int configuredVolume;
        // A plugged headset selects 85 percent; otherwise 90 percent is used.
        if (deviceUtils.isHeadsetPlugged()) {
            configuredVolume = speakerVolume;
        } else {
            configuredVolume = headphoneVolume;
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startPlaying", "headphone not connected");
        }

        deviceUtils.setVolumePercent(configuredVolume);

        if (listener != null)
            listener.onStatus(new Object[]{5012});

        // MediaPlayer.create returns null if the sound cannot be prepared; start then throws, and
        // start2's handler finishes the test with an error.
        player = MediaPlayer.create(context, RawResourceIds.speakerTestSound);


        player.start();
        player.getDuration();
        // Subscribe to test completion event
        player.setOnCompletionListener(SpeakerTest.this);

        if (listener != null) {
            listener.onStatus(new Object[]{5012});
        }
    }

    private void startProgressLoop(final int initialTimeoutSeconds) {
        // Runs the first tick at once; each tick reposts itself until the timeout.
        handler.post(progressTask);

    }

    private class ProgressTicker implements Runnable {
        public void run() {

            try {
                // With a timeout of 3, the ticks at 0, 1 and 2 report 3, 2 and 1 seconds left, and
                // the tick at 3 finishes the test. elapsedSeconds rises after every tick,
                // including the last.
                if (elapsedSeconds >= timeoutSeconds) {
                    if (testState != 2) {
                        // Timeout reached
                        if (listener != null)
                            listener.onStatus(new Object[]{5011});

                        finishWithState(20001);
                    }
                } else {
                    // Send progress message
                    if (listener != null) {
                        listener.onStatus(new Object[]{10001, (timeoutSeconds - elapsedSeconds)});
                    }
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onUpdate(new Object[]{5012});
                finishWithError(e);
            }
            elapsedSeconds++;
        }
    }

    /**
     * Like finishWithState, but also records a reason code and does not call stopPlayer.
     */
    private void finishWithReason(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState+ " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;

            cancelProgress();
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    private void stopPlayer() {
        // stop happens only while the player is still playing; the player is then released.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Cancels the ticker and releases the player before reporting, so nothing keeps running after
     * the result.
     */
    private void finishWithState(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (testState != 2) {
            elapsedSeconds = 0;
            testState = 2;

            cancelProgress();
            stopPlayer();
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Reports result 20004 with reason 4 and the exception, after the same cleanup as
     * finishWithState.
     */
    private void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());

        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;

            EventBus.getInstance().unregister(this, "onresume", "onpause");

            cancelProgress();
            stopPlayer();
            Result result = new Result();
            result.setTestId(this.testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);


    }

    /**
     * Removes only pending posts of progressTask, which stops the countdown.
     */
    private void cancelProgress() {
        if ((handler != null) && (progressTask != null))
            handler.removeCallbacks(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Releasing here makes the later stopPlayer call inside finishWithState a no-op, because
        // player is already null.
        stopPlayer();
        if (listener != null)
            listener.onStatus(new Object[]{5011});


        finishWithState(20001);
    }

    @Subscribe(event = "onpause")
    public void OnPause(Object caller) {
        paused = true;

    }

    @Subscribe(event = "onresume")
    public void OnResume(Object caller) {
    }

    /**
     * The label and timeout are set and the ticker is started before playback, so a failure in
     * startPlaying still finds an active test to finish. Any exception sends 5012 through onUpdate
     * and ends in finishWithError.
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();

            testState = 1;

            DeviceUtils deviceUtils = new DeviceUtils(context);
            // The current value, 3, is passed along with the setting name.
            timeoutSeconds = loadSuiteValue(deviceUtils, context, timeoutSeconds, "Speaker.run.timeout");
            startProgressLoop(0);
            // Subscribe to pause and resume events
            EventBus.getInstance().register(this, "onresume", "onpause");

            startPlaying();


        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onUpdate(new Object[]{5012});

            finishWithError(e);
        }

    }
}
