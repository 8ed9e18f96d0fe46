/*
 * Retry button of the instruction dialog from onReady. It stops any speech first, then reruns the
 * Bluetooth and location routing.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener2 implements DialogInterface.OnClickListener {
    private final BluetoothFragment fragment;

    RetryClickListener2(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.stopSpeech();
        fragment.ensureLocationEnabled();
    }
}
