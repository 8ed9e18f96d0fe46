/*
 * Saves the network choice from a dialog's two radio buttons under the WifiorMobileData
 * preference, then closes the dialog.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

class NetworkChoiceClickListener implements View.OnClickListener {
    final PinPageActivity activity;
    final RadioButton wifiButton;
    final RadioButton mobileDataButton;
    final AlertDialog dialog;

    NetworkChoiceClickListener(PinPageActivity activity, RadioButton wifiButton, RadioButton mobileDataButton, AlertDialog dialog) {
        this.activity = activity;
        this.wifiButton = wifiButton;
        this.mobileDataButton = mobileDataButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Wi-Fi is checked first and stores code1U, and mobile data stores code2U. If neither
        // button is checked, the saved value stays as it was, but the dialog still closes.
        if (wifiButton.isChecked()) {
            PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U);
        } else if (mobileDataButton.isChecked()) {
            PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code2U);
        }
        dialog.dismiss();
    }
}
