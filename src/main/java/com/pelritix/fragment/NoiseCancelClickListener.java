/*
 * Button handler for the dialog NoiseCancellationFragment shows below API level 23: any click
 * reports the pair 10003, 1011 through the fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class NoiseCancelClickListener implements DialogInterface.OnClickListener {
    final NoiseCancellationFragment owner;

    NoiseCancelClickListener(NoiseCancellationFragment paramNoiseCancellationFragment) {
        this.owner = paramNoiseCancellationFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.owner.notifyListener(10003, 1011);
    }
}
