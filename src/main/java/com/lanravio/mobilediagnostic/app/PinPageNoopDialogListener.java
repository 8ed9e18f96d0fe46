/*
 * Handles a dialog button click with an empty body, so pressing the button runs no code of its
 * own.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

class PinPageNoopDialogListener implements DialogInterface.OnClickListener {
    final PinPageActivity activity;

    PinPageNoopDialogListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
