/*
 * Runnable holding a result object that, when run, passes that object to the fingerprint
 * activity's finishWithConfirm.
 */
package com.pelritix.testlogic.ui;

class FingerPrintPostRunnable implements Runnable {

    final FingerPrintActivity activity;
    final Object resultObj;

    FingerPrintPostRunnable(FingerPrintActivity activity, Object resultObj) {
        this.activity = activity;
        this.resultObj = resultObj;
    }

    public void run() {
        activity.finishWithConfirm(resultObj);
    }
}
