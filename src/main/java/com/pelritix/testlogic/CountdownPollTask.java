/*
 * Counts down for BatteryChargingTest on its handler. Each run before elapsedTicks reaches
 * timeoutTicks reposts itself one second later and sends the remaining ticks with status 10001. At
 * the limit it stops reposting and finishes once: 20001 when outer.charging is set, otherwise
 * 20002 with outer.reason. It never finishes before the limit.
 */
package com.pelritix.testlogic;

class CountdownPollTask implements Runnable {
    final BatteryChargingTest outer;

    CountdownPollTask(final BatteryChargingTest outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            if (this.outer.elapsedTicks >= this.outer.timeoutTicks) {
                if (this.outer.charging) {
                    if (this.outer.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 5081 });
                        }
                        this.outer.finishWithResultCode(20001);
                    }
                }
                else if (this.outer.state != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onUpdate(new Object[] { 5080 });
                    }
                    this.outer.finishWithReason(20002, this.outer.reason);
                }
            }
            else {
                this.outer.handler.postDelayed(this, 1000L);
                if (this.outer.state != 2 && TestBaseLogic.listener != null) {
                    TestBaseLogic.listener.onStatus(new Object[] { 10001, this.outer.timeoutTicks - this.outer.elapsedTicks });
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // An exception finishes the test with an error, and elapsedTicks still advances below.
            this.outer.finishWithError(ex);
        }
        // Counted after the run, so the first run sends the full timeoutTicks as remaining.
        this.outer.elapsedTicks++;
    }
}
