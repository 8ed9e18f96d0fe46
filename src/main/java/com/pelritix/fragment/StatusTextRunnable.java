/*
 * Writes formatTime(value) into statusText3 on the UI thread. onStatus passes 0 for the stop codes
 * and value[1] for code 10001.
 */
package com.pelritix.fragment;

class StatusTextRunnable implements Runnable {
    private final BluetoothFragment fragment;
    private final int value;

    StatusTextRunnable(BluetoothFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.statusText3.setText(fragment.formatTime(value));
    }
}
