/*
 * Dialog button handler for InfraredTestFragment that reports the pair 10003 and 1012 through the
 * host's notifyListener, ignoring which button fired.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class Error10003ClickListener implements DialogInterface.OnClickListener {
    final InfraredTestFragment host;

    Error10003ClickListener(InfraredTestFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        host.notifyListener(10003, 1012);
    }
}
