/*
 * Dialog button handler that launches the system Settings screen with the
 * android.settings.SETTINGS action and changes nothing in the fingerprint activity.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class FingerPrintOpenSettingsListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintOpenSettingsListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        Intent settingsIntent = new Intent("android.settings.SETTINGS");
        activity.startActivity(settingsIntent);
    }
}
