/*
 * Handles the Settings button of the battery saver dialog. It opens the battery saver settings
 * screen with request code 102, so the fragment's onActivityResult checks power saving again when
 * the user comes back.
 */
package com.pelritix.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class BatterySaverClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;

    BatterySaverClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        try {
            this.fragment.startActivityForResult(new Intent("android.settings.BATTERY_SAVER_SETTINGS"), 102);
        }
        catch (ActivityNotFoundException ex) {
            Log.e("FragmentStressTest", "Setting screen not found due to: " + ex.fillInStackTrace());
            this.fragment.getActivity().startActivityForResult(new Intent("android.settings.SETTINGS"), 102);
        }
    }
}
