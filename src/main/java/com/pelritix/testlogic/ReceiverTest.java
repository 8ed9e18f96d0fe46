/*
 * Plays a tone through the earpiece to check the receiver. start2 checks the MODIFY_AUDIO_SETTINGS
 * permission, routes audio to the earpiece and refuses to run with a headset plugged in.
 * ReceiverTimeoutTask then counts down on timeoutHandler and calls startPlayback, after which
 * ReceiverPlaybackTask times the playback on playbackHandler. Whichever of ReceiverPlaybackTask or
 * the MediaPlayer completion callback comes first finishes the test; state (1 running, 2 finished)
 * lets only that first finish stop playback, restore the saved audio settings and report.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelritix.res.RawResourceIds;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

public class ReceiverTest extends TestBaseLogic implements OnCompletionListener, TestStarter {
    /**
     * Playback length in one-second ticks for ReceiverPlaybackTask; it defaults to 3 and is
     * replaced from "Receiver.run.timeout".
     */
    int durationSeconds;
    /**
     * Plays the receiver test sound
     */
    private MediaPlayer player;

    private static final String TAG = "ReceiverTest";
    /**
     * 2 once any finish method has run; the tasks and finish methods check it so only one result
     * is reported.
     */
    int state;
    boolean paused = false;

    protected static final long CHECK_INTERVAL_MS = 1000;

    private AudioManager audioManager;
    private DeviceUtils headsetDetector;
    private PermissionHelper permissionChecker;
    /**
     * These values are captured in configureAudio and written back by restoreAudio.
     */
    private int savedVolume;
    private int savedCallVolume;
    private boolean savedWiredHeadsetOn;
    private boolean savedSpeakerphoneOn;

    /**
     * elapsedTicks counts playback ticks, and tickCount counts ticks of the countdown before
     * playback.
     */
    int elapsedTicks = 0;
    int tickCount = 0;

    /**
     * Each phase has its own handler and task, so cancelling the countdown does not cancel
     * playback timing, and the reverse.
     */
    Handler playbackHandler;
    Handler timeoutHandler;
    private Runnable timeoutTask;
    private Runnable playbackTask;

    Context context;

    public ReceiverTest(Context context)
    {
        this.playbackHandler = new Handler();;

        this.timeoutHandler = new Handler();
        this.durationSeconds = 3;
        this.timeoutTask = new ReceiverTimeoutTask(this);
        this.playbackTask = new ReceiverPlaybackTask(this);

        this.state = 0;
        this.context = context;
        this.permissionChecker = new PermissionHelper();
    }

    /**
     * Turns speakerphone and wired headset off and selects call or communication mode so output
     * goes to the earpiece. The two listed models get MODE_IN_CALL instead. The music and
     * voice-call volumes and the speakerphone and wired headset states are saved for restoreAudio.
     */
    private void configureAudio()
    {
        audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        savedWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setWiredHeadsetOn(false);
        audioManager.setSpeakerphoneOn(false);
        if(Build.MODEL.equalsIgnoreCase("Nova_R1")||Build.MODEL.equalsIgnoreCase("TA-1004")) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }else{
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // save the music volume so it can be restored later
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void startTest()
    {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        // check whether the headset is plugged in
        if (headsetDetector.isHeadsetPlugged()) {
            // A plugged headset ends the test with this result and reason before any countdown
            // starts.
            finishWithResultReason(20003, 1008);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest", "headphone not connected");
            state = 1;
            // Starts ReceiverTimeoutTask immediately; it calls startPlayback once its countdown
            // ends.
            scheduleTimeout(0);
            EventBus.getInstance().register(this, "onresume", "onpause");
        }

    }

    /**
     * Called from ReceiverTimeoutTask, which catches anything thrown here and ends the test with
     * an error. On API 21 and later the attributes give the player voice-communication usage.
     * MediaPlayer.create returns null on failure, and the next line then throws.
     */
    final void startPlayback()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs1 = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
            player = MediaPlayer.create(context, RawResourceIds.receiverTone, attrs1, 1);
        } else {
            player = MediaPlayer.create(context, RawResourceIds.receiverTone);
        }
        player.setOnCompletionListener(this);
        // Raises the voice-call stream volume; restoreAudio writes the saved savedCallVolume back
        // at finish.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 100, 0);
        player.start();
        // Playback timing starts only after the player has started, so the playback ticks measure
        // actual play time.
        schedulePlaybackCheck(0);
    }

    /**
     * Cancels both tasks first so no tick fires after finishing. Stop and reset run only while the
     * player is playing, release runs always, and nulling player makes a repeat call skip this
     * block.
     */
    private void stopPlayback()
    {
        cancelTimeoutTask();
        cancelPlaybackCheck();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            player.release();
            player = null;
        }
    }

    final void cancelPlaybackCheck() {
        if (playbackHandler != null && playbackTask != null)
            playbackHandler.removeCallbacks(playbackTask);
    }

    // posts the countdown task that runs before playback
    private void scheduleTimeout(int tick) {
        timeoutHandler.post(timeoutTask);
    }

    // cancel timeout
    final void cancelTimeoutTask() {
        if (timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Reports the playback status, then runs the first playback tick at once.
     */
    private void schedulePlaybackCheck(int tick) {
        if (listener != null) {
             listener.onStatus(new Object[]{5123});
        }
        playbackHandler.post(playbackTask);
    }

    // Retrieve back the audio settings
    private void restoreAudio()
    {
        // audioManager is null when the test finishes before configureAudio ran, for example on
        // the missing-permission path.
        if(audioManager != null) {
            audioManager.setWiredHeadsetOn(savedWiredHeadsetOn);
            audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedCallVolume, 0);
        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object ev) {
        // Pausing only records the flag; playback and both countdowns keep running.
        paused = true;
    }

    // Progress update to the listener
    public void reportProgress(int progress)
    {
        // Called by ReceiverTimeoutTask with the countdown tick, capped at 3.
        if (listener != null)
            listener.onStatus(new Object[]{5121, progress});
    }

    // Set final result and clean up
    public void finishWithResultReason(int testReultResult, int reasonCode) {
        // Single-finish path with a reason code: the first call stops playback and timers,
        // restores audio and reports; later calls only log.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testReultResult + " Reason " + reasonCode);
        if(state!=2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopPlayback();
            restoreAudio();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testReultResult);
            result.setReasonCode(reasonCode);
            reportResult(result);
        }else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    @Override
    public void start2(ResultPayload test) {

        try {
            testId = test.getLabel();
            // headsetDetector must exist before startTest, which asks it whether a headset is
            // plugged.
            headsetDetector = new DeviceUtils(context);
            durationSeconds = loadSuiteValue(new DeviceUtils(context), context, durationSeconds, "Receiver.run.timeout");
            // Without the permission, configureAudio is skipped and the test ends with 20003/1003.
            if(permissionChecker.hasPermission(this.context, Manifest.permission.MODIFY_AUDIO_SETTINGS))
            {
                configureAudio();
                startTest();
            }
            else
            {
                finishWithResultReason(20003, 1003);
            }
        }catch(Exception e)
        {
            // A failure during setup reports status 5126 before the error result.
            if (listener != null)
                listener.onUpdate(new Object[]{5126});
            finishWithError(e);
        }
    }
    /**
     * Used by ReceiverPlaybackTask and onCompletion with 20001; the state check makes the second
     * of the two only log.
     */
    public void finishWithResult(int testReultResult) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult: ", "testReultResult " + testReultResult);
        if(state!=2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopPlayback();
            // Audio settings are put back.
            restoreAudio();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testReultResult);

            reportResult(result);
        }else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * The error result carries the exception with 20004 and reason 4; stopping playback and
     * restoring audio happen as for a normal finish.
     */
    public void finishWithError(Exception exception) {

        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + exception.getMessage());
        if (state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopPlayback();
            restoreAudio();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        }else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + state);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Reaching the end of the tone counts as a pass even if the playback countdown has not run
        // out.
        if (listener != null) {

            listener.onStatus(new Object[]{5124});

        }
        finishWithResult(20001);

    }

}
