/*
 * Positive-button listener of the dialog shown when slot 1 holds no SIM; any click calls
 * notifyListener(10003, 4904).
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DialogClickAction4904 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    DialogClickAction4904(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 4904);
    }
}
