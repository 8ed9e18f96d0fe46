package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelritix.R;
import com.pelritix.common.PermissionCallback;
import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

/**
 * Plays a generated tone while recording twice. The first recording uses audio source 1 into
 * noNcPath. After STOP_RECORDING_DELAY_MS it switches to noise cancelling sources into ncPath.
 * After ANALYSIS_DELAY_MS both noise levels are compared. testState is 0 before start, 1 while
 * running and 2 once reported.
 */
public class NoiseCancellationTest extends TestBaseLogic implements  PermissionCallback, TestStarter {

    private static final long TEN_SECONDS_MS = 10000;
    private static final long ONE_SECOND_MS = 1000;
    private static final String TEST_FILE_NAME = "noise_cancellation_audio";
    private static final String FILE_EXTENSION = ".mp3";

    private static final String LOG_TAG = "NoiseCancellationTest";

    /**
     * Recording is 44.1 kHz interleaved stereo. The tone is 8 kHz mono. Both are 16-bit, matching
     * BYTES_PER_SAMPLE = 2.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_IN_STEREO = AudioFormat.CHANNEL_IN_STEREO;
    private static final int CHANNEL_OUT_MONO = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int PLAYBACK_SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SAMPLE = 2;

    private static final int STOP_RECORDING_DELAY_MS = 2000;
    private static final int ANALYSIS_DELAY_MS = 4000;

    private static final int POLL_INTERVAL_MS = 200;
    private static final int SETTLE_DELAY_MS = 2000;

    /**
     * SIGNAL_RATIO is both the tone amplitude fraction in writeTone and a comparison scale in
     * analyzeResults.
     */
    private static final double SIGNAL_RATIO = 0.8;
    private static final double NOISE_RATIO = 0.8;
    // buffer size in bytes
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_IN_STEREO, AUDIO_ENCODING) * 2;

        /**
         * Created once by prepareFiles and reused when the test restarts after a pause.
         */
        File noNcFile, ncFile;
    /** Path of the file the current recording is written to. */
    String outputPath = null;
    /** Path of the recording without noise cancellation. */
    private String noNcPath = null;

    /** Path of the recording with noise cancellation. */
    String ncPath  = null;

    private Context context;

    /** Handles permissions check. */
    private PermissionHelper permissionChecker;

    /***
     *
     * constructor
     */
    public NoiseCancellationTest(Context context){
        this.context = context;
        permissionChecker = new PermissionHelper();
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** AudioManager so that we can query information about the connected
     * audio devices. Used to determine if secondary microphone is available. */
    private AudioManager audioManager = null;

    /** PCM audio data is streamed here for playback */
    AudioTrack audioTrack = null;

    /** PCM audio data is streamed here for recording */
    AudioRecord audioRecord = null;

    /** AtomicBoolean to control recording */
    final AtomicBoolean recording = new AtomicBoolean(false);

    /** Thread for pushing audio data from AudioRecord instance to output file */
    private Thread recordingThread = null;

    /**  Analyzed noise reference sample */
    private AudioRecording noiseReference = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the test, so
     * posted tasks run there.
     */
    Handler stopHandler = new Handler();
    Handler analysisHandler = new Handler();
	Handler tickHandler = new Handler();

    /** Test state flag: 1 while running, 2 once a result has been reported. */
    int testState = 0;
    // paused state flag, set upon receiving Pause or Resume action intent
    boolean paused = false;

    // save result data to be sent in reportResult method
    HashMap<String, String> resultData = new HashMap<>();


    /**  Runnable task to schedule the test timeout checks. */
    private Runnable tickTask = new TimeoutTask(this);
    /** Iterations since startRecording recording/analysis. */
    int tickCount = 0;

    /***
     * reads recording from specified raw audio file
     * @param path
     * @return
     */
    private AudioRecording readRecording(String path) {
        // Returns null if the file cannot be opened or read. analyzeResults relies on
        // AnalyzeRecordingTask catching the resulting exception.
        AudioRecording recording = null;
        FileInputStream fIn = null;
        try {

            File newFile = new File(path);
            // The whole file is read with one read call into an array of its full length.
            int size = (int) newFile.length();
            byte[] audioBytes = new byte[size];

            fIn = new FileInputStream(newFile);
            if (fIn.read(audioBytes)> -1) {
                fIn.close();

                // Convert to short array.
                short[] audio = new short[size/BYTES_PER_SAMPLE];
                ByteBuffer byteBuffer = ByteBuffer.wrap(audioBytes);
                // Two little-endian bytes per sample. An odd trailing byte is dropped.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audio);

                // Marked stereo because startRecording2 always records CHANNEL_IN_STEREO, so
                // samples are interleaved.
                recording = new AudioRecording(this, audio, true);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "readRecordOutput: " + e.toString());
        }
        finally
        {
            try
            {
                if(fIn != null)
                    fIn.close();
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "readRecordOutput: " + e.toString());
            }
        }
        return recording;
    }
    /**
     * Sets result to be reported.
     * @param result  The test result.
     * @param reason  The reason.
     */
    void reportResult(int result, int reason)
    {

        KinesisLogger.getInstance().logRecord(context,Log.INFO,LOG_TAG,"setResult ", " testResultState " + result + " Reason " + reason);
        // Do nothing if results have been already reported.
        if (testState != 2)
        {
            testState = 2;
            tickCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            // Remove scheduled actions, if any.
            cancelHandlers();

            Result res = new Result();
            res.setTestId(testId);
            res.setTestResult(result);
            res.setReasonCode(reason);

            res.setData(outputPath);
            reportResult(res);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context,Log.INFO,LOG_TAG,"setResult ", "isTestStarted " + testState);
        }
    }
    /** Start recording. */
    void startRecording2(int audioSource, String path) throws Exception
    {
        // Replaces audioRecord and outputPath, so the previous recording must be stopped first.
        // outputPath is set before the writer thread starts because the writer reads it once on
        // start.
        try
        {
            outputPath = path;

            audioRecord = new AudioRecord(
                    audioSource,
                    SAMPLE_RATE,
                    CHANNEL_IN_STEREO,
                    AUDIO_ENCODING,
                    BUFFER_SIZE);
            audioRecord.startRecording();

            // Must be true before the writer starts, or its loop exits at once.
            recording.set(true);

            recordingThread = new Thread(new RecordingWriter(this), "Recording thread");
            recordingThread.start();

        }catch (Exception e)
        {
            // throw the exception so that top level calling method catches it
            Log.e(LOG_TAG, "startRecording exception");
            // The cause is dropped, so callers only see a bare Exception.
            throw new Exception();
        }

    }
    /** Fill buffer with test tone. */
    private void writeTone(byte[] buffer)
    {
        // Example: 1600 samples of 2 kHz at 8 kHz is 0.2 s of tone. blockSize is 8000 × 2 = 16000
        // bytes, so the tone fills the first 3200 bytes of each one-second block. Bytes past the
        // last full block keep the resource content.
        final int NUM_SAMPLES = 1600;
        final int FREQUENCY_HZ = 2000;
        double[] sample1 = generateSine(NUM_SAMPLES, FREQUENCY_HZ, SIGNAL_RATIO, PLAYBACK_SAMPLE_RATE);
        // the tone is written at the start of every block of one second of 16 bit samples
        int blockSize = PLAYBACK_SAMPLE_RATE * BYTES_PER_SAMPLE;
        int mul = buffer.length/blockSize;
        int tmp;

        for (int j = 0; j < mul; j++)
        {
            for (int i = 0; i < sample1.length; i++)
            {
                int base = j * blockSize + i*2;
                // Both bytes of each 16-bit sample receive the low byte of the sine value.
                tmp = (short)sample1[i] & 0xff;
                buffer[base] = (byte)tmp;
                buffer[base + 1] = (byte)tmp;
            }
        }
    }
    private double[] generateSine(int numSamples, int frequency, double ratio, int sampleRate)
    {
        double[] sample = new double[numSamples];
        for (int i = 0; i < numSamples; i++)
        {
            // The period uses integer division: 8000 / 2000 = 4 samples per cycle. Peak amplitude
            // is 32767 × 0.8 ≈ 26214.
            sample[i] = Short.MAX_VALUE * ratio * Math.sin(i * (2 * Math.PI) / (double)(sampleRate / frequency));
        }
        return sample;
    }
    /**
     * Posts the timeout check to run immediately.
     * @param mills Unused.
     */
    private void scheduleTick(int mills) {
        // Posts the timeout task once, to run as soon as the looper reaches it.
        tickHandler.post(tickTask);
    }
    /***
     * calls function to resolve the exception
     * @param e
     */
    void reportError(Exception e)
    {
        // Uses the same one-shot guard as reportResult, so an error after a result is only logged.
        KinesisLogger.getInstance().logRecord(context,Log.ERROR,LOG_TAG,"setError ", " error message " + e.getMessage());

        if (testState != 2)
        {
            testState = 2;
            tickCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            // Remove scheduled actions, if any.
            cancelHandlers();
            Result res = new Result();
            res.setTestId(testId);
            res.setException(e);
            res.setTestResult(20004);
            res.setReasonCode(4);
            reportResult(res);

        }
        else
        {
            KinesisLogger.getInstance().logRecord(context,Log.INFO,LOG_TAG,"setError ", "isTestStarted " + testState);
        }
    }
    /**
     * Prepare AudioRecording containing noise reference.
     * @param data   Byte array of test audio PCM data.
     */
    private void loadReference(byte[] data) {
        // The tone is mono, so len / 2 samples form the single reference channel.
        int len = data.length;

        short audio[] = new short[len / 2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audio);
        noiseReference = new AudioRecording(this, audio, false);
    }
    /** Start the test. */
    private void startTest() {
        // Also rerun from OnResume. tickCount is not reset here.
        EventBus.getInstance().register(this, "onresume", "onpause");
        KinesisLogger.getInstance().logRecord(context,Log.DEBUG,LOG_TAG,"startNCTest","");
        testState = 1;
        setApplicationVolumeLevel(90);
        // Paths must exist before recording starts, since startRecording2 writes to noNcPath.
        prepareFiles();
        scheduleTick(0);

        byte[] tone = loadTone();
        loadReference(tone);

        // Play tone.
        EventBus.getInstance().register(this, "onresume", "onpause");
        // Playback runs on its own thread so recording starts while the tone plays.
        Thread playbackThread = new Thread(new PlaybackTask(this, tone));
        playbackThread.start();


        // Start recording.
        try
        {
            Log.e("noise","file : "+noNcPath);
            startRecording2(1, noNcPath);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(LOG_TAG, "startNCTest mic recording exception ");
            // The stop and analysis tasks below are still posted. Their reports are ignored
            // because testState is already 2.
            reportResult(20002, 6601);
        }

        // Schedule recording stop with and without noise cancellation.
        stopHandler = new Handler();
        stopHandler.postDelayed(new StopRecordingTask(this), STOP_RECORDING_DELAY_MS);

        // Schedule recording analysis.
        analysisHandler = new Handler();
        analysisHandler.postDelayed(new AnalyzeRecordingTask(this), ANALYSIS_DELAY_MS);

    }
    /** Read the given raw resource and return data.
     * @param id  Raw resource ID.
     * @return  File contents, or null if the resource could not be read.
     */
    private byte[] readRawResource(int id)
    {
        byte[] res = null;

        try
        {
            // available() is taken as the full resource size. A read result of -1 leaves the
            // return value null.
            InputStream stream = context.getResources().openRawResource(id);

            int size = stream.available();
            byte[] data = new byte[size];

            int result = stream.read(data);
            if (result != -1)
            {
                res = data;
            }
        }
        catch (Exception e)
        {
            // unreadable resource yields null
        }
        return res;
    }
    /**
     * creates test audio files
     */
    private void prepareFiles()
    {
        File folder;
        try
        {
            // Files are created only on the first run. Later runs rely on FileOutputStream
            // truncating them.
            if(noNcFile == null)
            {
                //create audio file for no nc
                folder = new File(context.getExternalFilesDir(null).getParent());
                noNcFile = new File(folder, "no_nc.pcm");
                Log.e("ggggg","Noise : "+noNcFile);
                if(noNcFile.exists ())
                    noNcFile.delete ();

                noNcFile.createNewFile();

            }
            if( ncFile == null)
            {
                //create audio file for  nc
                folder = new File(context.getExternalFilesDir(null).getParent());
                ncFile = new File(folder, "with_nc.pcm");
                if(ncFile.exists ())
                    ncFile.delete ();
                ncFile.createNewFile();
            }
        }
        catch (IOException e)
        {
            // Paths are still assigned below. A File left null becomes the string "null".
            reportError(e);
        }
        noNcPath =String.valueOf(noNcFile);
        ncPath = String.valueOf(ncFile);
    }
    /**
     * Set test result.
     *
     * @param result Result response code.
     */
    private void reportResultWithFiles(int result)
    {
        KinesisLogger.getInstance().logRecord(context,Log.INFO,LOG_TAG,"setResult ", " testResultState " + result);
        // Do nothing if results have been already reported.
        if (testState != 2)
        {
            testState = 2;
            tickCount = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            // Remove scheduled actions, if any.
            cancelHandlers();

            Result res = new Result();
            res.setTestId(testId);
            res.setTestResult(result);

            resultData.put("NoNCFile", noNcPath);
            resultData.put("NCFile", ncPath);
            res.setData(resultData);

            reportResult(res);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context,Log.INFO,LOG_TAG,"setResult ", "isTestStarted " + testState);
        }

    }
    /** Stop test tone playback. */
    final void stopPlayback()
    {
        // Nulling audioTrack makes repeated calls no-ops.
        if (audioTrack != null)
        {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;


        }
    }
    /** Stop audio recording. */
    final void stopRecording() {
        // The flag is cleared first so the writer loop ends. Nulling audioRecord makes the writer
        // skip reads on a released recorder.
        recording.set(false);

        recordingThread = null;

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
    /** Release AudioTrack instances and cancel scheduled tasks. */
    private void releaseAll()
    {
        // Unlike cancelHandlers, this also nulls the handlers. startTest creates new ones.
        stopRecording();
        stopPlayback();

        // Remove un-executed tasks, if any.
        if (stopHandler != null)
        {
            stopHandler.removeCallbacksAndMessages(null);
            stopHandler = null;
        }
        if (analysisHandler != null)
        {
            analysisHandler.removeCallbacksAndMessages(null);
            analysisHandler = null;
        }

    }
    /**
     * Checks if secondary microphone is available and starts test if it is.
     */
    private void checkSecondaryMic()
    {
        int resultCode;
        // getDevices needs API 23. Any input that is not the built-in mic counts as a secondary
        // microphone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Only interested about input devices and if supported.
            if (audioManager == null)
            {
                // Returns without reporting, so testState stays 0.
                return;
            }
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            boolean secondaryMic = false;
            for (AudioDeviceInfo dev : devices) {
                if (dev.getType()!= AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                    secondaryMic = true;
                    Log.d(LOG_TAG, "Found secondary microphone: " + dev.toString());
                    break;
                }
            }
            if (secondaryMic)
            {
                if(isHeadphoneConnected()) {
                    resultCode = 1008;
                }
                else {
                    startTest();
                    return;
                }
            } else {

                // Secondary microphone not found
                Log.d(LOG_TAG, "No secondary microphone found. Devices: " + Arrays.toString(devices));
                resultCode = 1012;
            }
        }
        else
        {
            // Not supported by OS.
            Log.d(LOG_TAG, "OS too old");
            resultCode = 1011;
        }
        reportResult(20003, resultCode);

    }
    /**
     * Analyzes recorded audio files and determines test result
     */
    final void analyzeResults()
    {
        // Silence in either file gives 6602. A partly silent no-NC file, or an NC file louder than
        // both references, gives 6603. Otherwise the result is reported with both files.
        int resultCode;

        // compute the average amplitude and compare two samples
        AudioRecording rec1 = readRecording(noNcPath);
        AudioRecording rec2 = readRecording(ncPath);

        if (rec1.isSilent() || rec2.isSilent( )){
            Log.d(LOG_TAG, "handleRecordResult: Audio is completely silent. "
                    + " -noNC: " + rec1.isSilent()
                    + " -NC: " + rec2.isSilent());
            resultCode = 6602;
        }
        else if (rec1.isPartlySilent() ||
                (rec2.isLouderThan(noiseReference, SIGNAL_RATIO, true) &&
                        rec2.isLouderThan(rec1, NOISE_RATIO, false))) {
            Log.d(LOG_TAG, "handleRecordResult: No noise cancellation detected."
                    + " Partly silent: noNC: " + rec1.isPartlySilent()
                    + " -Noise level: "
                    + " -noNC: " + rec1.getLevel(false)
                    + " -NC: " + rec2.getLevel(false)
                    + " -NC(%): " + rec2.getLevel(true)
                    + " -Original(%): " + noiseReference.getLevel(true));
            if(listener != null)
            {
                Object[] args = {5404};
                listener.onUpdate(args);
            }
            resultCode = 6603;
        }
        else
        {
            // noise cancellation detected.
            Log.d(LOG_TAG, "handleRecordResult: Noise cancellation functioning");
            if(listener != null)
            {
                Object[] args = {5403};
                listener.onStatus(args);
            }
            reportResultWithFiles(20001);
            return;
        }
        reportResult(20002, resultCode);
    }
    /** Tries to delete both recording files. Recording
     * must not be ongoing.
     */
    private void deleteFiles() {
        // Failures are logged only. File.delete reports failure by returning false, not by
        // throwing.
        try {
            File recOutputFile = new File(noNcPath);
            recOutputFile.delete();
            recOutputFile = new File(ncPath);
            recOutputFile.delete();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Clean up recording file failed: " + e.toString());
        }
    }
    /** Reads the test tone resource and overwrites it with the generated tone.
     * @return Test tone byte array, or null if the resource could not be read.
     */
    private byte[] loadTone()
    {
        byte[] data = null;
        // The resource supplies the buffer length and the bytes outside the tone blocks.
        data = readRawResource(R.raw.p660lib);

        if (data != null)
        {
            writeTone(data);
        }
        return data;
    }
    /**
     * Cancel the handlers
     */
    private void cancelHandlers()
    {
        // Keeps the Handler instances, unlike releaseAll.
        if (stopHandler != null)
        {
            stopHandler.removeCallbacksAndMessages(null);
        }
        if (analysisHandler != null)
        {
            analysisHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPermissionDenied() {

    }
    @Override
    public void onPermissionGranted() {
	}

    /** Stops the running test when the app is paused. */
    @Subscribe(tag = "onpause")
    public void OnPause(Object o) {
        // paused is set in every state, but only a running test is stopped.
        paused = true;
        if (testState == 1) {
            if (listener != null) {
                Object[] args = {5402};
                listener.onStatus(args);
            }
            cancelHandlers();
            releaseAll();
        }
    }

    /** Restarts the test after a pause. */
    @Subscribe(tag = "onresume")
    public void OnResume(Object o) {
        if (paused) {
            if (listener != null) {
                Object[] args = {5401};
                listener.onStatus(args);
            }
            paused = false;
            // Restarts only a running test whose timeout tick has already run at least once.
            if (testState == 1 && tickCount != 0) {
                startTest();
            }
        }
    }

    /** Sets the music stream volume to the given percent of its maximum. */
    public void setApplicationVolumeLevel(int preferredVolume) {
        if(audioManager!= null)
        {
            try
            {
                Log.d(LOG_TAG, "setApplicationVolumeLevel: volume set to" + preferredVolume);
                int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Integer math: a maximum of 15 at 90 % gives 15 × 90 / 100 = 13.
                int value = maxVol * preferredVolume / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            } catch(Exception e)
            {
                Log.d(LOG_TAG, "setApplicationVolumeLevel: " + e.toString());
                e.printStackTrace();
            }
        }
    }
    @Override
    public void start2(ResultPayload res) {
        // Needs RECORD_AUDIO. A plugged headset gives 1002 and a missing permission gives 1003.
        // Otherwise the mic check decides.
        testId =res.getLabel();
        int resultCode;
        boolean hasPermission = permissionChecker.hasPermission(context,Manifest.permission.RECORD_AUDIO);
        if (hasPermission) {

            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            DeviceUtils sensorUtil = new DeviceUtils(context);
            if (!sensorUtil.isHeadsetPlugged()) {
                checkSecondaryMic();
                return;
            } else {
                // Headphones connected
                resultCode = 1002;
            }
        } else {
            resultCode = 1003;
        }
        reportResult(20003, resultCode);
    }

    /**
     * Check if headphone or headset is connected.
     */
    public boolean isHeadphoneConnected() {
        boolean result = false;
        if(audioManager == null)
        {
            return false;
        }
        // From API 23, wired, USB and Bluetooth A2DP/SCO outputs count. Earlier versions check
        // only wired headsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo dev : devices)
            {
                if (dev.getType() == AudioDeviceInfo.TYPE_USB_HEADSET || dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                {
                    result = true;
                    Log.d(LOG_TAG, "Headphone detected: " + dev.getType());
                    break;
                }
            }
        }
        else
        {
            result = audioManager.isWiredHeadsetOn();
        }
        return result;
    }

}
