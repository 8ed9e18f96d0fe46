/*
 * Opens the activity's discharge-start dialog when run, so the call can be queued instead of made
 * inline.
 */
package com.pelritix.testlogic.ui;

class BatteryWearStartRunnable implements Runnable {
    final BatteryWearActivity activity;

    BatteryWearStartRunnable(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showDischargeStartDialog();
    }
}
