/*
 * One-second tick on MicrophoneTest2's unplugHandler during recording. Until timeoutSeconds ticks
 * have passed, it reposts itself and polls the headset: an unplug fails the test with 20002 and
 * reason 1009, and otherwise it reports the seconds left. At the limit it fails if an unplug was
 * recorded; otherwise it stops the recorder, removes its own callback and starts the playback
 * phase.
 */
package com.pelritix.testlogic;

class MicrophoneUnplugTask implements Runnable {

    final MicrophoneTest2 microphoneTest;

    MicrophoneUnplugTask(MicrophoneTest2 microphoneTest) {
        this.microphoneTest = microphoneTest;
    }

    @Override
    public void run() {
        try {
            //if the timer is expired
            if (microphoneTest.unplugElapsed >= microphoneTest.timeoutSeconds) {

                // Clearing unplugMonitoring turns off the receiver's unplug failure once recording
                // is over.
                microphoneTest.unplugMonitoring = false;
                if (microphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{5177});
                    }
                }

                if (microphoneTest.unplugged) {
                    microphoneTest.finishWithResultAndReason(20002, 1009);
                } else {
                    // The recorder is stopped before playback, so the file is finalized before
                    // MediaPlayer reads it.
                    microphoneTest.stopRecording();
                    microphoneTest.cancelUnplugTask();
                    microphoneTest.startPlaybackPhase(0);
                }
            } else {
                // Reposting comes before the check; on an unplug, cancelUnplugTask below removes
                // this callback.
                microphoneTest.unplugHandler.postDelayed(this, MicrophoneTest2.TIMEOUT_MS);
                if (!microphoneTest.headsetChecker.isHeadsetPlugged() && !microphoneTest.unplugged) {

                    if (microphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5174});
                        }

                        microphoneTest.finishWithResultAndReason(20002, 1009);
                    }
                    // Set even when a result was already reported, so the receiver skips its own
                    // unplug failure.
                    microphoneTest.unplugged = true;
                    microphoneTest.cancelUnplugTask();
                } else {
                    if (microphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            // Counts down from 6 on the first run to 1 on the run at unplugElapsed
                            // 5.
                            TestBaseLogic.listener.onStatus(new Object[]{10001, microphoneTest.timeoutSeconds - microphoneTest.unplugElapsed});
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            microphoneTest.finishWithError(e);
        }
        // Advances after every run, including runs that ended the test.
        microphoneTest.unplugElapsed++;
    }
}
