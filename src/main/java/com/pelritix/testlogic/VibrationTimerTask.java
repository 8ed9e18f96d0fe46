package com.pelritix.testlogic;

import java.util.TimerTask;

/**
 * Timer task that vibrates the device until the test duration has elapsed.
 */
public class VibrationTimerTask extends TimerTask {
    final VibrationTestLogic vibrationTest;

    public VibrationTimerTask(VibrationTestLogic vibrationTest) {
        this.vibrationTest = vibrationTest;
    }

    /**
     * Same countdown as VibrationPollTask, but this task does not reschedule itself. Scheduled on
     * a java.util.Timer, it runs on the timer's thread rather than the handler.
     */
    @Override
    public void run() {
        /*
         * Quit if tests are out of time
         */
        try {
            if (vibrationTest.elapsedSeconds >= (VibrationTestLogic.testDurationMs / 1000L)) {
                if (vibrationTest.state != 2) {
                    vibrationTest.finishTest();
                }
            } else {
                vibrationTest.vibrate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            vibrationTest.reportException( e);
        }
        // The count advances on every run, so a fixed-rate Timer schedule of one second matches
        // the poll task's timing.
        vibrationTest.elapsedSeconds++;
    }
}
