/*
 * Dialog button for BatteryWearTestFragment that opens the system battery saver settings for a
 * result with request code 102 when an activity resolves the intent, and otherwise calls
 * notifyListener with 10001 and -1.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BatterySaverSettingsListener2 implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    BatterySaverSettingsListener2(BatteryWearTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Settings.ACTION_BATTERY_SAVER_SETTINGS);
        if (intent.resolveActivity(owner.getActivity().getPackageManager()) != null)
            owner.startActivityForResult(intent, 102);
        else
            owner.notifyListener(10001, -1);
    }

}
