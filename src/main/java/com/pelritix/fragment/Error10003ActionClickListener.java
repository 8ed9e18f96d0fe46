/*
 * Dialog button handler that reports the code pair 10003 and 1017 through FragmentLed's
 * notifyListener and does nothing else on click.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class Error10003ActionClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    Error10003ActionClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.notifyListener(10003, 1017);
    }
}
