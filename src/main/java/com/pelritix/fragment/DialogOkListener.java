/*
 * OK button of GpsCheckFragment's intro dialog. It stops any speech first, then runs
 * checkGpsEnabled, which may open further dialogs or report ready.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    final GpsCheckFragment fragment;

    DialogOkListener(GpsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.stopSpeech();
        this.fragment.checkGpsEnabled();
    }
}
