/*
 * Positive-button listener of Sim2TestFragment's no-SIM dialog; any click calls
 * notifyListener(10003, 1012), whichever button index arrives.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DialogClickAction1012 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    DialogClickAction1012(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 1012);
    }
}
