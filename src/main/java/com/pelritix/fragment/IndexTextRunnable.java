/*
 * Writes the fragment's formatted time for index into BatteryChargingFragment's title text.
 * Because it touches a view, it must run on the UI thread.
 */
package com.pelritix.fragment;

class IndexTextRunnable implements Runnable {
    final BatteryChargingFragment fragment;
    final int index;

    IndexTextRunnable(BatteryChargingFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        fragment.titleText.setText(fragment.formatTime(index));
    }
}
