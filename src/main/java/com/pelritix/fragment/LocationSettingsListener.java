/*
 * Dialog button that opens a system settings screen from BatteryWearTestFragment for a result. It
 * uses the location source settings screen when an activity resolves that intent, and the general
 * settings screen otherwise. With retry set, it marks dialogShown true and uses request code 103;
 * without retry, it clears dialogShown and uses 104.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    final boolean retry;

    LocationSettingsListener(BatteryWearTestFragment batteryWearTestFragment, boolean retry) {
        this.owner = batteryWearTestFragment;
        this.retry = retry;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (intent.resolveActivity(owner.getActivity().getPackageManager()) != null) {
            if (retry) {
                owner.dialogShown = true;
                owner.startActivityForResult(intent, 103);
                return;
            }
        } else {
            intent = new Intent(
                    Settings.ACTION_SETTINGS);
            if (retry) {
                owner.dialogShown = true;
                owner.startActivityForResult(intent, 103);
                return;
            }
        }
        owner.dialogShown = false;
        owner.startActivityForResult(intent, 104);
    }

}
