/*
 * Dialog button handler, used as the negative button of the no-connection dialog, that starts a
 * retry.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener5 implements DialogInterface.OnClickListener {
    final TestStepFragment fragment;

    RetryClickListener5(TestStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // This restores Wi-Fi if the test turned it off, then runs DelayedUpdateTask with these
        // codes after one second.
        this.fragment.scheduleRetry(10003, 1017);
    }
}
