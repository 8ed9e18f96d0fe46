/*
 * Second step of BatteryWearPostRunnable: plays the activity's audio track after that runnable has
 * generated the sine wave.
 */
package com.pelritix.testlogic.ui;

class BatteryWearDeferredRunnable implements Runnable {
    final BatteryWearPostRunnable parent;

    BatteryWearDeferredRunnable(BatteryWearPostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.playAudioTrack();
    }
}
