/*
 * Handles the Settings button of the location dialog. It opens location settings, or general
 * settings when no app handles that action, and picks the request code from the dialog's flag.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.content.Intent;

class StressTestLocationSettingsClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    final boolean resultPassed;
    
    StressTestLocationSettingsClickListener(final StressTestFragment fragment, final boolean resultPassed) {
        super();
        this.fragment = fragment;
        this.resultPassed = resultPassed;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        if (intent.resolveActivity(this.fragment.getActivity().getPackageManager()) != null) {
            // When location was required (flag true), waitingForSettings is set and code 103 is
            // used, so onActivityResult checks location again when the user returns.
            if (this.resultPassed) {
                this.fragment.waitingForSettings = true;
                this.fragment.startActivityForResult(intent, 103);
                return;
            }
        }
        else {
            intent = new Intent("android.settings.SETTINGS");
            if (this.resultPassed) {
                this.fragment.waitingForSettings = true;
                this.fragment.startActivityForResult(intent, 103);
                return;
            }
        }
        // When location was only suggested, waitingForSettings is cleared and code 104 is used, so
        // returning just reports the stored result after 200 ms without another prompt.
        this.fragment.waitingForSettings = false;
        this.fragment.startActivityForResult(intent, 104);
    }
}
