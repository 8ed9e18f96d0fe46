/*
 * Runs a headphone check. After a permission check, it waits up to COUNTDOWN_SECONDS for a
 * headset, plays a raw audio clip at 85 percent volume, and passes when the clip completes or the
 * playback timer runs out. start2 is the entry point: it loads the configured playback time, and
 * then startTest chooses between the countdown task and immediate playback. The two helper
 * Runnables read and write this object's package-private fields and are driven through two
 * Handlers. testState moves from 1 (started) to 2 (result reported), and the three finish methods
 * check it so that only the first result is reported and cleanup runs once.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.pelritix.res.RawResourceIds;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.Timer;

public class HeadphoneTest extends TestBaseLogic implements MediaPlayer.OnCompletionListener, TestStarter {

    /**
     * This is the delay between ticks of the countdown and playback tasks. MicrophoneCountdownTask
     * also reads COUNTDOWN_SECONDS from this class.
     */
    protected static final int TIMEOUT_MS = 1000;
    protected static final int COUNTDOWN_SECONDS = 5;

    private static final String TAG = "HeadSetTest";
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Half of the music stream's maximum volume index, computed in initAudio.
     */
    private int maxVolume;

    Context context;
    DeviceUtils headsetChecker;
    boolean paused = false;
    /**
     * Handlers built with the no-argument constructor bind to the Looper of the constructing
     * thread, so the tasks run on that thread and this object must be created on a thread that has
     * a Looper.
     */
    Handler countdownHandler = new Handler();
    Handler playbackHandler = new Handler();
    /**
     * Tick counters shared with HeadphoneCountdownTask and HeadphonePlaybackTask, which increment
     * them after every run.
     */
    int elapsedSeconds = 0;
    int playbackElapsed = 0;
    boolean headsetDetected = false;
    protected int playbackSeconds = 3;
    private Timer timeoutTimer;
    private Timer countdownTimer;
    /**
     * Field initializers hand this to the tasks before the constructor body runs; the tasks only
     * store the reference.
     */
    private Runnable countdownTask = new HeadphoneCountdownTask(this);
    private Runnable playbackTask = new HeadphonePlaybackTask(this);
    private PermissionHelper permissionChecker;
    /**
     * Zero until startTest, 1 while the test runs and 2 once any finish method has reported.
     */
    int testState;


    public HeadphoneTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    private void initAudio() {
        //audio
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Integer division: a maximum index of 15 gives 7.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        }
    }

    private void startTest() {

        // Any exception, including one from startPlayback, is reported through finishWithError.
        try {
            KinesisLogger.getInstance().logRecord(context, 4, TAG, "startTest ", "");

            // 1: test started
            testState = 1;

            //if the headset is not plugged in
            if (!headsetChecker.isHeadsetPlugged()) {
                startCountdown(0);
            } else {
                startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

    private void startCountdown(int i) {

        //start with a 5 second timer, if the earphone isn't plugged in, fail the test
        if (listener != null) {
            listener.onStatus(new Object[]{5161});
        }

        // post queues the first tick without the TIMEOUT_MS delay, so the countdown of 5 is shown
        // straight away.
        countdownHandler.post(countdownTask);
    }


    /**
     * Starts the playback
     */
    final void startPlayback() {

        // Removes the pending countdown tick, so the wait loop stops whether playback was started
        // by startTest or by the countdown task.
        cancelCountdown();

        if (listener != null) {
            listener.onStatus(new Object[]{5163});
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly. If
        // create returns null, the next call throws and the caller's catch reports the error.
        mediaPlayer = MediaPlayer.create(context, RawResourceIds.headphoneTestAudio);
        mediaPlayer.setOnCompletionListener(this);
        headsetChecker.setVolumePercent(85);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this);
        // The playback timer passes the test after playbackSeconds even if the clip is still
        // playing; onCompletion can pass it earlier.
        startPlaybackTimer(0);
    }

    private void stopPlayback() {
        // Both Handler loops are cancelled first, so no tick runs against a released player.
        cancelCountdown();
        cancelPlaybackTask();

        //if media player was created
        if (mediaPlayer != null) {
            // stop any playback
            if (mediaPlayer.isPlaying()) {
                // The player is stopped and reset only if it was still playing. Either way it is
                // released below.
                mediaPlayer.stop();
                // and reset it
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            // Nulling the field makes a second stopPlayback skip the release.
            mediaPlayer = null;
        }
    }

    private void cancelPlaybackTask() {
        //cancel the timer and timeout checker
        if (playbackHandler != null && playbackTask != null) {
            playbackHandler.removeCallbacks(playbackTask);
        }
    }

    private void startPlaybackTimer(int i) {
        //start a playback timer
        if (listener != null) {
            listener.onStatus(new Object[]{5163});
        }

        playbackHandler.post(playbackTask);
    }


    private void cancelCountdown() {
        if (countdownHandler != null && countdownTask != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
    }

    @Subscribe(value = "onpause")
    public void OnPause(Object o) {
        // Called for "onpause" event bus events; it only sets the flag.
        paused = true;
    }

    public void finishWithResult(int result) {
        // Logging happens before the guard, so duplicate finish calls are still logged.
        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", " testResultState " + result);

        // 2: result already reported
        if (testState != 2) {
            // Setting state 2 before cleanup means any finish call that arrives during or after
            // cleanup takes the else branch.
            testState = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");

            stopPlayback();

            Result output = new Result();
            output.setTestId(this.testId);
            output.setTestResult(result);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", "isTestStarted " + testState);
        }
    }


    /**
     * Works like finishWithResult but also attaches a reason code. The countdown task calls it
     * with 20002/1009, and start2 calls it with 20003/1003.
     */
    public void finishWithResultAndReason(int result, int reason) {
        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", " testResultState " + result + " Reason " + reason);

        if (testState != 2) {
            testState = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopPlayback();

            Result output = new Result();
            output.setTestId(this.testId);
            output.setTestResult(result);
            output.setReasonCode(reason);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    @Override
    public void start2(ResultPayload payload) {
        try {
            testId = payload.getLabel();
            // headsetChecker must exist before startTest, because startTest and both tasks call
            // isHeadsetPlugged on it.
            headsetChecker = new DeviceUtils(context);
            // Replaces the default of 3 with what loadSuiteValue returns for the
            // "Headphone.run.timeout" key; the current value is passed in as the third argument.
            playbackSeconds = loadSuiteValue(new DeviceUtils(context), context, playbackSeconds, "Headphone.run.timeout");

            // make sure permission is in hand
            String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
            // Both permissions must be held; otherwise the test ends at once with 20003 and reason
            // 1003, and no audio is set up.
            if (permissionChecker.hasAllPermissions(context, permissions)) {
                initAudio();
                startTest();
            } else {
                finishWithResultAndReason(20003, 1003);
            }
        } catch (Exception ex) {
            if (listener != null) {
                // This code sends 5166 through onUpdate, not onStatus, before finishing with the
                // error.
                listener.onUpdate(new Object[]{5166});
            }
            finishWithError(ex);
        }
    }

    /**
     * Ends the test with 20004, reason 4 and the exception attached. It is the catch target of
     * start2, startTest and both tasks.
     */
    public void finishWithError(Exception e) {

        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setError ", " error message " + e.getMessage());

        if (testState != 2) {
            testState = 2;

            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopPlayback();

            Result output = new Result();
            output.setTestId(this.testId);
            output.setException(e);
            output.setTestResult(20004);
            output.setReasonCode(4);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Unlike the tasks, this sends 5164 without first checking testState.
        if (listener != null) {
            listener.onStatus(new Object[]{5164});
        }

        // If the playback task has already passed the test, testState 2 makes this only log.
        finishWithResult(20001);
    }
}
