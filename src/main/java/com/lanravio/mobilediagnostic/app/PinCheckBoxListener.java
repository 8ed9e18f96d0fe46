/*
 * Reacts to the terms checkbox. Checking it enables the data-setting controls, stores code1U under
 * WifiorMobileData, checks the radios and sets the button to the nextbutton string. Unchecking
 * disables the controls and sets the button to Decline, which PinAcceptClickListener treats as a
 * refusal.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

/*package-private*/ class PinCheckBoxListener implements View.OnClickListener {

    final PinPageActivity activity;

    PinCheckBoxListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tcCheckBox.isChecked()) {
            activity.setDataSettingEnabled(activity.tcCheckBox.isChecked());
            PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U);
            // Both radios are checked in turn; if they belong to one RadioGroup, the second call
            // wins and leaves wifiRadio selected, which matches the code1U value stored above.
            activity.wifiOnlyRadio.setChecked(true);
            activity.wifiRadio.setChecked(true);
            activity.nextButton.setText(activity.getString(R.string.nextbutton));

        } else {
            activity.setDataSettingEnabled(activity.tcCheckBox.isChecked());
            activity.nextButton.setText(activity.getString(R.string.Decline));
        }
    }
}
