/*
 * Dialog button handler that opens the system Settings screen through the
 * android.settings.SETTINGS action. Unlike FingerPrintOnscreenSettingsListener, it leaves the
 * activity's state and dialog flag untouched.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class FingerPrintOnscreenOpenSettingsListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenOpenSettingsListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);
    }
}
