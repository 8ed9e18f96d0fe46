/*
 * Dialog button handler that ends the fingerprint test with codes 20003 and 4102 through
 * finishWithCodes, without dismissing the dialog here.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintErrorClickListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintErrorClickListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithCodes(20003, 4102);
    }
}
