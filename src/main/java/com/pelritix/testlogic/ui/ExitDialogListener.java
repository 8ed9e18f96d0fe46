package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/**
 * Implement the Listener to handle the click events of buttons of dialog messages.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final MultiCameraActivity activity;

    ExitDialogListener(MultiCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button reports buildUnsupportedResult(1), because which is never checked.
        this.activity.buildUnsupportedResult(1);
    }
}
