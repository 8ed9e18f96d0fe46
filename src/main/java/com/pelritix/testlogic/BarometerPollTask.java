/*
 * Drives the barometer test's countdown. Each run on BarometerTest's handler reposts itself one
 * second later until elapsedTicks reaches timeoutTicks. A non-zero reading ends the test early
 * with reportCode(20001). At the limit the test ends with 20001 if a reading arrived, or with
 * reportState(20002, 5001) if none did. Any exception goes to reportException.
 */
package com.pelritix.testlogic;

class BarometerPollTask implements Runnable {
    final BarometerTest outer;

    BarometerPollTask(final BarometerTest outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            if (this.outer.elapsedTicks >= this.outer.timeoutTicks) {
                if (!this.outer.hasReading) {
                    this.outer.cancelPoll();
                    if (this.outer.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[] { 5214 });
                        }
                        this.outer.reportState(20002, 5001);
                    }
                }
                else {
                    this.outer.cancelPoll();
                    if (this.outer.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 5213 });
                        }
                        this.outer.reportCode(20001);
                    }
                }
            }
            else {
                // The repost comes before the reading check. If this run finishes the test,
                // stopSensing's cancelPoll removes the post again.
                this.outer.handler.postDelayed(this, 1000L);
                if (!this.outer.hasReading) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[] { 5215, this.outer.timeoutTicks - this.outer.elapsedTicks });
                    }
                }
                else if (this.outer.state != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[] { 5213 });
                    }
                    this.outer.reportCode(20001);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.outer.reportException(ex);
        }
        // The counter advances after the run, so the first run sees 0. With the default of 6, the
        // remaining values sent go 6 down to 1, and the seventh run reaches the limit.
        this.outer.elapsedTicks++;
    }
}
