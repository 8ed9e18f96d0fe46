/*
 * Handles cancel on the toggle dialog. Both branches clear pendingSettingsPrompt. A true condition
 * then reports 10003 and 1017, while false schedules delayed result delivery.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ConditionDialogClickListener implements DialogInterface.OnClickListener {
    final BatteryWearConditionCheckFragment fragment;
    final boolean condition;

    ConditionDialogClickListener(BatteryWearConditionCheckFragment fragment, boolean z) {
        this.fragment = fragment;
        this.condition = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.condition) {
            this.fragment.pendingSettingsPrompt = false;
            this.fragment.notifyListener(10003, 1017);
            return;
        }
        this.fragment.pendingSettingsPrompt = false;
        this.fragment.scheduleRecheck();
    }
}
