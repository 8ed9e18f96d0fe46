/*
 * Positive-button listener of Sim2TestFragment's airplane-mode dialog; any click passes the fixed
 * pair 10003, 4902 to notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DialogClickAction4902 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    DialogClickAction4902(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 4902);
    }
}
