package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/**
 * Implement the Listener to handle the click events of buttons of dialog messages.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final MultiCameraActivity activity;

    CancelDialogListener(MultiCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button ends with 0 and 1002, because the dialog and the button index are ignored.
        this.activity.buildResult(0, 1002);
    }
}
