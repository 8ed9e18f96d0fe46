/*
 * Chooses the next screen from the stored SELF_ASSIST_MODE preference: "0" opens
 * MobileDiagnosticActivity, and any other value opens SymptomsPageActivity with
 * is_one_symptom_flow set to true. Each branch then logs an INFO record through KinesisLogger that
 * names which path ran.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;

class DeviceInfoClickListener implements View.OnClickListener {

    final DeviceInformationActivity activity;

    DeviceInfoClickListener(DeviceInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An unset preference reads as "0" and takes the diagnostics path.
        if (PreferenceHelper.getString(activity.getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("0")) {

            Intent startDiagnosticsIntent = new Intent(activity, MobileDiagnosticActivity.class);
            activity.startActivity(startDiagnosticsIntent);
            // log the click
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "DeviceInformationActivity", "OnClickListener", "SELF_ASSIST_MODE");
        } else {

            Intent startDiagnosticsIntent = new Intent(activity, SymptomsPageActivity.class);
            startDiagnosticsIntent.putExtra("is_one_symptom_flow", true);
            activity.startActivity(startDiagnosticsIntent);

            // log the click
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "DeviceInformationActivity", "OnClickListener", "SYMPTOMS_FLOW");
        }
    }
}
