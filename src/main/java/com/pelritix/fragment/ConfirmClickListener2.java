/*
 * Dialog button handler that, whichever button it is attached to, passes code 10003 with 4904 to
 * the owning TestStepFragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final TestStepFragment owner;

    ConfirmClickListener2(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyListener(10003, 4904);
    }
}
