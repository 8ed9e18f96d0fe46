/*
 * Dialog button handler that builds a two-element result of boxed 10003 and 1012, in that order,
 * and passes it to the fingerprint activity's buildResult.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class FingerPrintRetryClickListener implements DialogInterface.OnClickListener {

    final FingerPrintActivity activity;

    FingerPrintRetryClickListener(FingerPrintActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        Object[] ints = new Object[2];
        ints[0] = Integer.valueOf(10003);
        ints[1] = Integer.valueOf(1012);
        activity.buildResult(ints);
    }
}
