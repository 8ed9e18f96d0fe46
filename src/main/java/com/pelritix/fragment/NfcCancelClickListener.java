/*
 * Button handler for NfcFragment's NFC-unavailable dialog: any click reports the pair 10003, 1012
 * through the fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class NfcCancelClickListener implements DialogInterface.OnClickListener {
    NfcCancelClickListener(NfcFragment paramNfcFragment) {
        this.owner = paramNfcFragment;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.owner.notifyListener(10003, 1012);
    }

    final NfcFragment owner;
}
