/*
 * Runnable holding a result object that, once run, delivers that object to the on-screen
 * fingerprint activity's onResultReceived.
 */
package com.pelritix.testlogic.ui;

class FingerPrintOnscreenPostRunnable implements Runnable {

    final FingerPrintactivityOnscreen activity;
    final Object resultObj;

    FingerPrintOnscreenPostRunnable(FingerPrintactivityOnscreen activity, Object resultObj) {
        this.activity = activity;
        this.resultObj = resultObj;
    }

    public void run() {
        activity.onResultReceived(resultObj);
    }
}
