/*
 * Dialog button handler that clears both resume flags, so onResume takes no action, and then asks
 * the fragment to recheck after its 200 ms delay.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final TestStepFragment fragment;

    CancelClickListener2(TestStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The negative button of showSettingsDialog uses this listener.
        this.fragment.waitingForWifi = false;
        this.fragment.openSettingsOnResume = false;
        this.fragment.scheduleRecheck();
    }
}
