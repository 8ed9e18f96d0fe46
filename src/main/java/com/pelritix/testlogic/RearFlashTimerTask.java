/*
 * Makes the same per-tick decision as RearFlashRunnable, on a java.util.Timer thread: switch the
 * rear torch by toggleCount parity while state is 1, finish past (repeatCount - 1) * 2, or cancel
 * otherwise. It never reschedules itself.
 */
package com.pelritix.testlogic;

import java.util.TimerTask;

public class RearFlashTimerTask extends TimerTask {
    private final RearFlashTest rearTest;

    public RearFlashTimerTask(RearFlashTest rearTest) {
        this.rearTest = rearTest;
    }

    public void run() {
        try {
            if (rearTest.testState == 1) {
                if (rearTest.toggleCount <= ((rearTest.repeatCount - 1) * 2)) {
                    if ((rearTest.toggleCount % 2) == 0) {
                        rearTest.turnTorchOn();
                    } else {
                        rearTest.turnTorchOff();
                    }
                    rearTest.toggleCount++;
                } else {
                    rearTest.finishWithResult(20001);
                }
            } else
                rearTest.cancelToggle();
        } catch (Exception e) {
            e.printStackTrace();
            rearTest.finishWithError(e);
        }
    }
}
