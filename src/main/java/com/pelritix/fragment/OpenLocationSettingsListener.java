package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Falls back to general settings when nothing handles the location-settings intent, which avoids
 * ActivityNotFoundException.
 */
final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
    final GpsCheckFragment fragment;

    OpenLocationSettingsListener(GpsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        // Mark the settings flow as pending
        this.fragment.awaitingSettings = true;
        // requestCode 103: we will check GPS state when we return from the settings screen
        fragment.startActivityForResult(intent, 103);
    }
}
