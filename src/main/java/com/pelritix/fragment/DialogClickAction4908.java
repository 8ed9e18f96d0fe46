/*
 * Negative-button listener of Sim2TestFragment's settings-change dialog; pressing it passes the
 * fixed pair 10003, 4908 to notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DialogClickAction4908 implements DialogInterface.OnClickListener {
    final Sim2TestFragment fragment;

    DialogClickAction4908(Sim2TestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, 4908);
    }
}
