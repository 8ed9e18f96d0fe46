/*
 * Cancel button handler for the SIM-disabled prompt in SimInfoFragment; a click reports the code
 * pair 10003 and 4908 through the fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SimCancelClickListener implements DialogInterface.OnClickListener {
    final SimInfoFragment fragment;

    SimCancelClickListener(SimInfoFragment simInfoFragment) {
        this.fragment = simInfoFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.notifyListener(10003, 4908);
    }
}
