/*
 * Dialog handler whose only action is to start the activity's log upload again, the same as
 * BatteryWearDismissClickListener.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class BatteryWearRetryClickListener implements DialogInterface.OnClickListener {
    final BatteryWearActivity activity;

    BatteryWearRetryClickListener(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.uploadFile();
    }
}
