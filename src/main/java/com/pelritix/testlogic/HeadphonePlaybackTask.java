/*
 * Runnable that ticks once a second on HeadphoneTest's playbackHandler while the test audio plays.
 * It counts playbackElapsed up to playbackSeconds and then passes the test with 20001; before that
 * it reposts itself and reports the seconds left. It races with HeadphoneTest.onCompletion, and
 * whichever reaches finishWithResult first reports the result, because testState 2 turns the later
 * call into a logged no-op.
 */
package com.pelritix.testlogic;

class HeadphonePlaybackTask implements Runnable {

    final HeadphoneTest headphoneTest;

    HeadphonePlaybackTask(HeadphoneTest headphoneTest) {
        this.headphoneTest = headphoneTest;
    }

    @Override
    public void run() {
        try {
            // With the default playbackSeconds of 3, the runs at 0, 1 and 2 repost and report 3, 2
            // and 1 seconds left; the run at 3 passes the test.
            if (headphoneTest.playbackElapsed >= headphoneTest.playbackSeconds) {
                //reset to zero, we're going to finish

                headphoneTest.playbackElapsed = 0;

                //playback is done, report and mark as passed
                if (headphoneTest.testState != 2) {

                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{5164});
                    }

                    headphoneTest.finishWithResult(20001);
                }
            } else {
                // Any later finish calls stopPlayback, which removes this pending callback.
                headphoneTest.playbackHandler.postDelayed(this, HeadphoneTest.TIMEOUT_MS);
                if (headphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{10001,
                                (headphoneTest.playbackSeconds - headphoneTest.playbackElapsed)});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            headphoneTest.finishWithError(e);
        }
        // This runs after the reset above, so playbackElapsed is left at 1 rather than 0 after a
        // finish.
        headphoneTest.playbackElapsed++;
    }
}
