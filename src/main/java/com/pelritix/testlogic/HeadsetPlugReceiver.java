/*
 * Broadcast receiver that MicrophoneTest2 registers for headset plug intents. A plug event (state
 * 1) while the test is running starts recording, unless a headset was already detected, playback
 * is active or recording has already begun. An unplug event (state 0) fails the test while
 * unplugMonitoring is set, and it stops the unplug monitor. It writes the headsetDetected and
 * unplugged flags that the test's Runnables also read.
 */
package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetPlugReceiver extends BroadcastReceiver {

    final MicrophoneTest2 microphoneTest;

    HeadsetPlugReceiver(MicrophoneTest2 microphoneTest) {
        super();
        this.microphoneTest = microphoneTest;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // Defaults to -1 when the extra is missing, which matches neither branch below.
            int state = intent.getIntExtra("state", -1);
            //headphones are plugged in
            if ((state == 1) && (microphoneTest.testState == 1)) {

                // startRecording resets headsetDetected to false, so later plug events pass this
                // check and are then stopped by the recordingStarted check instead.
                if (microphoneTest.headsetDetected == false) {
                    microphoneTest.headsetDetected = true;

                    // Cancels the countdown so that its task does not also try to start recording.
                    microphoneTest.cancelCountdown();

                    //return if already playing
                    if (microphoneTest.isPlaying() == true) {
                        return;
                    }

                    //return if already running
                    if (microphoneTest.recordingStarted) {
                        return;
                    }

                    try {
                        // startRecording can throw IOException or MediaRecorder runtime errors;
                        // both end the test through finishWithError.
                        microphoneTest.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        microphoneTest.finishWithError(e);
                    }

                }
            }

            // The unplugged flag limits this failure to the first unplug event.
            if (state == 0 && microphoneTest.unplugMonitoring && !microphoneTest.unplugged) {
                //the test failed
                if (microphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{5174});
                    }
                    microphoneTest.finishWithResultAndReason(20002, 1009);
                }

                // Set even when a result was already reported, so MicrophoneUnplugTask also skips
                // its own unplug failure.
                microphoneTest.unplugged = true;

                microphoneTest.cancelUnplugTask();
            }
        }
    }
}
