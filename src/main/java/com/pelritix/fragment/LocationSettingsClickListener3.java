/*
 * OK-button handler of WifiFragment's location dialog. It opens the system location source
 * settings with request code 101, which onActivityResult matches as REQUEST_LOCATION and answers
 * by rerunning checkNetwork.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener3 implements DialogInterface.OnClickListener {
    final WifiFragment fragment;

    LocationSettingsClickListener3(WifiFragment wifiFragment) {
        this.fragment = wifiFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 101);
    }
}
