/*
 * Dialog button handler that calls MobileDiagnosticActivity.requestDeviceReset; which is never
 * checked, so the reset runs for any button it is attached to.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/*package-private*/ class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final MobileDiagnosticActivity activity;

    ConfirmDialogListener(MobileDiagnosticActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestDeviceReset();
    }
}
