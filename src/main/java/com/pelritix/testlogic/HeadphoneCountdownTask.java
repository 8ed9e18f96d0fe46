/*
 * Runnable that ticks once a second on HeadphoneTest's countdownHandler while the test waits for a
 * headset before playback. Each run reads the shared elapsedSeconds counter and then increments
 * it. Before COUNTDOWN_SECONDS is reached, it reposts itself, reports the seconds left and starts
 * playback as soon as a headset is plugged. At the limit it either starts playback or fails the
 * test. Status messages are skipped once testState is 2, because a result has already been
 * reported.
 */
package com.pelritix.testlogic;

class HeadphoneCountdownTask implements Runnable {

    final HeadphoneTest headphoneTest;

    HeadphoneCountdownTask(HeadphoneTest headphoneTest) {
        this.headphoneTest = headphoneTest;
    }

    @Override
    public void run() {
        try {
            // With COUNTDOWN_SECONDS of 5, the runs with elapsedSeconds 0 to 4 take the else
            // branch, and the run at 5 makes the final decision.
            if (headphoneTest.elapsedSeconds >= HeadphoneTest.COUNTDOWN_SECONDS) {

                //if the headset is still not plugged in
                if (!headphoneTest.headsetChecker.isHeadsetPlugged()) {

                    if (headphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5162});
                        }
                        // finishWithResultAndReason stops playback, unregisters from the event bus
                        // and reports 20002 with reason 1009, once only.
                        headphoneTest.finishWithResultAndReason(20002, 1009);
                    }
                } else {
                    headphoneTest.headsetDetected = true;
                    if (headphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5167});
                        }
                    }
                    headphoneTest.startPlayback();
                }
            } else {
                // Reposting comes first so the one-second loop keeps going. If a headset is found
                // later in this run, startPlayback calls cancelCountdown, which removes this
                // pending callback and ends the loop.
                headphoneTest.countdownHandler.postDelayed(this, HeadphoneTest.TIMEOUT_MS);
                if (headphoneTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        // The first run reports 5 - 0 = 5 seconds left, and the run at
                        // elapsedSeconds 4 reports 1.
                        TestBaseLogic.listener.onStatus(new Object[]{10001, HeadphoneTest.COUNTDOWN_SECONDS - headphoneTest.elapsedSeconds});
                    }
                }
                if (headphoneTest.headsetChecker.isHeadsetPlugged()) {
                    headphoneTest.headsetDetected = true;
                    if (headphoneTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5167});
                        }
                    }
                    headphoneTest.startPlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            headphoneTest.finishWithError(e);
        }
        // The counter advances after every run, including runs that finished the test or failed
        // with an exception.
        headphoneTest.elapsedSeconds++;
    }
}
