package com.pelritix.testlogic;

/**
 * Periodic task that vibrates the device until the test duration has elapsed.
 */
class VibrationPollTask implements Runnable {
    final VibrationTestLogic vibrationTest;

    VibrationPollTask(VibrationTestLogic vibrationTest) {
        this.vibrationTest = vibrationTest;
    }

    @Override
    public void run() {
        // Duration compares whole seconds. The default 4020 ms gives 4020 / 1000 = 4, so
        // vibrations happen at 0 to 3 seconds and the fifth run finishes the test.
        try {
            /*
             * Quit if tests are out of time
             */
            if (vibrationTest.elapsedSeconds >= (VibrationTestLogic.testDurationMs / 1000L)) {
                if (vibrationTest.state != 2) {
                    vibrationTest.finishTest();
                }
            } else {
                vibrationTest.handler.postDelayed(this, 1000L);
                vibrationTest.vibrate();
            }
        } catch (Exception e) {
            e.printStackTrace();
           vibrationTest.reportException(e);
        }
        // Incremented after every run, including a run that throws.
        vibrationTest.elapsedSeconds++;
    }
}
