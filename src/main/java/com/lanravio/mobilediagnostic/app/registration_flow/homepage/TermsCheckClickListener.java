/*
 * Switches the setup page between its accepted and declined states on each click of the terms box,
 * reading the box state after the click. Accepting enables the data-setting radios, stores a
 * default data setting, brightens the next button and wires it to a ContinueClickListener.
 * Declining disables and clears the radios and swaps in a NoOpClickListener, so the button does
 * nothing.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.util.Log;
import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;

/**
 * Click listener for the T&C agreement checkbox on the setup page.
 */

class TermsCheckClickListener implements View.OnClickListener
{
    final RegistrationFlowHomePageActivity activity;

    TermsCheckClickListener(RegistrationFlowHomePageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.tcCheckBox.isChecked())
        {
            //enable the data setting options and the next button once the user accepts the T&C
            activity.setWifiOptionsEnabled(activity.tcCheckBox.isChecked());
            // code1U is the same value ContinueClickListener stores when radio_wifi is the checked
            // button.
            PreferenceHelper.setInt(activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U);
            activity.wifiOnlyRadio.setChecked(true);
            activity.wifiRadio.setChecked(true);
            activity.nextButton.setAlpha(1.0f);
            activity.nextButton.setText(activity.getString(R.string.accept));
            activity.nextButton.setOnClickListener(new ContinueClickListener(this));
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "RegistrationFlowHomePageActivity", "OnClickListener", "user Accepts tnc");
        }
        else
        {
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), Log.INFO, "RegistrationFlowHomePageActivity", "OnClickListener", "user Decline tnc");
            // Passing false unchecks and greys both radios, so a later acceptance starts again
            // from this handler's defaults.
            activity.setWifiOptionsEnabled(activity.tcCheckBox.isChecked());
            activity.nextButton.setOnClickListener(new NoOpClickListener(this));
            activity.nextButton.setAlpha(0.5f);
        }
    }
}
