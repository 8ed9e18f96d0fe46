/*
 * Button handler for NfcFragment's retry dialog: it stops speech first, then reruns checkNfc,
 * which may open the unavailable dialog again.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class NfcRetryClickListener implements DialogInterface.OnClickListener {
    final NfcFragment owner;

    NfcRetryClickListener(NfcFragment paramNfcFragment) {
        this.owner = paramNfcFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.owner.stopSpeech();
        this.owner.checkNfc();
    }
}
