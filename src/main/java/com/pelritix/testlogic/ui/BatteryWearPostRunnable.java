/*
 * Generates the sine wave, then posts playback to uiHandler so that the track is played after
 * generation finishes.
 */
package com.pelritix.testlogic.ui;

class BatteryWearPostRunnable implements Runnable {
    final BatteryWearActivity activity;

    BatteryWearPostRunnable(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.generateSineWave();

        activity.uiHandler.post(new BatteryWearDeferredRunnable(this));
    }
}
