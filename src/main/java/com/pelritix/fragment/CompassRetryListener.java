/*
 * Handles the Continue button of the compass prompt: it stops speech first, then runs the compass
 * sensor check.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CompassRetryListener implements DialogInterface.OnClickListener {
    final CompassFragment fragment;

    CompassRetryListener(CompassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.stopSpeech();
        this.fragment.ensureLocationEnabled();
    }
}
