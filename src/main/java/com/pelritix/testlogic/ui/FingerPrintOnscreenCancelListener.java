/*
 * Dialog button handler for the on-screen fingerprint test that ends it by passing code 20001 to
 * finishWithCode, without dismissing the dialog here.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintOnscreenCancelListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenCancelListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        int finalResult = 20001;
        activity.finishWithCode(finalResult);
    }
}
