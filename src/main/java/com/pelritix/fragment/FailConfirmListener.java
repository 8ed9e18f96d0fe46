/*
 * Handles the "no" answer of the confirmation dialog: marks the result failed with reason 1002,
 * then shows status 0, drawn as failed when the flag is true and as completed otherwise.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

import com.pelritix.communicator.Result;

class FailConfirmListener implements DialogInterface.OnClickListener {
    final ParentFragment parent;
    final Object result;
    final boolean flag;

    FailConfirmListener(ParentFragment owner, Object result, boolean flag) {
        this.parent = owner;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Result) this.result).setTestResult(0);
        ((Result) this.result).setReasonCode(1002);
        parent.updateStatusView(0, result, flag);
    }
}
