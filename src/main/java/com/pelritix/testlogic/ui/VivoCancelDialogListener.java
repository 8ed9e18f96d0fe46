package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/**
 * Implement the Listener to handle the click events of buttons of dialog messages.
 */
class VivoCancelDialogListener implements DialogInterface.OnClickListener {
    final MultiCameraForVivo activity;

    VivoCancelDialogListener(MultiCameraForVivo activity) {
        this.activity = activity;
    }

    /*
     * Override method. Called when a button is clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // dialogShowing is cleared before the result is built. Every button reports 0 with 1002,
        // whichever was pressed.
        this.activity.dialogShowing = false;
        this.activity.buildCaptureResult(0, 1002);
    }
}
