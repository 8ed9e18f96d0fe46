package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.communicator.Result;

import garteto.diagnostics.TestExecutor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Speaker, earpiece, headphone and microphone tests, started by code through PelriTix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = LogicBAudioTest.HeardRecorder.class)
public class LogicBAudioTest {

    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /** A recorder whose microphone heard something: stop() leaves audio bytes in the output file. */
    @Implements(MediaRecorder.class)
    public static class HeardRecorder extends ShadowMediaRecorder {
        static boolean micHears = true;

        @Implementation
        @Override
        protected void stop() {
            if (micHears && getOutputPath() != null) {
                try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
                    out.write(new byte[]{0, 0, 0, 0x20, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.stop();
        }
    }

    /** The microphone hears a 16 kHz tone, above every frequency the loop test listens for. */
    private static void micHearsTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    buffer[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 16000 * sample / 44100.0));
                }
                return size;
            }
        });
    }

    /**
     * A wired headset in the jack, as an output device of the audio manager (ReceiverTest calls
     * setWiredHeadsetOn itself, which the shadow would take for unplugging).
     */
    private void headsetPlugged() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
    }

    @Before
    public void setUp() {
        HeardRecorder.micHears = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void builtInAudioTestsPassWhenTheUserConfirms() {
        micHearsTone();
        LogicBHarness run = new LogicBHarness(AUDIO).runTasksInStep();
        List<Result> results = run.startBatch(3001, 3002, 3004, 3006).finalResults(120);
        assertEquals("[Microphone:1/1051, Speaker:1/1051, SpeakerMicrophone:1/1053, Receiver:1/1051]", LogicBHarness.verdicts(results));
    }

    @Test
    @Config(application = MobileDiagnosticApplication.class)
    public void speakerMicrophoneRunFromTheAppStoresEachMicInItsOwnRow() {
        micHearsTone();
        LogicBHarness run = new LogicBHarness(AUDIO).runTasksInStep();
        PreferenceHelper.setBoolean(run.app, DiagnosticConstants.sdkRegistrationKey, true);
        final boolean[] stored = {false};
        new TestExecutor(run.host, new TestExecutor.TestCompletionListener() {
            @Override
            public void onTestFinished(int position) {
                stored[0] = true;
            }
        }).startTest(0, "Speaker Microphone", 1);
        assertTrue(run.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return stored[0];
            }
        }, 120));
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) run.app;
        assertEquals("[1, 1, -2]", Arrays.toString(new int[]{app.getTestResult(15), app.getTestResult(16), app.getTestResult(70)}));
    }

    @Test
    public void headsetAudioTestsPassWithAHeadsetPlugged() {
        headsetPlugged();
        LogicBHarness run = new LogicBHarness(AUDIO);
        List<Result> results = run.startBatch(3003, 3005).finalResults(60);
        assertEquals("[Headphone:1/1051, HeadsetMicrophone:1/1051]", LogicBHarness.verdicts(results));
    }

    @Test
    public void silentOrMissingHardwareFailsOrIsNotAvailable() {
        HeardRecorder.micHears = false;
        LogicBHarness run = new LogicBHarness(AUDIO).runTasksInStep();
        List<Result> results = run.startBatch("Microphone", "SpeakerMicrophone", "Headphone", "HeadsetMicrophone", "NoiseCancellation").finalResults(120);
        assertEquals("[Microphone:0/2301, SpeakerMicrophone:0/1014, Headphone:0/1009, HeadsetMicrophone:0/1009, NoiseCancellation:3/1012]",
                LogicBHarness.verdicts(results));
    }

    @Test
    public void noiseCancellationPassesWhenTheCancelledSourceHearsLess() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).addInputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_TELEPHONY).build(), false);
        // a loud tone on the main microphone, a faint one on the noise-cancelled source
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                final int level = record.getAudioSource() == MediaRecorder.AudioSource.MIC ? 12000 : 300;
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                        for (int i = 0; i < size / 2; i++) {
                            buffer.order(ByteOrder.LITTLE_ENDIAN).putShort((short) (level * Math.sin(i / 4.0)));
                        }
                        return size;
                    }
                };
            }
        });
        LogicBHarness run = new LogicBHarness(AUDIO);
        run.eachStep = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20); // the recording thread writes in real time
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        assertEquals("[NoiseCancellation:1]", LogicBHarness.verdicts(run.startBatch("NoiseCancellation").finalResults(30)));
    }

    @Test
    public void aPluggedHeadsetStopsTheEarpieceAndLoopTests() {
        headsetPlugged();
        LogicBHarness run = new LogicBHarness(AUDIO);
        run.answerNo = true; // "skip" when the loop test's screen asks to unplug the headset
        List<Result> results = run.startBatch(3006, 3004).finalResults(60);
        assertEquals("[Receiver:2/1008, SpeakerMicrophone:2/1016]", LogicBHarness.verdicts(results));
    }
}
