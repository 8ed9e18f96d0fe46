/*
 * Drives the Wi-Fi test countdown on WifiTest's handler; each run reposts itself one second later
 * until elapsedTicks reaches timeoutTicks. Once ScanResultsReceiver has counted at least one
 * result, the test finishes with 20001. Reaching the limit with none finishes it with 20002 and
 * reason 2602. While waiting, it sends the remaining ticks. With the default of 20, the remaining
 * counts go 20 down to 1, and the 21st run ends the test.
 */
package com.pelritix.testlogic;

class WifiPollTask implements Runnable {
    final WifiTest outer;

    WifiPollTask(final WifiTest outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            if (this.outer.elapsedTicks >= this.outer.timeoutTicks) {
                this.outer.startTime = 0L;
                if (this.outer.state != 2) {
                    if (this.outer.scanCount <= 0) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[] { 5050 });
                        }
                        this.outer.finishWithReason(20002, 2602);
                    }
                    else {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 5051 });
                        }
                        this.outer.finishWithResult(20001);
                    }
                }
            }
            else {
                // If this run finishes the test, cancelPoll in the finish method removes this
                // repost.
                this.outer.handler.postDelayed(this, 1000L);
                if (this.outer.state != 2) {
                    if (this.outer.scanCount <= 0) {
                        // Reports the remaining ticks
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 10001, this.outer.timeoutTicks - this.outer.elapsedTicks });
                        }
                    }
                    else {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 5051 });
                        }
                        this.outer.finishWithResult(20001);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // An exception ends the test through finishWithError, and the counter still advances.
            this.outer.finishWithError(ex);
        }
        this.outer.elapsedTicks++;
    }
}
