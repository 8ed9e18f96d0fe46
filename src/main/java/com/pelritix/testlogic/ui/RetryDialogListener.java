package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/**
 * Implement the Listener to handle the click events of buttons of dialog messages.
 */
class RetryDialogListener implements DialogInterface.OnClickListener {
    final MultiCamera2Activity activity;

    RetryDialogListener(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button of the dialog reports sendFileResult(1), because the button index in which
        // is never checked.
        activity.sendFileResult(1);
    }
}
