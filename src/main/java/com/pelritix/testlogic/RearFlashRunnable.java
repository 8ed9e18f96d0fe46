/*
 * Toggles the rear torch every 500 ms for a RearFlashTest while its state is 1. Once toggleCount
 * passes (repeatCount - 1) * 2, it ends the test with 20001.
 */
package com.pelritix.testlogic;

class RearFlashRunnable implements Runnable {
    private final RearFlashTest rearTest;

    RearFlashRunnable(RearFlashTest rearTest) {
        this.rearTest = rearTest;
    }

    public void run() {
        try {
            if (rearTest.testState == 1) {
                // With repeatCount 2 the limit is 2, so ticks 0, 1 and 2 switch on, off, on, and
                // tick 3 finishes. Because torchOn is then true, the finish switches the torch
                // off.
                if (rearTest.toggleCount <= ((rearTest.repeatCount - 1) * 2)) {
                    // Even ticks switch the torch on, odd ticks switch it off
                    if ((rearTest.toggleCount % 2) == 0) {
                        (rearTest.handler).postDelayed(this, 500);
                        rearTest.turnTorchOn();
                    } else {
                        (rearTest.handler).postDelayed(this, 500);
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
