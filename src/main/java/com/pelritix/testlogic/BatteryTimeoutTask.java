package com.pelritix.testlogic;

/**
 * One tick of LightSensorTest's countdown. savedState counts the ticks and goes up after every
 * run. Example: timeoutSeconds 6 reports remaining 6,5,4,3,2,1, then fails with 20002/4201 on the
 * seventh run unless a changed reading finished the test first.
 */
class BatteryTimeoutTask implements Runnable {

    final LightSensorTest test;

    BatteryTimeoutTask(LightSensorTest test) {
        this.test = test;
    }

    @Override
    public void run() {
        try {
            if (test.savedState >= test.timeoutSeconds) {
                if (test.testState != 2) {
                    if (TestBaseLogic.listener != null)
                        TestBaseLogic.listener.onUpdate(new Object[]{5040});
                    test.setResult(20002, 4201);
                }
            } else {
                test.handler.postDelayed(this, 1000L);
                if (TestBaseLogic.listener != null)
                    TestBaseLogic.listener.onStatus(new Object[]{10001, Integer.valueOf(test.timeoutSeconds - test.savedState)});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            test.setError(exception);
        }
        test.savedState = 1 + test.savedState;
    }
}
