/*
 * Dialog button handler for FragmentLed that calls stopSpeech and then showSettingsDialog, in that
 * order, whichever button was pressed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    DismissClickListener2(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.stopSpeech();
        fragment.showSettingsDialog();
    }
}
