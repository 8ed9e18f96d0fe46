/*
 * Copies messages.getMessage() into infoText; onStatus posts it when code 5062 arrives.
 */
package com.pelritix.fragment;

class UpdateInfoRunnable implements Runnable {
    private final BluetoothFragment fragment;

    UpdateInfoRunnable(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.infoText.setText(fragment.messages.getMessage());
    }
}
