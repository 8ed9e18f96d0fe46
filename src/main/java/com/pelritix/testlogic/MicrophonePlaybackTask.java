/*
 * One-second tick on MicrophoneTest2's playbackHandler while the recording plays back. After
 * timeoutSeconds ticks it sends 5180 and passes the test with 20001. Before that it reposts itself
 * and reports the seconds left. It shares timeoutSeconds and playbackElapsed with the test object.
 */
package com.pelritix.testlogic;

class MicrophonePlaybackTask implements Runnable {

    final MicrophoneTest2 microphoneTest;

    MicrophonePlaybackTask(MicrophoneTest2 microphoneTest) {
        this.microphoneTest = microphoneTest;
    }

    @Override
    public void run() {
        try {
            //if the timer is expired
            if (microphoneTest.playbackElapsed >= microphoneTest.timeoutSeconds) {

                if (microphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{5180});
                    }

                    microphoneTest.finishWithResult(20001);
                }
            } else {
                // finishWithResult's stopAll removes this pending callback.
                microphoneTest.playbackHandler.postDelayed(this, MicrophoneTest2.TIMEOUT_MS);

                if (microphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{10001, microphoneTest.timeoutSeconds - microphoneTest.playbackElapsed});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            microphoneTest.finishWithError(e);
        }
        // Advances after every run, including the run that passed the test.
        microphoneTest.playbackElapsed++;
    }
}
