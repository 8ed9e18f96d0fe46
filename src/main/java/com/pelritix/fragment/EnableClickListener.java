/*
 * Negative button of the enable dialog; both variants clear waitingForEnable. The Bluetooth prompt
 * then reports 10003/1017, while the other variant dismisses the dialog and reports the stored
 * result after 200 ms.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class EnableClickListener implements DialogInterface.OnClickListener {
    private final BluetoothFragment fragment;
    private final boolean isBluetooth;

    EnableClickListener(BluetoothFragment fragment, boolean isBluetooth) {
        this.fragment = fragment;
        this.isBluetooth = isBluetooth;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (isBluetooth) {
            fragment.waitingForEnable = false;
            fragment.notifyListener(10003, 1017);
        } else {
            fragment.waitingForEnable = false;
            fragment.restartAfterDelay();
        }
    }
}
