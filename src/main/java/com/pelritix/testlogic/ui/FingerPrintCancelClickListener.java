/*
 * Dialog button handler that ends the fingerprint test by passing 20001 to the activity's
 * finishWithState, without dismissing the dialog itself.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintCancelClickListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintCancelClickListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithState(20001);
    }
}
