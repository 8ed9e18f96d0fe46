/*
 * Dialog button handler that closes the dialog and then branches on the platform level. API 23 and
 * above calls checkHardwareAndReport; older levels go straight to showNoEnrollmentDialog.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.os.Build;

class FingerPrintOnscreenContinueListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenContinueListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        if (Build.VERSION.SDK_INT >= 23) {
            activity.checkHardwareAndReport();
        } else {
            activity.showNoEnrollmentDialog();
        }

    }
}
