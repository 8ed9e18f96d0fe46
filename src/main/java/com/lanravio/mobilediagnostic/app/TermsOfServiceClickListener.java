/*
 * Logs a Terms of Service tap under the PinPage tag through the shared logger. It then starts
 * T_CActivity, using the held PIN page activity as the intent's context and launcher.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.T_CActivity;

import garteto.diagnostics.KinesisLogger;

class TermsOfServiceClickListener implements View.OnClickListener {
    final PinPageActivity activity;

    TermsOfServiceClickListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "PinPage", "OnClickListener", "user clicks Terms of Service");
        Intent i = new Intent(activity, T_CActivity.class);
        activity.startActivity(i);
    }
}
