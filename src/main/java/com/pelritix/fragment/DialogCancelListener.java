/*
 * Skip button of the location-mode dialog. It clears awaitingSettings so that
 * SettingsReturnRunnable won't prompt again, then reports 10003 with 1017 through notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final GpsCheckFragment fragment;

    DialogCancelListener(GpsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // User declined to open the location settings
        fragment.awaitingSettings = false;
        fragment.notifyListener(10003, 1017);
    }
}
