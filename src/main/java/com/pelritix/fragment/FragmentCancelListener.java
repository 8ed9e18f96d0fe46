/*
 * Dialog button handler that reports the code pair 10003 and 1010 through
 * BatteryWearTestFragment's notifyListener when the button is clicked.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class FragmentCancelListener implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    FragmentCancelListener(BatteryWearTestFragment batteryWearTestFragment) {
        this.owner = batteryWearTestFragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        owner.notifyListener(10003, 1010);
    }

}
