/*
 * Toggles the front torch every 500 ms for a FrontFlashTest while its state is 1. Once toggleCount
 * passes (repeatCount - 1) * 2, it ends the test with 20001.
 */
package com.pelritix.testlogic;

class FrontFlashRunnable implements Runnable {
    private final FrontFlashTest frontTest;

    FrontFlashRunnable(FrontFlashTest frontTest) {
        this.frontTest = frontTest;
    }

    public void run() {
        try {
            if (frontTest.testState == 1) {
                // With repeatCount 3 the limit is 4, so ticks 0 to 4 switch on, off, on, off, on,
                // and tick 5 ends the test. With repeatCount 0 the first tick ends it.
                if (frontTest.toggleCount <= ((frontTest.repeatCount - 1) * 2)) {
                    // Even ticks switch the torch on, odd ticks switch it off
                    if ((frontTest.toggleCount % 2) == 0) {
                        (frontTest.handler).postDelayed(this, 500);
                        frontTest.loadCameraIds();
                        frontTest.setTorch(true);
                    } else {
                        (frontTest.handler).postDelayed(this, 500);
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
