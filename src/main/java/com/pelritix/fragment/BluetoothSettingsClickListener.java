/*
 * Opens the system Bluetooth settings from the enable dialog and records which variant was shown.
 * The Bluetooth prompt sets waitingForEnable true and uses request 1001; the other variant clears
 * it and uses 1002.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class BluetoothSettingsClickListener implements DialogInterface.OnClickListener {
    private final BluetoothFragment fragment;
    private final boolean isBluetooth;

    BluetoothSettingsClickListener(BluetoothFragment fragment, boolean isBluetooth) {
        this.fragment = fragment;
        this.isBluetooth = isBluetooth;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent viewIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        if (isBluetooth) {
            fragment.waitingForEnable = true;
            KinesisLogger.getInstance().logRecord(fragment.getContext(), Log.INFO,
                    "FragmentBluetooth", "showEnableBluetoothDialog ", " " + fragment.waitingForEnable);
            // On return, 1001 makes onActivityResult rerun ensureLocationEnabled, while 1002
            // clears the flag and restarts.
            fragment.startActivityForResult(viewIntent, 1001);
        } else {
            fragment.waitingForEnable = false;
            fragment.startActivityForResult(viewIntent, 1002);
        }
    }
}
