package com.lanravio.mobilediagnostic.app;

import android.widget.CompoundButton;

import com.lanravio.xtune.app.PreferenceHelper;

/**
 * Listener class for handling the mode change between 'Normal User' and 'Expert Mode'.
 *
 */
class ExpertModeCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final SettingActivity activity;

    /**
     * Initialize the activity.
     *
     * @param settingActivity the activity that owns the switch.
     *
     */
    ExpertModeCheckListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    /**
     *  Method to change the 'expert mode' and save the result in shared preference file.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The in-memory mode and the "expertMode" preference always get the same value, so the
        // stored setting and the app state match after every toggle.
        if (isChecked) {
            activity.app.setExpertModeEnabled(true);
            PreferenceHelper.setBoolean(activity.getApplicationContext(), "expertMode", true);
        } else {
            activity.app.setExpertModeEnabled(false);
            PreferenceHelper.setBoolean(activity.getApplicationContext(), "expertMode", false);
        }
    }

}
