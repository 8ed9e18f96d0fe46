/*
 * Button handler for NoiseCancellationFragment's alert: it stops speech before rerunning
 * checkNoiseCancellation, which reports at once or opens the below-23 dialog.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class NoiseRetryClickListener implements DialogInterface.OnClickListener {
    final NoiseCancellationFragment owner;

    NoiseRetryClickListener(NoiseCancellationFragment paramNoiseCancellationFragment) {
        this.owner = paramNoiseCancellationFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.owner.stopSpeech();
        this.owner.checkNoiseCancellation();
    }
}
