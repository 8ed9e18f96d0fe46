/*
 * Handles cancel on the battery confirmation dialog by reporting codes 10003 and 4512 to the
 * fragment's listener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class SkipClickListener2 implements DialogInterface.OnClickListener {
    final BatteryWearConditionCheckFragment fragment;

    SkipClickListener2(BatteryWearConditionCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.notifyListener(10003, 4512);
    }
}
