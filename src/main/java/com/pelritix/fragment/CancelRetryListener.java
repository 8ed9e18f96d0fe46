/*
 * Dialog button handler that reports the code pair 10003 and 1017 through
 * BatteryWearTestFragment's notifyListener when clicked.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CancelRetryListener implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    CancelRetryListener(BatteryWearTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyListener(10003, 1017);
    }

}
