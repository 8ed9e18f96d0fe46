/*
 * Drives a GyroscopeTest through ticks posted once a second, reading its counter, timeout,
 * movement flag and axis values. A tick that comes before the timeout reports the seconds left. If
 * movement is seen, it reports the axis values and ends the test instead. At timeout the tick ends
 * the test with or without movement data. spareCounter grows by one after every run, including one
 * that threw.
 */
package com.pelritix.testlogic;

class CountdownRunnable implements Runnable {
    private final GyroscopeTest timedTest;

    CountdownRunnable(GyroscopeTest timedTest) {
        this.timedTest = timedTest;
    }

    public void run() {
        try {
            // At timeout, no movement gives update 5193 and setResult(20002, 0). Movement gives
            // 5192 with the three axis values and setResultWithData(20001). Neither path reports again
            // once state is 2.
            if (timedTest.spareCounter >= timedTest.timeoutSeconds) {
                if (!timedTest.hasMovement) {
                    if (timedTest.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            Object[] values = new Object[1];
                            values[0] = 5193;
                            TestBaseLogic.listener.onUpdate(values);
                        }
                        timedTest.setResult(20002, 0);
                    }
                } else {
                    if (timedTest.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            Object[] values = new Object[4];
                            values[0] = 5192;
                            values[1] = timedTest.axisX;
                            values[2] = timedTest.axisY;
                            values[3] = timedTest.axisZ;
                            TestBaseLogic.listener.onStatus(values);
                        }
                        timedTest.setResultWithData(20001);
                    }
                }
            } else {
                (timedTest.handler).postDelayed(this, 1000);
                // The tick just queued above comes before any check, so this run does not stop the
                // loop even if a report below throws. The timeout branch queues nothing, so
                // ticking ends there.
                if (!timedTest.hasMovement) {
                    if (TestBaseLogic.listener != null) {
                        // Report the seconds left until timeout
                        Object[] values = new Object[2];
                        values[0] = 10001;
                        // With timeoutSeconds 20 and a counter starting at 0, ticks report 20 down
                        // to 1. The 21st tick, at counter 20, takes the timeout branch.
                        values[1] = timedTest.timeoutSeconds - timedTest.spareCounter;
                        TestBaseLogic.listener.onStatus(values);
                    }
                } else {
                    // Movement seen before the timeout ends the test at once, with the same 5192
                    // report and 20001 as at timeout. The state check keeps later ticks from
                    // reporting it again.
                    if (timedTest.state != 2) {
                        if (TestBaseLogic.listener != null) {
                            Object[] values = new Object[4];
                            values[0] = 5192;
                            values[1] = timedTest.axisX;
                            values[2] = timedTest.axisY;
                            values[3] = timedTest.axisZ;
                            TestBaseLogic.listener.onStatus(values);
                        }
                        timedTest.setResultWithData(20001);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception goes to setError, and the counter below still advances.
            e.printStackTrace();
            timedTest.setError(e);
        }
        timedTest.spareCounter++;
    }
}
