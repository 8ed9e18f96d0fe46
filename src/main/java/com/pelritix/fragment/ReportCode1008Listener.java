/*
 * Skip button of the confirm dialog, which reports code 10003 with reason 1008 to the listener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ReportCode1008Listener implements DialogInterface.OnClickListener {
    final ParentFragment parent;

    ReportCode1008Listener(ParentFragment owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.notifyListener(10003, 1008);
    }
}
