/*
 * Restores the window to the activity's savedBrightness. It takes the window attributes, changes
 * screenBrightness and hands them back, because setAttributes is what applies the change.
 */
package com.pelritix.testlogic.ui;

import android.view.WindowManager;

class BatteryWearBrightnessRunnable implements Runnable {
    final BatteryWearActivity activity;

    BatteryWearBrightnessRunnable(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = activity.savedBrightness;
        activity.getWindow().setAttributes(layoutParams);
    }
}
