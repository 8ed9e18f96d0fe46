/*
 * Handles the Start button of the intro dialog from showAlert. It stops the spoken instructions,
 * then runs the battery-level gate in showLocationDialog(), which leads on to the device checks.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class StressTestStartClickListener implements DialogInterface.OnClickListener
{
    final StressTestFragment fragment;
    
    StressTestStartClickListener(final StressTestFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.fragment.stopSpeech();
        this.fragment.showLocationDialog();
    }
}
