/*
 * Dialog handler that clears the activity's dialogShown flag and reports result 20003 with code
 * 1010.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class BatteryWearAbortClickListener implements DialogInterface.OnClickListener {
    final BatteryWearActivity activity;

    BatteryWearAbortClickListener(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialogShown = false;

        activity.reportResult(20003, 1010);
    }
}
