/*
 * Runs on the UI thread from WifiFragment.twoDigits and writes formatTime of the given trial value
 * into the fragment's counter text view.
 */
package com.pelritix.fragment;

class StatusTextUpdater implements Runnable {
    final WifiFragment fragment;

    final int trial;

    StatusTextUpdater(WifiFragment wifiFragment, int i) {
        this.fragment = wifiFragment;
        this.trial = i;
    }

    @Override
    public void run() {
        this.fragment.statusText13.setText(this.fragment.formatTime(this.trial));
    }
}
