/*
 * Dialog button handler that sends the pair 10003 and 1011 to sendResult; it differs from the fail
 * listener only in its second code, 1011 instead of 1012.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintOnscreenRetryListener implements DialogInterface.OnClickListener {

    final FingerPrintactivityOnscreen activity;

    FingerPrintOnscreenRetryListener(FingerPrintactivityOnscreen activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Object[] finalResult = {10003, 1011};
        activity.sendResult(finalResult);


    }
}
