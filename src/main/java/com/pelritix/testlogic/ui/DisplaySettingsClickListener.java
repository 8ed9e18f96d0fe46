/*
 * Dialog handler that clears dialogVisible and retryPending, then opens the display settings
 * screen for result with request code 102. It falls back to the general settings screen when
 * nothing handles the display-settings action.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class DisplaySettingsClickListener implements DialogInterface.OnClickListener {
    final AutorotationTestActivity activity;

    DisplaySettingsClickListener(AutorotationTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialogVisible = false;

        Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");

        // resolveActivity returns null when no activity can handle the intent; starting such an
        // intent would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent("android.settings.SETTINGS");
        }

        activity.retryPending = false;
        activity.startActivityForResult(intent, 102);
    }
}
