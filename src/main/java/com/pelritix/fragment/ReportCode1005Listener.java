/*
 * OK button of the battery dialog in showLocationDialog, which reports code 10003 with reason 1005
 * to the listener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ReportCode1005Listener implements DialogInterface.OnClickListener {
    final ParentFragment parent;

    ReportCode1005Listener(ParentFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.notifyListener(10003, 1005);
    }
}
