/*
 * Handles OK on the toggle dialog. It records the dialog's condition in pendingSettingsPrompt,
 * then calls back into the private requestLocationEnable through the static bridge with that same
 * condition.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SetStateClickListener implements DialogInterface.OnClickListener {
    final BatteryWearConditionCheckFragment fragment;
    final boolean condition;

    SetStateClickListener(BatteryWearConditionCheckFragment fragment, boolean z) {
        this.fragment = fragment;
        this.condition = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.pendingSettingsPrompt = this.condition;
        BatteryWearConditionCheckFragment.requestLocationEnableFor(this.fragment, this.condition);
    }
}
