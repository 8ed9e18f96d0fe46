/*
 * Dialog button handler that reports codes 20003 and 4102 through the on-screen fingerprint
 * activity's reportResult, without dismissing the dialog itself.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintOnscreenErrorListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenErrorListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.reportResult(20003, 4102);

    }
}
