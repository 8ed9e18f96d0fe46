/*
 * Dialog button handler that passes the code pair 10003 and 1002 to FragmentLed's notifyListener;
 * the first code sent is 10003.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class Error10002ClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    Error10002ClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.notifyListener(10003, 1002);
    }
}
