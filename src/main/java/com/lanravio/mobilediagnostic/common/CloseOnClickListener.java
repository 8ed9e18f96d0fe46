/*
 * Dialog button handler that dismisses the dialog and then finishes the activity last stored in
 * the owning PermissionRequester, closing that screen.
 */
package com.lanravio.mobilediagnostic.common;

import android.content.DialogInterface;

class CloseOnClickListener implements DialogInterface.OnClickListener {

    final PermissionRequester owner;

    CloseOnClickListener(PermissionRequester r) {
        owner = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.finish();
    }
}
