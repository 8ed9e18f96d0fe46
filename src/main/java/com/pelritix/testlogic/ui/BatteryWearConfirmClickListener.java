/*
 * Dialog handler. When prefs report ready, it moves on to the charge-start dialog; otherwise it
 * clears dialogShown and starts the activity's timer again.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class BatteryWearConfirmClickListener implements DialogInterface.OnClickListener {
    final BatteryWearActivity activity;

    BatteryWearConfirmClickListener(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.prefs.isReady(activity)) {
            activity.showChargeStartDialog();
        } else {
            // dialogShown is cleared only here, since the other branch opens another dialog.
            activity.dialogShown = false;
            activity.startTimer();
        }
    }
}
