/*
 * Dialog button handler for InfraredTestFragment that reports 10003 with 1011;
 * Error10003ClickListener sends 10003 with 1012 instead.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class Error10003AltClickListener implements DialogInterface.OnClickListener {
    final InfraredTestFragment host;

    Error10003AltClickListener(InfraredTestFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        host.notifyListener(10003, 1011);
    }
}
