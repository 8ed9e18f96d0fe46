/*
 * Negative button of the location dialog. It reports code 10003 with event 1017, the same pair the
 * Bluetooth enable prompt sends.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ProceedClickListener implements DialogInterface.OnClickListener {
    private final BluetoothFragment fragment;

    ProceedClickListener(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 1017);
    }
}
