/*
 * Closes the dialog on a button click. The which index is ignored, so every button this is
 * attached to dismisses the dialog.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PinPageActivity activity;

    DismissDialogListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
