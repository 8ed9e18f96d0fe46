/*
 * Retry button for the fingerprint dialog: it dismisses the dialog, then calls
 * checkHardwareAndStart on API 23 and above or showPermissionDialog on older versions.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.os.Build;

class FingerPrintRetryListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintRetryListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            activity.checkHardwareAndStart();
        else
            activity.showPermissionDialog();
    }
}
