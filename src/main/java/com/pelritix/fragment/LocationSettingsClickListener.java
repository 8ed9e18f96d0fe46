/*
 * Positive button of the location dialog. It opens the system location settings with request 101,
 * and onActivityResult answers that request by rerunning ensureLocationEnabled.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    private final BluetoothFragment fragment;

    LocationSettingsClickListener(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(viewIntent, 101);
    }
}
