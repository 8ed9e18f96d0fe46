/*
 * Logs the tap under the PinPage tag, then dials the phone number saved for the page's current
 * result state through the activity's dialNumber.
 */
package com.lanravio.mobilediagnostic.app;

import android.util.Log;
import android.view.View;

import com.lanravio.xtune.app.PreferenceHelper;

import garteto.diagnostics.KinesisLogger;

class CallNumberClickListener implements View.OnClickListener {
    final PinPageActivity activity;

    CallNumberClickListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "PinPage", "OnClickListener", "user clicks number view to call");
        // Pass, fail and not-applicable are checked in that order, and the first flag that is set
        // with a non-empty saved number wins. If both passed and failed were true, only the pass
        // number is dialled. With no matching flag or an empty number, nothing happens.
        if (activity.passed && !PreferenceHelper.getString(activity.getApplicationContext(), "pass_number", "").equalsIgnoreCase("")) {
            activity.dialNumber(PreferenceHelper.getString(activity.getApplicationContext(), "pass_number", ""));
        } else if (activity.failed && !PreferenceHelper.getString(activity.getApplicationContext(), "fail_number", "").equalsIgnoreCase("")) {
            activity.dialNumber(PreferenceHelper.getString(activity.getApplicationContext(), "fail_number", ""));
        } else if (activity.notApplicable && !PreferenceHelper.getString(activity.getApplicationContext(), "nota_number", "").equalsIgnoreCase("")) {
            activity.dialNumber(PreferenceHelper.getString(activity.getApplicationContext(), "nota_number", ""));
        }
    }
}
