/*
 * Dialog button handler for BatteryWearTestFragment. It stops speech first, then calls
 * showLocationDialog; the dialog and the button index it receives are ignored.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener9 implements DialogInterface.OnClickListener {
    final BatteryWearTestFragment fragment;

    RetryClickListener9(BatteryWearTestFragment batteryWearTestFragment) {
        this.fragment = batteryWearTestFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.stopSpeech();
        this.fragment.showLocationDialog();
    }
}
