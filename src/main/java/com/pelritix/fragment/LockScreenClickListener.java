/*
 * Dialog button handler for FragmentLed. It logs the fragment's screenOff flag, then shows the
 * lock-screen dialog only while screenOff is false.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class LockScreenClickListener implements DialogInterface.OnClickListener {
    final FragmentLed fragment;

    LockScreenClickListener(FragmentLed fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KinesisLogger.getInstance().logRecord(fragment.getContext(), Log.INFO, "FragmentLed", "checkLockScreen ", " isPowerOff " + fragment.screenOff);
        // If the screen is already reported off, the click only logs and no lock-screen dialog is
        // shown.
        if (!fragment.screenOff) {
            fragment.showLockScreenDialog();
        }
    }
}
