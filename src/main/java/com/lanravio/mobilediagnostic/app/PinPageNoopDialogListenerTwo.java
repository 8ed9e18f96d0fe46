/*
 * A second dialog click handler with an empty body. Its button triggers no action from this class.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

class PinPageNoopDialogListenerTwo implements DialogInterface.OnClickListener {
    final PinPageActivity activity;

    PinPageNoopDialogListenerTwo(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
