/*
 * Runnable that writes owner.formatTime(twodigit) into the fragment's statusText8, run on the UI
 * thread by PerformanceFragment.twoDigits.
 */
package com.pelritix.fragment;

class PerformanceStatusUpdater implements Runnable {
    final PerformanceFragment owner;
    final int twodigit;
    PerformanceStatusUpdater(PerformanceFragment this_fragment, int twodigit) {
        this.owner = this_fragment;
        this.twodigit = twodigit;
    }

    @Override
    public void run() {
        owner.statusText8.setText(owner.formatTime(twodigit));
    }
}
