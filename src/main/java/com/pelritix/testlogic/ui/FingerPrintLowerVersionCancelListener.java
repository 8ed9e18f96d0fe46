/*
 * Dialog button handler that closes its dialog first and then asks the FingerPrintLowerVersion
 * activity to show the retry dialog, passing false.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintLowerVersionCancelListener implements DialogInterface.OnClickListener {

    final FingerPrintLowerVersion activity;

    FingerPrintLowerVersionCancelListener(FingerPrintLowerVersion activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        activity.showRetryDialog(false);
    }
}
