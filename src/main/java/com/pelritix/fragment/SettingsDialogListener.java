/*
 * Dialog button for BatteryWearTestFragment that clears dialogShown in both branches. With retry
 * set it then notifies 10003 and 1017; otherwise it calls scheduleDelayedCheck.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {

    final BatteryWearTestFragment owner;

    final boolean retry;

    SettingsDialogListener(BatteryWearTestFragment batteryWearTestFragment, boolean z) {
        this.owner = batteryWearTestFragment;
        this.retry = z;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (retry) {
            owner.dialogShown = false;
            owner.notifyListener(10003, 1017);
            return;
        }
        owner.dialogShown = false;
        owner.scheduleDelayedCheck();
    }

}
