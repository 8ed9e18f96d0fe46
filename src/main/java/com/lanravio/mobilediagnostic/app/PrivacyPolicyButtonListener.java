/*
 * Logs a Privacy Policy tap under the PinPage tag through the shared logger. It then starts
 * DevicePolicyActivity, using the held PIN page activity as both the intent's context and the
 * launcher.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;

import garteto.diagnostics.KinesisLogger;

class PrivacyPolicyButtonListener implements View.OnClickListener {
    final PinPageActivity activity;

    PrivacyPolicyButtonListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "PinPage", "OnClickListener", "user clicks Privacy Policy");
        Intent i = new Intent(activity, DevicePolicyActivity.class);
        activity.startActivity(i);
    }
}
