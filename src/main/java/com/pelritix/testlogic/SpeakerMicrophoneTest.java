/*
 * Runs a speaker and microphone check by playing generated tones and recording an outcome for each
 * audio source in turn. start2 reads the label and a boolean payload, checks the RECORD_AUDIO
 * permission and that no headset is plugged, builds a source sequence (1, plus 5 when the
 * microphone is used) and queues five FrequencyTask runs for the first source. onComplete records
 * that source's outcome from the static flags set through the setters, drops it, and starts the
 * next source or finishes. testState 2 marks the test finished, and each finishing path checks it
 * so the summary is reported once.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionCallback;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.CompletionCallback;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SpeakerMicrophoneTest extends TestBaseLogic implements PermissionCallback, TestStarter, CompletionCallback {
    private static final String TAG = "SpeakerMicrophoneTest";
    private final int channelCount = 2;
    private final int sampleRate = 44100;
    /**
     * Two seconds of mono audio: 88200 samples at 44100 Hz. pcmBuffer holds two bytes per sample,
     * 176400 bytes in all.
     */
    private final int bufferSize = 2 * sampleRate;
    private final double[] samples = new double[bufferSize];
    private final byte[] pcmBuffer = new byte[2 * bufferSize];
    Handler handler = new Handler();
    Context context;
    private int testState;
    private PermissionHelper permissionChecker;
    /**
     * These outcome flags are static, so every instance shares them; evaluateAndReset reads them
     * and then clears them for each source.
     */
    private static boolean camcorderFailed;
    private static boolean speakerFailed;
    private static boolean micFailed;
    private static boolean silenceDetected;
    private static boolean frequencyFailed;
    private static boolean playbackOk;
    AudioTrack track;
    private double frequency = 300;
    boolean useMicrophone = true;
    ArrayList<Integer> testSequence = new ArrayList<>();
    ArrayList<Result> results = new ArrayList<>();
    ArrayList<Integer> frequencyQueue = new ArrayList<>();
    ArrayList<Integer> playedFrequencies = new ArrayList<>();
    /**
     * Source under test: 1 maps to the _Mic id, 5 to _Camcorder, and anything else to the plain
     * id.
     */
    int currentSource = 1;
    boolean resultSent = false;
    String testId2 = "NA";

    public SpeakerMicrophoneTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    /**
     * The frequency is stored before the thread starts because generateSamples reads the field
     * rather than a parameter; the tone is then built on the new thread and played through the
     * handler.
     */
    void playFrequency(double frequency) {
        this.frequency = frequency;
        new Thread(new ToneGenerator2(this)).start();
    }

    /**
     * Sets the device volume to a percentage of instance's maximum volume.
     *
     * @param percent range 0-100
     */
    private void setVolumePercent(int percent) {

        try {
            // Audio manager
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int max = (audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0);//value for maximum volume
            // Integer arithmetic truncates: a maximum of 15 at 90 percent gives 1350 / 100 = 13. A
            // missing AudioManager leaves the volume untouched.
            int volume = max * percent / 100;//calculated volume

            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);//volume set
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void generateSamples() {
        for (int i = 0; i < bufferSize; ++i) {
            // Phase of sample i for a period of sampleRate / frequency samples; at 300 Hz the
            // period is 147 samples, so the wave repeats 300 times a second.
            double time = 2.0 * Math.PI * i / (sampleRate / frequency);
            samples[i] = Math.sin(time);
        }

        // Convert to 16bit pcm
        int idx = 0;
        for (double dVal : samples) {
            // Sine values lie in -1..1, so scaling by 32767 stays inside the short range; each
            // sample is written low byte first (little-endian).
            short val = (short) ((dVal * 32767));
            pcmBuffer[idx++] = (byte) (val & 0x00ff);
            pcmBuffer[idx++] = (byte) ((val & 0xff00) >>> 8);

        }
    }

    final void createAudioTrack() {
        try {
            // Releasing first means only one track is held at a time, even when tones are started
            // back to back.
            releaseTrack();
            // In static mode the whole buffer is written before play starts.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STATIC);
            track.write(pcmBuffer, 0, pcmBuffer.length);
            track.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseTrack() {
        try {
            if (track != null) {
                track.release();
                track = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a per-source result under testId2. Any frequencies played so far go into both the
     * description and the data as a bracketed list. Both frequency lists are then cleared so the
     * next source starts empty.
     */
    private void reportResult(int testResult, int reason) {
        releaseTrack();
        Result resultSpeaker = new Result();
        resultSpeaker.setTestId(testId2);
        resultSpeaker.setTestResult(testResult);
        resultSpeaker.setReasonCode(reason);


        if (playedFrequencies != null && playedFrequencies.size() > 0) {
            String foo = Arrays.deepToString(playedFrequencies.toArray());

            resultSpeaker.setDataDescription("Frequencies played: " + foo);
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("Frequencies played", foo);

            resultSpeaker.setData(payload);
        }
        results.add(resultSpeaker);
        playedFrequencies.clear();
        frequencyQueue.clear();


    }

    final void setFrequencyFailed(boolean far) {
        frequencyFailed = far;
    }

    void setPlaybackOk(boolean ok) {
        playbackOk = ok;
    }

    void setSilenceDetected(boolean detected) {
        silenceDetected = detected;
    }

    void setCamcorderFailed(boolean failed) {
        camcorderFailed = failed;
    }

    void setMicFailed(boolean failed) {
        micFailed = failed;
    }

    void setSpeakerFailed(boolean failed) {
        speakerFailed = failed;
    }

    // Records the outcome for the current source and clears the flags for the next one
    private void evaluateAndReset() {
        // Three outcomes: playback not confirmed gives 0 with reason 3002; any failure flag gives
        // 1 with reason 3051; otherwise the result is 0 with reason 3001.
        int detectedStatus;
        if (!playbackOk) {
            detectedStatus = 3002;
            reportResult(0, detectedStatus);
        } else if (camcorderFailed || micFailed || speakerFailed || silenceDetected || frequencyFailed) {
            reportAudioFailure(1);
        } else
            reportResult(0, 3001);

        // Clearing every flag keeps one source's failure from carrying into the next source's
        // evaluation.
        speakerFailed = micFailed = silenceDetected = camcorderFailed = frequencyFailed = playbackOk =
                false;
    }

    private void reportAudioFailure(int testResult) {
        reportResult(testResult, 3051);
    }

    /**
     * The current source is taken from the head of the sequence before the id is chosen, so
     * results recorded during this round carry that source's id.
     */
    private void startToneTasks() {
        testState = 1;
        setVolumePercent(100 - 10);
        if (testSequence.size() > 0)
            currentSource = testSequence.get(0);
        chooseTestId();
        FrequencyTask test1 = new FrequencyTask(SpeakerMicrophoneTest.this, 5500, 6000.0, SpeakerMicrophoneTest.this);
        FrequencyTask test2 = new FrequencyTask(SpeakerMicrophoneTest.this, 7500, 8000.0, SpeakerMicrophoneTest.this);

        FrequencyTask test3 = new FrequencyTask(SpeakerMicrophoneTest.this, 11500, 12000.0, SpeakerMicrophoneTest.this);
        FrequencyTask test4 = new FrequencyTask(SpeakerMicrophoneTest.this, 12500, 13000.0, SpeakerMicrophoneTest.this);

        FrequencyTask test5 = new FrequencyTask(SpeakerMicrophoneTest.this, 14500, 15000.0, SpeakerMicrophoneTest.this);
        // The serial executor runs the five tasks one after another, in the order they are
        // submitted.
        test1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        test2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        test3.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        test4.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        test5.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            useMicrophone = (boolean) resultPayload.getPayload();
            PermissionHelper permissionHelper = permissionChecker;
            if (permissionHelper.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                DeviceUtils deviceUtils = new DeviceUtils(context);
                // A plugged headset ends the test with 20003 and reason 1008; missing permission
                // ends it with 20003 and reason 1003. Neither case plays anything.
                if (deviceUtils.isHeadsetPlugged())
                    finishTest(20003, 1008);
                else
                    prepareAndStart();

            } else {
                finishTest(20003, 1003);
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportException3(e);
        }

    }

    /**
     * Reports the failure once. Each source in the sequence gets a per-source result with reason
     * 4. Then the summary, carrying 20004, reason 4, the exception and the collected per-source
     * results, is passed to reportResult.
     */
    public void reportException3(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        releaseTrack();
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(20004);
            result.setException(e);
            result.setReasonCode(4);

            buildSequence();
            for (int i = 0; i < testSequence.size(); i++) {
                currentSource = testSequence.get(i);
                chooseTestId();
                reportResult(mapErrorCode(20004), 4);
            }
            result.setData(results);
            reportResult(result);
        } else KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);

    }

    @Override
    public void onComplete() {
        // The Integer cast makes remove match by value, whereas remove(int) would treat 5 as an
        // index. With sequence [1, 5] and source 1, the list becomes [5].
        if (testSequence.size() > 0)
            testSequence.remove((Integer) currentSource);
        evaluateAndReset();
        // If another source remains, another round of five tone tasks starts; an empty sequence
        // finishes with 20001 and the results gathered so far.
        if (testSequence.size() > 0)
            startToneTasks();
        else {
            finishWithState(20001);
        }

    }

    private void chooseTestId() {
        switch (currentSource) {
            case 1:
                testId2 = "SpeakerMicrophone_Mic";
                break;
            case 5:
                testId2 = "SpeakerMicrophone_Camcorder";
                break;
            default:
                testId2 = "SpeakerMicrophone";
        }

    }

    private void buildSequence() {
        if (useMicrophone) {
            testSequence.add(1);
            testSequence.add(5);
        } else
            testSequence.add(1);
    }

    /**
     * Uses the same once-only guard as reportException3. Each source gets a per-source result with
     * the mapped code and the given reason before the summary, which also carries the reason, is
     * reported.
     */
    private void finishTest(int testResult, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResult + " Reason " + reason);
        releaseTrack();
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResult);
            result.setReasonCode(reason);
            buildSequence();
            for (int i = 0; i < testSequence.size(); i++) {
                currentSource = testSequence.get(i);
                chooseTestId();
                reportResult(mapErrorCode(testResult), reason);
            }
            result.setData(results);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Called after the last source completes. The summary has no reason code, only the state and
     * the per-source results.
     */
    private void finishWithState(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        releaseTrack();
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);

            result.setData(results);

            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * The sequence must be built before startToneTasks, which reads its first entry.
     */
    private void prepareAndStart() {
        buildSequence();
        startToneTasks();
    }
}
