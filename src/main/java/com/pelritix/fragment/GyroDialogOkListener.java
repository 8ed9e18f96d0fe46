/*
 * OK button of GyroscopeFragment's intro alert. It stops any speech, then calls
 * ensureLocationEnabled, which checks that the device declares a gyroscope.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

final class GyroDialogOkListener implements DialogInterface.OnClickListener {
    final GyroscopeFragment fragment;

    GyroDialogOkListener(GyroscopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.stopSpeech();
        this.fragment.ensureLocationEnabled();
    }
}
