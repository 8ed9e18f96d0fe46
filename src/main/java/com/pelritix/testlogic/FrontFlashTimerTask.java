/*
 * Makes the same per-tick decision as FrontFlashRunnable, on a java.util.Timer thread: toggle the
 * front torch by toggleCount parity while state is 1, finish past (repeatCount - 1) * 2, or cancel
 * otherwise. It never schedules itself, so its pace comes only from its Timer.
 */
package com.pelritix.testlogic;

import java.util.TimerTask;

class FrontFlashTimerTask extends TimerTask {
    private final FrontFlashTest frontTest;

    private FrontFlashTimerTask(FrontFlashTest frontTest) {
        this.frontTest = frontTest;
    }

    public void run() {
        try {
            if (frontTest.testState == 1) {
                if (frontTest.toggleCount <= ((frontTest.repeatCount - 1) * 2)) {
                    if ((frontTest.toggleCount % 2) == 0) {
                        frontTest.loadCameraIds();
                        frontTest.setTorch(true);
                    } else {
                        frontTest.loadCameraIds();
                        frontTest.setTorch(false);
                    }
                    frontTest.toggleCount++;
                } else
                    frontTest.finishWithResult(20001);
            } else
                frontTest.cancelToggle();
        } catch (Exception e) {
            e.printStackTrace();
            frontTest.finishWithError(e);
        }
    }
}
