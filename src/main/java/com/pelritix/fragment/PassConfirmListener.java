/*
 * Handles the "yes" answer of the confirmation dialog: marks the result passed with reason 1051,
 * then shows status 1, drawn as passed when the flag is true and as completed otherwise.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.communicator.Result;

class PassConfirmListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;
    final Object result;
    final boolean flag;

    PassConfirmListener(ParentFragment owner, Object result, boolean flag) {
        this.parent = owner;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Result) this.result).setTestResult(1);
        ((Result) this.result).setReasonCode(1051);
        parent.updateStatusView(1, result, flag);
    }
}
