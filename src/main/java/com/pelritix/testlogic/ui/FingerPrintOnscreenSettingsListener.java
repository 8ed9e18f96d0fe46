/*
 * Dialog button handler that sets the on-screen activity's state to 3 and canShowDialog to true,
 * then launches the system Settings screen, so both values are set before the Settings activity
 * starts.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class FingerPrintOnscreenSettingsListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenSettingsListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.state = 3;
        activity.canShowDialog = true;
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);

    }
}
