/*
 * Dialog button handler that sends a two-element result to the on-screen fingerprint activity's
 * sendResult: boxed 10003 followed by 1012.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintOnscreenFailListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenFailListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Object[] finalResult = {10003, 1012};
        activity.sendResult(finalResult);
    }
}
