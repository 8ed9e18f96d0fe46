/*
 * Opens the activity's charge-start dialog when run, so the call can be queued instead of made
 * inline.
 */
package com.pelritix.testlogic.ui;

class BatteryWearStopRunnable implements Runnable {
    final BatteryWearActivity activity;

    BatteryWearStopRunnable(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showChargeStartDialog();
    }
}
