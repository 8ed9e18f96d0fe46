/*
 * Positive-button listener of the dialog Sim2TestFragment shows below API 24; any click calls
 * notifyListener(10003, 1011) on the fragment.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DialogClickAction1011 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    DialogClickAction1011(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 1011);
    }
}
