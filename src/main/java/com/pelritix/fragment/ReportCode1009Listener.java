/*
 * Skip button of the permission dialog, which reports code 10003 with reason 1009 to the listener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ReportCode1009Listener implements DialogInterface.OnClickListener {
    final ParentFragment parent;

    ReportCode1009Listener(ParentFragment owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.notifyListener(10003, 1009);
    }
}
