package com.pelritix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelritix.util.LocationSettingsHelper;

/**
 * Positive button of the automated review's location dialog: opens the location settings (the
 * answer comes back as request 1001), or, when the settings screen is not asked for, lets the
 * location settings check ask the user.
 */
class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final FragmentContainerAutomatedReviewActivity activity;
    final boolean openSettings;

    LocationSettingsDialogListener(FragmentContainerAutomatedReviewActivity activity, boolean openSettings) {
        this.activity = activity;
        this.openSettings = openSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (openSettings) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    FragmentContainerAutomatedReviewActivity.SETTINGS_REQUEST_CODE);
        } else {
            new LocationSettingsHelper(activity).checkLocationSettings(new GpsStateListener(activity));
        }
    }
}
