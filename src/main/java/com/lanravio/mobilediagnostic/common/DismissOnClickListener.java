/*
 * Dialog button handler that only dismisses the dialog and leaves the activity running; the stored
 * PermissionRequester is never read here.
 */
package com.lanravio.mobilediagnostic.common;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

    final PermissionRequester owner;

    DismissOnClickListener(PermissionRequester r) {
        owner = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
