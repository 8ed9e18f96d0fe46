/*
 * Handles the action button. When no condition is false, it cancels timerRunnable and reports
 * 10001 with -1. Otherwise the click does nothing.
 */
package com.pelritix.fragment;

import android.view.View;

class ConfirmClickListener3 implements View.OnClickListener {
    final BatteryWearConditionCheckFragment fragment;

    ConfirmClickListener3(BatteryWearConditionCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!this.fragment.hasFailedCheck()) {
            this.fragment.cancelTimer();
            this.fragment.notifyListener(10001, -1);
        }
    }
}
