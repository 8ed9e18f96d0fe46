/*
 * Dialog button handler that ends the fingerprint test by passing the pair {10003, 1011} to
 * buildResult.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintErrorListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintErrorListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object[] object = {10003, 1011};
        activity.buildResult(object);
    }
}
