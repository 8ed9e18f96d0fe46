/*
 * Handles the pin page's next button, whose label also acts as its mode. When the label reads
 * Decline, the page finishes. Otherwise the chosen data-network option is saved under
 * WifiorMobileData, Acceptflag and SetupPage are set to true, and proceedAfterAccept runs.
 */
package com.lanravio.mobilediagnostic.app;

import android.util.Log;
import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;

/*package-private*/ class PinAcceptClickListener implements View.OnClickListener {

    final PinPageActivity activity;

    PinAcceptClickListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // PinCheckBoxListener sets this label, so comparing the text shows whether the terms
        // checkbox was left unchecked; changing the Decline string changes both sides together.
        if (activity.nextButton.getText().equals(activity.getString(R.string.Decline))) {
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), 4, "PinPage", "OnClickListener", "user clicks DECLINE");
            Log.d("clicked", "next button clicked");
            activity.finish();
        } else {
            // When neither radio button is checked, the WifiorMobileData value already stored is
            // kept.
            if (R.id.radio_wifi == activity.dataSettingGroup.getCheckedRadioButtonId()) {
                Log.d("methodcalled", "mobileorwifi");
                PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U);
            } else if (R.id.radio_wifionly == activity.dataSettingGroup.getCheckedRadioButtonId()) {
                PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code2U);
                Log.d("methodcalled", "wifionlycalled");
            }

            PreferenceHelper.setBoolean(activity.getApplicationContext(), "Acceptflag", true);
            PreferenceHelper.setBoolean(activity.getApplicationContext(), "SetupPage", true);


            activity.proceedAfterAccept();

            // This is logged only after proceedAfterAccept returns, so an exception thrown there
            // skips the record.
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), 4, "PinPage", "OnClickListener", "user clicks ACCEPT");
        }
    }
}
