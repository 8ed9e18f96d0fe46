/*
 * Runs a headset microphone check in three stages. It waits up to five seconds for a headset,
 * records from the microphone for timeoutSeconds while watching for an unplug, and then plays the
 * recording back for timeoutSeconds before passing. start2 checks permissions and starts the flow.
 * startTest registers HeadsetPlugReceiver, and three Runnables on separate Handlers drive the
 * countdown, the unplug monitor and playback, reading and writing this object's package-private
 * fields. testState goes from 1 to 2 when a result is reported, and the finish methods check it so
 * that stopAll and reporting run only once. The passing result carries the recording File.
 */
package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MicrophoneTest2 extends TestBaseLogic implements TestStarter {

    protected static final int TIMEOUT_MS = 1000;
    protected static final int COUNTDOWN_SECONDS = 5;
    /**
     * Joined to form the recording file name, head_mic_audio.mp3, which startRecording creates.
     */
    static final String RECORDING_BASE_NAME = "head_mic_audio";
    static final String RECORDING_EXTENSION = ".mp3";

    private static final String TAG = "HeadsetMicrophone";
    /**
     * Zero before startTest, 1 while running and 2 once a result has been reported.
     */
    int testState;
    private MediaRecorder recorder;
    private MediaPlayer playbackPlayer;
    private AudioManager audioManager;
    private int maxVolume;
    private boolean playbackStarted;

    Context context;

    DeviceUtils headsetChecker;
    private IntentFilter headsetFilter;
    boolean paused = false;
    /**
     * Each Handler binds to the Looper of the constructing thread, so the object must be built on
     * a thread that has one.
     */
    Handler countdownHandler = new Handler();
    Handler unplugHandler = new Handler();
    Handler playbackHandler = new Handler();
    /**
     * Per-stage tick counters that their tasks increment after every run; this class does not
     * reset them.
     */
    int countdownElapsed = 0;
    int unplugElapsed = 0;
    int playbackElapsed = 0;

    boolean headsetDetected = false;
    boolean unplugged = false;
    boolean unplugMonitoring = false;
    private boolean receiverRegistered = false;
    /**
     * Set when recording begins and not cleared here, so later plug events and countdown ticks do
     * not start a second recording.
     */
    boolean recordingStarted = false;
    private File recordingFile = null;
    /**
     * Current phase: 1 for the countdown, 2 for recording and 3 for playback.
     */
    private int stage = 0;

    /**
     * Length in seconds of both the recording phase and the playback phase; start2 may override
     * it.
     */
    protected int timeoutSeconds = 6;

    private Runnable countdownTask = new MicrophoneCountdownTask(this);
    private Runnable unplugTask = new MicrophoneUnplugTask(this);
    private Runnable playbackTask = new MicrophonePlaybackTask(this);
    private PermissionHelper permissionChecker;

    /**
     * Holds this test so it can call back into it; startTest registers it and stopAll unregisters
     * it.
     */
    public BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);

    public MicrophoneTest2(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    private void initAudio() {
        //audio
        headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        audioManager =
                (AudioManager)
                        context.getSystemService(Context.AUDIO_SERVICE);

        // initAudio must run before startTest, because registerReceiver needs headsetFilter.
        headsetChecker.setVolumePercent(85);
    }

    private void startTest() throws IOException {

        KinesisLogger.getInstance().logRecord(context, 4, TAG, "startTest ", "");
        // 1: test started
        testState = 1;
        // Flags shared with the receiver and tasks are cleared before the receiver can fire.
        headsetDetected = false;
        unplugged = false;
        unplugMonitoring = false;
        // The receiver is registered before the plug check, so a headset plugged during the
        // countdown is noticed by the broadcast as well as by polling. receiverRegistered lets
        // stopAll unregister it only once.
        context.registerReceiver(headsetReceiver, headsetFilter);
        receiverRegistered = true;
        //if the headset is not plugged in
        if (!headsetChecker.isHeadsetPlugged()) {
            startCountdown(0);
        } else {
            //return if playing
            if (isPlaying() == true)
                return;
            //return if already running
            if (recordingStarted)
                return;

            startRecording();
        }
    }

    private void startCountdown(int i) {

        stage = 1;
        //start with a 5 second timer, if the earphone isn't plugged in, fail the test
        if (listener != null) {
            listener.onStatus(new Object[]{5171});
        }
        // The first tick is queued without delay, so the countdown of 5 shows at once.
        countdownHandler.post(countdownTask);
    }

    /**
     * Starts the recording
     */
    final void startRecording() throws IOException {

        // Cleared so a later plug broadcast passes the receiver's headsetDetected check; the
        // recordingStarted check then stops it.
        headsetDetected = false;
        cancelCountdown();
        // Set before the recorder is built, so even a failed prepare leaves recording marked as
        // started.
        recordingStarted = true;

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        if (Build.MODEL.equalsIgnoreCase("Cloud Glory 4G") || Build.MODEL.equalsIgnoreCase("XT1706")) {
            // fixed sample rate for these device models
            recorder.setAudioSamplingRate(44100);
        }
        // The file is created only on the first call; later calls reuse the same path.
        if (recordingFile == null) {
            // The file goes in the parent of the app's external files directory. If
            // getExternalFilesDir returns null, this line throws and the caller finishes with an
            // error.
            File baseDir = new File(context.getExternalFilesDir(null).getParent());
            recordingFile = new File(baseDir, RECORDING_BASE_NAME + RECORDING_EXTENSION);
            // Any earlier recording is deleted and replaced with an empty file.
            if (recordingFile.exists())
                recordingFile.delete();
            recordingFile.createNewFile();
        }

        // MediaRecorder requires this order: source, format and encoder before setOutputFile, then
        // prepare before start.
        recorder.setOutputFile(recordingFile.getAbsolutePath());
        recorder.prepare();
        recorder.start();

        // The unplug monitor begins only after recorder.start has succeeded.
        startUnplugMonitor(0);
    }

    private void startPlayback() {

        playbackStarted = true;

        // recordingFile is null only if startRecording never created it; that case ends the test
        // with 20002 and reason 4401.
        if (recordingFile != null) {
            try {
                playbackPlayer = new MediaPlayer();
                playbackPlayer.setDataSource(new FileInputStream(recordingFile.getAbsoluteFile()).getFD());

                if (playbackPlayer != null) {
                    playbackPlayer.prepare();
                    playbackPlayer.start();
                    // The playback task ends the test after timeoutSeconds; player completion is
                    // not listened for.
                    playbackHandler.post(playbackTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onUpdate(new Object[]{5166});
                }

                // Errors from setDataSource, prepare or start end the test with 20004 after 5166
                // is sent through onUpdate.
                finishWithError(e);
            }
        } else {
            // 2: result already reported
            if (testState != 2) {

                if (listener != null) {
                    listener.onStatus(new Object[]{5179});
                }
                finishWithResultAndReason(20002, 4401);
            }
        }
    }

    private void startUnplugMonitor(int i) {

        // Cancels the countdown again, because this phase can be reached from the receiver, the
        // countdown task or startTest.
        cancelCountdown();
        stage = 2;
        recordingStarted = true;

        if (listener != null) {
            listener.onStatus(new Object[]{5175});
        }
        unplugHandler.post(unplugTask);
    }


    final boolean isPlaying() {
        // False when no player exists yet or after stopPlaybackPlayer has released it.
        return playbackPlayer != null && playbackPlayer.isPlaying();
    }


    /**
     * All three Handler loops are cancelled and the receiver is unregistered before the recorder
     * and player are released, so no tick or broadcast touches them during release.
     */
    private void stopAll() {
        cancelCountdown();
        cancelUnplugTask();
        cancelPlaybackTask();


        if (receiverRegistered) {
            context.unregisterReceiver(headsetReceiver);
            receiverRegistered = false;
        }

        stopRecording();
        stopPlaybackPlayer();
    }

    final void startPlaybackPhase(int i) {
        stage = 3;
        if (testState != 2) {
            if (listener != null) {
                listener.onStatus(new Object[]{5178});
            }
        }
        // startPlayback runs regardless of testState; only the status message is guarded.
        startPlayback();
    }

    /**
     * stop recording
     */
    final void stopRecording() {

        if (recorder != null) {

            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when the recorder never started or captured no data
                e.printStackTrace();
            }

            // reset and release run whether or not stop threw, and nulling the field makes a
            // second call a no-op.
            recorder.reset();
            recorder.release();

            recorder = null;
        }
    }

    private void stopPlaybackPlayer() {
        //if player was created
        if (playbackPlayer != null) {
            // then stop
            if (playbackPlayer.isPlaying()) {
                playbackPlayer.stop();
                // and reset it
                playbackPlayer.reset();
            }
            playbackPlayer.release();
            // Nulling the field makes isPlaying return false and makes a second call skip the
            // release.
            playbackPlayer = null;
        }
    }

    private void cancelPlaybackTask() {
        //cancel the timer and timeout checker
        if (playbackHandler != null && playbackTask != null) {
            playbackHandler.removeCallbacks(playbackTask);
        }
    }

    final void cancelUnplugTask() {
        //cancel the timer and timeout checker
        if (unplugHandler != null && unplugTask != null) {
            unplugHandler.removeCallbacks(unplugTask);
        }
    }

    final void cancelCountdown() {
        //cancel the timer and timeout checker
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

        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", " testResultState " + result);

        if (testState != 2) {

            testState = 2;
            // Stops every loop, unregisters the receiver and releases the recorder and player
            // before the result is built.
            stopAll();

            if (recordingFile != null) {
                KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", " file path " + recordingFile.getAbsolutePath());
            }

            Result output = new Result();
            output.setTestId(this.testId);
            output.setTestResult(result);
            // Only this path attaches the recording file, which is null if recording never created
            // it.
            output.setData(recordingFile);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    public void finishWithResultAndReason(int result, int reason) {

        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setResult ", " testResultState " + result + " Reason " + reason);

        if (testState != 2) {
            // Setting state 2 before stopAll makes any finish call during cleanup take the else
            // branch.
            testState = 2;

            stopAll();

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
            headsetChecker = new DeviceUtils(context);
            // Replaces the default of 6 with what loadSuiteValue returns for the
            // "HeadsetMicrophone.run.timeout" key.
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, "HeadsetMicrophone.run.timeout");

            // make sure permission is in hand
            String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
            // Without both permissions the test ends with 20003 and reason 1003 before the
            // receiver is registered.
            if (permissionChecker.hasAllPermissions(context, permissions)) {
                initAudio();
                startTest();
            } else {
                finishWithResultAndReason(20003, 1003);
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onUpdate(new Object[]{5166});
            }
            finishWithError(ex);
        }
    }

    /**
     * Ends the test with 20004, reason 4 and the exception attached. The tasks, the receiver,
     * start2 and startPlayback call it from their catch blocks.
     */
    public void finishWithError(Exception e) {

        KinesisLogger.getInstance().logRecord(context, 4, TAG, "setError ", " error message " + e.getMessage());

        if (testState != 2) {
            testState = 2;
            stopAll();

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

}
