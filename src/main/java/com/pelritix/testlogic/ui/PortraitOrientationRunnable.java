/*
 * Locks the activity to portrait, which is orientation constant 1, then sets waitingForResult, a
 * flag the countdown timer checks to detect rotation.
 */
package com.pelritix.testlogic.ui;

class PortraitOrientationRunnable implements Runnable {
    final AutorotationTestActivity activity;

    PortraitOrientationRunnable(AutorotationTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(1);
        activity.waitingForResult = true;
    }
}
