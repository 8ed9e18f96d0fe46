/*
 * Dialog button handler for FragmentLed that calls stopSpeech and then openSettings, in that
 * order, whatever button index is passed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ShutdownClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    ShutdownClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.stopSpeech();
        fragment.openSettings();
    }
}
