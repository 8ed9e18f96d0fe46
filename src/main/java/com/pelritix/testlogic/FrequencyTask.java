/*
 * Checks one tone frequency in the background. detect asks SpeakerMicrophoneTest to play, records
 * 20 buffers from the outer currentSource at 44100 Hz and turns each buffer into a zero-crossing
 * frequency estimate. It succeeds when the highest estimate reaches targetFrequency. onPostExecute
 * runs on the UI thread; on success it adds the peak and the target to the outer lists, and it
 * passes the outcome to one outer setter chosen by the target frequency. Only the 14500 target
 * calls the completion callback.
 */
package com.pelritix.testlogic;

import android.media.AudioRecord;
import android.os.AsyncTask;

import com.pelritix.util.CompletionCallback;

import java.util.ArrayList;
import java.util.Collections;

public class FrequencyTask extends AsyncTask<Void, Void, Boolean> {
    private final int SAMPLE_RATE;
    AudioRecord recorder;
    private boolean recording;
    boolean hasSignal;
    double threshold;
    private ArrayList<Integer> frequencies;
    /**
     * Estimate from the latest buffer; peakFrequency holds the highest of the 20.
     */
    int frequency;
    int targetFrequency;
    int peakFrequency;
    private CompletionCallback callback;
    final SpeakerMicrophoneTest outer;


    FrequencyTask(final SpeakerMicrophoneTest outer, final int targetFrequency, final double threshold, final CompletionCallback callback) {
        this.outer = outer;
        this.SAMPLE_RATE = 44100;
        this.recorder = null;
        this.hasSignal = false;
        this.threshold = 8000.0;
        this.frequencies = new ArrayList<Integer>();
        this.targetFrequency = targetFrequency;
        this.threshold = threshold;
        this.callback = callback;
    }

    /**
     * Returns the largest sample, and the array must hold at least one element. In detect, only a
     * positive maximum counts as a signal.
     */
    private short peak(final short[] array) {
        short n = array[0];
        for (int i = 1; i < array.length; ++i) {
            if (array[i] > n) {
                n = array[i];
            }
        }
        return n;
    }

    // Estimates the frequency from the number of zero crossings
    public int countFrequency(final int n, final short[] array) {
        int n2 = 0;
        for (int i = 0; i < array.length - 1; ++i) {
            // Counts sign changes from positive to zero or below, and from negative to zero or
            // above. A pair that starts at exactly 0 is not counted.
            if (array[i] > 0 && array[i + 1] <= 0 || array[i] < 0 && array[i + 1] >= 0) {
                ++n2;
            }
        }
        // Crossings halved give cycles, which are divided by the buffer length in seconds.
        // Example: 4410 samples at 44100 Hz is 0.1 s, and 200 crossings give 200 / 2 = 100 cycles,
        // so 100 / 0.1 = 1000 Hz. n2 / 2 is integer division, so an odd count drops one crossing.
        return (int)(n2 / 2 / (array.length / (float)n));
    }

    @Override
    protected Boolean doInBackground(final Void... array) {
        return this.detect();
    }

    @Override
    protected void onPostExecute(final Boolean b) {
        // Only a successful detection adds to playedFrequencies and frequencyQueue.
        if (b) {
            this.outer.playedFrequencies.add(this.peakFrequency);
            FrequencyTask.this.outer.frequencyQueue.add(this.targetFrequency);
        }
        // Each of the targets 5500, 12500, 7500, 11500 and 14500 hands b to its own setter. Any
        // other target only affects the lists above.
        if (this.targetFrequency == 5500) {
            if (b) {
                this.outer.setSpeakerFailed(true);
            }
            else {
                this.outer.setSpeakerFailed(false);
            }
        }
        if (this.targetFrequency == 12500) {
            if (b) {
                this.outer.setMicFailed(true);
            }
            else {
                this.outer.setMicFailed(false);
            }
        }
        if (this.targetFrequency == 7500) {
            if (b) {
                this.outer.setCamcorderFailed(true);
            }
            else {
                this.outer.setCamcorderFailed(false);
            }
        }
        if (this.targetFrequency == 11500) {
            if (b) {
                this.outer.setPlaybackOk(true);
            }
            else {
                this.outer.setPlaybackOk(false);
            }
        }
        // For 14500, setSilenceDetected gets hasSignal in both branches, and the callback fires
        // whatever b is.
        if (this.targetFrequency == 14500) {
            if (b) {
                this.outer.setFrequencyFailed(true);
                if (!this.hasSignal) {
                    this.outer.setSilenceDetected(false);
                }
                else {
                    this.outer.setSilenceDetected(true);
                }
            }
            else {
                this.outer.setFrequencyFailed(false);
                if (!this.hasSignal) {
                    this.outer.setSilenceDetected(false);
                }
                else {
                    this.outer.setSilenceDetected(true);
                }
            }
            this.callback.onComplete();
        }
    }

    boolean detect() {
        try {
            // The outer test is asked to play before the recorder is created and started.
            this.outer.playFrequency(this.threshold);
            // 16 is AudioFormat.CHANNEL_IN_MONO and 2 is ENCODING_PCM_16BIT. The result sizes a
            // short array, so each read asks for that many samples. A negative error value makes
            // the allocation throw, and the catch turns that into false.
            final int minBufferSize = AudioRecord.getMinBufferSize(44100, 16, 2);
            final short[] array = new short[minBufferSize];
            // 88200 bytes is one second of 16-bit mono audio at 44100 Hz: 44100 samples times 2
            // bytes.
            this.recorder = new AudioRecord(FrequencyTask.this.outer.currentSource, 44100, 16, 2, 88200);
            this.recording = true;
            this.recorder.startRecording();
            // Takes 20 readings
            for (int i = 20; this.recording; --i) {
                this.recorder.getState();
                // i runs from 20 down to 1 with one read each time. At 0 recording is cleared and
                // the loop ends, so exactly 20 estimates are stored.
                if (i == 0) {
                    this.recording = false;
                }
                else {
                    this.recorder.read(array, 0, minBufferSize);
                    this.frequency = this.countFrequency(44100, array);
                    this.frequencies.add(this.frequency);
                }
            }
            // Only the last buffer is checked for a positive sample.
            this.hasSignal = this.peak(array) > 0;
            // The list holds 20 values here, so max never meets an empty list.
            this.peakFrequency = Collections.max(this.frequencies);
            // Example: with target 12500, estimates topping out at 12600 succeed and at 12400
            // fail. Both paths stop and release the recorder and empty the list.
            if (this.peakFrequency >= this.targetFrequency) {
                this.frequencies.clear();
                this.recorder.stop();
                this.recorder.release();
                return true;
            }
            this.frequencies.clear();
            this.recorder.stop();
            this.recorder.release();
            return false;
        }
        catch (Exception ex) {
            // Any failure returns false, which onPostExecute treats like a missed frequency.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
