/*
 * Continue button of the dialog from retryShowDialog, which stops speech and always reports code
 * 10001 with reason -1.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class StopAndRetryListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;
    StopAndRetryListener(ParentFragment owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.stopSpeech();
        parent.notifyListener(10001, -1);
    }
}
