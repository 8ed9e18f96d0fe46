/*
 * On a tap, writes an info log record for the Privacy Policy click. It then opens
 * DevicePolicyActivity from the held PinPageActivity, which is the same flow as
 * PrivacyPolicyButtonListener.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.DevicePolicyActivity;

import garteto.diagnostics.KinesisLogger;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final PinPageActivity activity;

    PrivacyPolicyClickListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "PinPage", "OnClickListener", "user clicks Privacy Policy");
        Intent i = new Intent(activity, DevicePolicyActivity.class);
        activity.startActivity(i);
    }
}
