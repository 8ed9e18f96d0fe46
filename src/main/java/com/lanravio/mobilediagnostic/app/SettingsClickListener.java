/*
 * Click behaviour for the PIN page's settings control. It reaches the upload dialog through the
 * held PinPageActivity, and its log record uses the PinPage tag.
 */
package com.lanravio.mobilediagnostic.app;

import android.util.Log;
import android.view.View;

import garteto.diagnostics.KinesisLogger;

class SettingsClickListener implements View.OnClickListener {
    final PinPageActivity activity;

    SettingsClickListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs the tap, then hands over to the activity's showDataUploadDialog.
        KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "PinPage", "OnClickListener", "user clicks settings");
        activity.showDataUploadDialog();
    }
}
