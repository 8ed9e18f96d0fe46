package com.pelritix.fragment;

import android.content.DialogInterface;

class BarometerRetryListener implements DialogInterface.OnClickListener {

    final BarometerFragment fragment;

    BarometerRetryListener(BarometerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The feature check runs first, then speech stops after its notification or dialog.
        fragment.checkBarometer();
        fragment.stopSpeech();
    }

}
