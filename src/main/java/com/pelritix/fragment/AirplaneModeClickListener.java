/*
 * Dialog button handler for the airplane-mode prompt in SimInfoFragment; any button click reports
 * the code pair 10003 and 4902 through the fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class AirplaneModeClickListener implements DialogInterface.OnClickListener {
    final SimInfoFragment fragment;

    AirplaneModeClickListener(SimInfoFragment simInfoFragment) {
        this.fragment = simInfoFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.notifyListener(10003, 4902);
    }
}
