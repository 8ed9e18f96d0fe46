/*
 * Handles the setup page's next button once the terms box is ticked. It stores which data-setting
 * radio button is checked, marks the terms as accepted and setup as done, then closes the setup
 * activity and starts a new RegistrationFlowHomePageActivity. It reaches the activity, its radio
 * group and its preferences through the TermsCheckClickListener that created it, so it only works
 * after that listener has bound the setup views.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.homepage;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

/**
 * When a user Agrees t&c and clicks the next button, the data setting is saved, the homepage is opened
 * and the setup page is closed.
 */

class ContinueClickListener implements View.OnClickListener
{
    final TermsCheckClickListener termsCheckListener;

    ContinueClickListener(TermsCheckClickListener termsCheckListener)
    {
        this.termsCheckListener = termsCheckListener;
    }

    @Override
    public void onClick(View v)
    {
        // If neither radio button is checked, nothing is written here, and the value
        // TermsCheckClickListener stored on acceptance stays.
        if(R.id.radio_wifi==(termsCheckListener.activity.dataSettingGroup.getCheckedRadioButtonId()))
        {
            Log.d("methodcalled","mobileorwifi");
            PreferenceHelper.setInt(termsCheckListener.activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code1U);
        }
        else if (R.id.radio_wifionly==(termsCheckListener.activity.dataSettingGroup.getCheckedRadioButtonId()))
        {
            PreferenceHelper.setInt(termsCheckListener.activity.getApplicationContext(), "WifiorMobileData", DiagnosticConstants.code2U);
            Log.d("methodcalled","wifionlycalled");
        }

        PreferenceHelper.setBoolean(termsCheckListener.activity.getApplicationContext(), "Acceptflag", true);
        // Saving SetupPage as true is what makes the new activity's onCreate pick the homepage
        // layout instead of the setup layout.
        PreferenceHelper.setBoolean(termsCheckListener.activity.getApplicationContext(), "SetupPage", true);
        termsCheckListener.activity.finish();
        Intent i = new Intent(termsCheckListener.activity, RegistrationFlowHomePageActivity.class);
        termsCheckListener.activity.startActivity(i);
        termsCheckListener.activity.finish();
    }
}
