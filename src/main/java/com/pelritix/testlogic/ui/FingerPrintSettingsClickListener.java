/*
 * Dialog button handler that sets testState to 3 and askUserOnFailure to true on the fingerprint
 * activity, then starts the system Settings screen, so both flags change before the Settings
 * activity is launched.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class FingerPrintSettingsClickListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintSettingsClickListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.testState = 3;
        activity.askUserOnFailure = true;
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);
    }
}
