/*
 * Dialog button handler that sends 10003 with 1002 to FragmentLed's notifyListener;
 * Error10002ClickListener sends the same pair.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryErrorClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    RetryErrorClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.notifyListener(10003, 1002);
    }
}
