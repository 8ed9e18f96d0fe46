package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/**
 * Implement the Listener to handle the click events of buttons of dialog messages.
 */

class VivoExitDialogListener implements DialogInterface.OnClickListener {
    final MultiCameraForVivo activity;

    VivoExitDialogListener(MultiCameraForVivo activity) {
        this.activity = activity;
    }

    /*
     * Override method. Called when a button is clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // dialogShowing is cleared before the result is built. The button pressed is ignored, so
        // every button reports buildUnknownResult(1).
        this.activity.dialogShowing = false;
        this.activity.buildUnknownResult(1);
    }
}
