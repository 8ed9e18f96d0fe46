package com.pelritix.fragment;

import android.content.DialogInterface;

/**
 * OK button of a failed call check: reports 10003 with the check's reason.
 */
class MakeCallSkipListener implements DialogInterface.OnClickListener {
    final MakeCallFragment fragment;
    final int reason;

    MakeCallSkipListener(MakeCallFragment fragment, int reason) {
        this.fragment = fragment;
        this.reason = reason;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.notifyListener(10003, reason);
    }
}
