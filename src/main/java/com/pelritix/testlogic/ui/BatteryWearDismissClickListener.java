/*
 * Dialog handler whose only action is to start the activity's log upload, the same as
 * BatteryWearRetryClickListener.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class BatteryWearDismissClickListener implements DialogInterface.OnClickListener {
    final BatteryWearActivity activity;

    BatteryWearDismissClickListener(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.uploadFile();
    }
}
