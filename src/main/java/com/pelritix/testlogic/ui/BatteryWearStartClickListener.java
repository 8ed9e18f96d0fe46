/*
 * Dialog handler that reports result 20001 with code 1005. Unlike the abort handler, it leaves
 * dialogShown unchanged.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class BatteryWearStartClickListener implements DialogInterface.OnClickListener {
    final BatteryWearActivity activity;

    BatteryWearStartClickListener(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reportResult(20001, 1005);
    }
}
