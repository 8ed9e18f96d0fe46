/*
 * Dialog button handler for the autorotation test. It clears dialogVisible, sets retryPending, and
 * opens the display settings screen for a result with request code 101, using the general settings
 * screen when no display settings screen exists.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

class OpenDisplaySettingsListener implements DialogInterface.OnClickListener {
    final AutorotationTestActivity activity;

    OpenDisplaySettingsListener(AutorotationTestActivity activity) {
        this.activity = activity;
    }

    /*
     * Opens the display settings, or the general settings if no display settings screen exists.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.dialogVisible = false;
        Intent sensorIntent = new Intent("android.settings.DISPLAY_SETTINGS");
        // resolveActivity returns null when no installed activity handles the action; starting
        // such an intent would throw ActivityNotFoundException.
        if (sensorIntent.resolveActivity(this.activity.getPackageManager()) == null) {
            sensorIntent = new Intent("android.settings.SETTINGS");
        }
        this.activity.retryPending = true;
        this.activity.startActivityForResult(sensorIntent, 101);
    }
}
