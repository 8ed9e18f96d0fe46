/*
 * Settings button of the SIM-disabled prompt: opens the system settings screen and reports
 * nothing, so the checks only run again when onResume sees the flag set by onPause.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSimSettingsClickListener implements DialogInterface.OnClickListener {
    final SimInfoFragment fragment;

    OpenSimSettingsClickListener(SimInfoFragment simInfoFragment) {
        this.fragment = simInfoFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.SETTINGS");
        this.fragment.startActivity(intent);
    }
}
