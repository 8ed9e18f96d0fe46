/*
 * Single button of the unsupported-gyroscope dialog. Pressing it reports 10003 with 1012 through
 * notifyListener, ending the gyroscope step from the user's side.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

final class GyroDialogCancelListener implements DialogInterface.OnClickListener {
    final GyroscopeFragment fragment;

    GyroDialogCancelListener(GyroscopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.notifyListener(10003, 1012);
    }
}
