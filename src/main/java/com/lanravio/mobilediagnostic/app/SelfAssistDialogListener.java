package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanravio.xtune.app.PreferenceHelper;

/**
 * Listener class for dismissing dialog and redirecting user to the appropriate screen.
 * With self assist mode enabled, redirect user to Symptoms page for self assist.
 * Otherwise, reset the Result flow.
 *
 */
class SelfAssistDialogListener implements DialogInterface.OnClickListener
{
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that launches this dialog.
     *
     */
    SelfAssistDialogListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Dismiss dialog and redirect user to the appropriate screen depending on Self assist mode configurations.
     */
    @Override
    public void onClick(final DialogInterface dialog, int id)
    {
        // A missing preference falls back to "0", so by default the listener resets the flow
        // instead of opening Symptoms.
        String selfassistmode = PreferenceHelper.getString(activity.getApplicationContext(), "SELF_ASSIST_MODE","0");

        // Only "1", with case ignored, turns on self assist; every other stored value takes the
        // reset branch.
        if(selfassistmode.equalsIgnoreCase("1"))
        {
            Intent intent = new Intent(activity, SymptomsPageActivity.class);
            activity.startActivity(intent);
        }
        else
        {
            activity.resetTransaction();
        }
    }
}
