/*
 * Counts down a ProximityTest once a second on its handler, reporting the ticks left and timing
 * the test out when checkCount reaches maxChecks.
 */
package com.pelritix.testlogic;

class ProximityTimeoutTask implements Runnable {

    final ProximityTest test;

    ProximityTimeoutTask(ProximityTest test) {
        super();
        this.test = test;
    }

    @Override
    public void run() {
        try {
            // With maxChecks 6, runs at checkCount 0 to 5 report 6 down to 1 left, and the seventh
            // run times out.
            if (test.checkCount >= test.maxChecks) {
                if (test.state != 2) {
                    if (TestBaseLogic.listener != null)
                        TestBaseLogic.listener.onUpdate(new Object[]{5030});
                    test.finishWithResultReason(20002, 1004);
                }
            } else {
                test.handler.postDelayed(this, 1000L);
                if (TestBaseLogic.listener != null)
                    TestBaseLogic.listener.onStatus(new Object[]{10001, Integer.valueOf(test.maxChecks - test.checkCount)});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            test.finishWithError(exception);
        }
        test.checkCount = 1 + test.checkCount;
    }
}
