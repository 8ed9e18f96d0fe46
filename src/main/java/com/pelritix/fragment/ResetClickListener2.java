/*
 * Dialog button handler for InfraredTestFragment that calls stopSpeech and then
 * showIrPermissionDialog, in that order, ignoring which button was pressed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ResetClickListener2 implements DialogInterface.OnClickListener {
    final InfraredTestFragment host;

    ResetClickListener2(InfraredTestFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        host.stopSpeech();
        host.showIrPermissionDialog();
    }
}
