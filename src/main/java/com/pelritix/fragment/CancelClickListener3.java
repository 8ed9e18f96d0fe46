/*
 * Dialog button handler that, whichever button it is attached to, passes code 10003 with 4902 to
 * the owning TestStepFragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {
    final TestStepFragment owner;

    CancelClickListener3(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyListener(10003, 4902);
    }
}
