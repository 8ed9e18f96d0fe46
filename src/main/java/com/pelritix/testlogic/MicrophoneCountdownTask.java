/*
 * One-second tick on MicrophoneTest2's countdownHandler that waits for a headset before recording.
 * Until the limit it reposts itself, reports the seconds left and starts recording as soon as
 * isHeadsetPlugged is true. At the limit, a missing headset fails the test and a present one
 * starts recording. In both branches, if playback is active or recording has already started when
 * the headset is found, the test fails with 20002 and reason 1009 instead of recording a second
 * time.
 */
package com.pelritix.testlogic;

class MicrophoneCountdownTask implements Runnable {

    final MicrophoneTest2 microphoneTest;

    MicrophoneCountdownTask(MicrophoneTest2 microphoneTest) {
        this.microphoneTest = microphoneTest;
    }

    @Override
    public void run() {
        try {
            // The limit comes from HeadphoneTest.COUNTDOWN_SECONDS rather than MicrophoneTest2's
            // own constant; both are 5.
            if (microphoneTest.countdownElapsed >= HeadphoneTest.COUNTDOWN_SECONDS) {

                //if the headset is still not plugged in
                if (!microphoneTest.headsetChecker.isHeadsetPlugged()) {

                    //if the headset wasn't plugged in
                    if (microphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5162});
                        }

                        // Finishing here calls stopAll, which unregisters the plug receiver and
                        // cancels every Handler loop.
                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    }
                } else {

                    microphoneTest.headsetDetected = true;
                    if (microphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5167});
                        }
                    }
                    //fail if already playing
                    if (microphoneTest.isPlaying()) {
                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    } //fail if already running
                    else if (microphoneTest.recordingStarted)
                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    else
                        microphoneTest.startRecording();

                }
            } else {
                // The tick is reposted before the headset check, and startRecording's
                // cancelCountdown then removes it, which ends the loop.
                microphoneTest.countdownHandler.postDelayed(this, MicrophoneTest2.TIMEOUT_MS);

                if (microphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        // Counts down from 5 on the first run to 1 on the run at countdownElapsed
                        // 4.
                        TestBaseLogic.listener.onStatus(new Object[]{10001, HeadphoneTest.COUNTDOWN_SECONDS - microphoneTest.countdownElapsed});
                    }
                }

                if (microphoneTest.headsetChecker.isHeadsetPlugged()) {

                    microphoneTest.headsetDetected = true;
                    if (microphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5167});
                        }
                    }
                    //fail if already playing
                    if (microphoneTest.isPlaying() == true) {
                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    } //fail if already running
                    else if (microphoneTest.recordingStarted)
                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    else
                        microphoneTest.startRecording();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from startRecording or isHeadsetPlugged land here and end the test with
            // 20004.
            microphoneTest.finishWithError(e);
        }
        // Advances after every run, whatever the branch.
        microphoneTest.countdownElapsed++;
    }
}
