/*
 * Dialog button handler whose outcome depends on the flag given at construction. True reports
 * 20003 with 1011 through reportResult. False passes the pair 10003 and 1011 as an array to
 * handleRunResult.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintLowerVersionRetryListener implements DialogInterface.OnClickListener {

    final FingerPrintLowerVersion activity;
    final boolean isRetry;

    FingerPrintLowerVersionRetryListener(FingerPrintLowerVersion activity, boolean isRetry) {
        this.activity = activity;
        this.isRetry = isRetry;
    }

    public void onClick(DialogInterface dialog, int id) {

        if (isRetry) {
            activity.reportResult(20003, 1011);
        } else {
            Object[] mResult = {10003, 1011};
            activity.handleRunResult(mResult);
        }
    }
}
