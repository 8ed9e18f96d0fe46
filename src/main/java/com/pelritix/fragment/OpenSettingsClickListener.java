/*
 * Dialog button handler that opens the device settings screen and marks the fragment so that
 * returning from settings triggers a recheck.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final TestStepFragment fragment;

    OpenSettingsClickListener(TestStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Clearing waitingForWifi makes onResume skip disableWifiTemporarily and take the
        // openSettingsOnResume branch instead.
        this.fragment.waitingForWifi = false;
        this.fragment.openSettingsOnResume = true;
        Intent intent = new Intent();
        intent.setFlags(268435456);
        intent.setAction("android.settings.SETTINGS");
        this.fragment.startActivity(intent);
    }
}
