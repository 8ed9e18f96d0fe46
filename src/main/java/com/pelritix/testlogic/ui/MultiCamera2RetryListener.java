/*
 * Dialog button handler that reports result 0 with reason 1002 through the activity's
 * sendTestResult, without dismissing the dialog itself.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class MultiCamera2RetryListener implements DialogInterface.OnClickListener {

    final MultiCamera2Activity activity;

    MultiCamera2RetryListener(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int nCurrentResult = 0;
        int reason = 1002;
        activity.sendTestResult(nCurrentResult, reason);
    }
}
