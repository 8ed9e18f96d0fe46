package com.pelritix.testlogic;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.io.File;

/**
 * Records from the device microphone for timeoutSeconds and passes the recording on. A recording
 * with data gives 20001 with the File as result data, so the confirm stage can play it back and
 * ask the user. An empty or missing recording gives 20002 with reason 2301. testState is 0 before
 * start, 1 while recording and 2 once a result has been sent.
 */
public class MicrophoneTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "MicrophoneTest";
    protected static final int POLL_INTERVAL_MS = 1000;
    /**
     * Written as an MPEG-4 container with AAC, like the headset microphone recording.
     */
    static final String RECORDING_BASE_NAME = "mic_audio";
    static final String RECORDING_EXTENSION = ".mp3";

    private Context context;
    private MediaRecorder recorder;
    private File recordingFile;
    private PermissionHelper permissionChecker;
    int testState = 0;
    int elapsedSeconds = 0;
    boolean paused = false;
    /**
     * The payload timeout, replaced by the suite value "Microphone.run.timeout" when there is one.
     */
    int timeoutSeconds = 5;
    Handler handler = new Handler();
    private Runnable recordingTask = new RecordingTicker();

    public MicrophoneTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    /**
     * With a timeout of 5 the ticks report 5 down to 1 seconds left, and the sixth tick stops the
     * recorder and decides the result.
     */
    private class RecordingTicker implements Runnable {
        @Override
        public void run() {
            try {
                if (elapsedSeconds >= timeoutSeconds) {
                    if (testState != 2) {
                        stopRecording();
                        if (recordingFile != null && recordingFile.exists() && recordingFile.length() > 0L) {
                            if (listener != null)
                                listener.onStatus(new Object[]{5001});
                            finishWithResult(20001);
                        } else {
                            if (listener != null)
                                listener.onUpdate(new Object[]{5000});
                            finishWithReason(20002, 2301);
                        }
                    }
                } else {
                    if (listener != null)
                        listener.onStatus(new Object[]{10001, timeoutSeconds - elapsedSeconds});
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onUpdate(new Object[]{5000});
                finishWithError(e);
            }
            elapsedSeconds++;
        }
    }

    /**
     * The file lies in the parent of the app's external files directory. An earlier recording of
     * the same name is deleted first, so it is never reported for this run.
     */
    private void startRecording() throws Exception {
        File baseDir = new File(context.getExternalFilesDir(null).getParent());
        recordingFile = new File(baseDir, RECORDING_BASE_NAME + RECORDING_EXTENSION);
        if (recordingFile.exists())
            recordingFile.delete();
        recordingFile.createNewFile();

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordingFile.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        if (listener != null)
            listener.onStatus(new Object[]{5002});
    }

    /**
     * stop() throws when nothing was captured; the file then stays empty and the test fails on it.
     */
    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void cancelTicker() {
        if (handler != null && recordingTask != null)
            handler.removeCallbacks(recordingTask);
    }

    private void startTest() throws Exception {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        testState = 1;
        elapsedSeconds = 0;
        EventBus.getInstance().register(this, "onresume", "onpause");
        startRecording();
        handler.post(recordingTask);
    }

    /**
     * The recording is cut off while the app is in the background, so it is dropped.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
        if (testState == 1) {
            cancelTicker();
            stopRecording();
            if (listener != null)
                listener.onStatus(new Object[]{5005});
        }
    }

    /**
     * A resumed test records again from the start, for the full timeout.
     */
    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            if (testState == 1) {
                try {
                    cancelTicker();
                    elapsedSeconds = 0;
                    startRecording();
                    handler.post(recordingTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError(e);
                }
            }
        }
    }

    private void cleanUp() {
        cancelTicker();
        stopRecording();
        EventBus.getInstance().unregister(this, "onresume", "onpause");
    }

    /**
     * A passing result carries the recording file as data.
     */
    void finishWithResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (testState != 2) {
            testState = 2;
            cleanUp();
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " file path " + recordingFile.getAbsolutePath());
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(recordingFile);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithReason(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            cleanUp();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            cleanUp();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * The payload is the recording length in seconds (an Integer above 0).
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Integer && (Integer) resultPayload.getPayload() > 0) {
                timeoutSeconds = (Integer) resultPayload.getPayload();
            }
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, "Microphone.run.timeout");
            if (permissionChecker.hasAllPermissions(context, new String[]{"android.permission.RECORD_AUDIO"})) {
                startTest();
            } else {
                finishWithReason(20003, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onUpdate(new Object[]{5000});
            finishWithError(e);
        }
    }
}
