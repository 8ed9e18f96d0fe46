/*
 * OK-button handler of WifiFragment's Wi-Fi dialog. It opens the system Wi-Fi settings with a
 * request code that tells onActivityResult what to do on return.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener2 implements DialogInterface.OnClickListener {
    final WifiFragment fragment;

    final boolean wifiOff;

    WifiSettingsClickListener2(WifiFragment wifiFragment, boolean z) {
        this.fragment = wifiFragment;
        this.wifiOff = z;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // When Wi-Fi is off, it uses 102 and keeps awaitingSettings true, so the return reruns
        // checkNetwork. Otherwise it uses 103, whose return clears the flag and posts the stored
        // result after 200 ms.
        if (this.wifiOff) {
            this.fragment.awaitingSettings = true;
            this.fragment.startActivityForResult(intent, 102);
            return;
        }
        // Cleared before leaving, so a DelayedWifiCheck that fires while settings are open
        // delivers the result instead of stacking a second dialog.
        this.fragment.awaitingSettings = false;
        this.fragment.startActivityForResult(intent, 103);
    }
}
