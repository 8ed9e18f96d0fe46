/*
 * Handles the Settings button of the Wi-Fi dialog by opening Wi-Fi settings with code 101. On
 * return, onActivityResult checks internet again, then power saving, before the test continues.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;

    WifiSettingsClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 101);
    }
}
