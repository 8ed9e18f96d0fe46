/*
 * Runnable that carries a result object and, when run, hands it to the activity's
 * finishWithConfirm, so the call happens wherever and whenever the runnable is run.
 */
package com.pelritix.testlogic.ui;

class FingerPrintLowerVersionPostRunnable implements Runnable {

    final FingerPrintLowerVersion activity;
    final Object resultObj;

    FingerPrintLowerVersionPostRunnable(FingerPrintLowerVersion activity, Object resultObj) {
        this.activity = activity;
        this.resultObj = resultObj;
    }

    public void run() {
        activity.finishWithConfirm(resultObj);
    }
}
