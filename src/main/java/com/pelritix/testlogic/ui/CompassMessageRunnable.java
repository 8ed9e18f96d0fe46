/*
 * Wraps one fixed message, so the call to reportConfirmedResult can be handed around and run later
 * as a Runnable.
 */
package com.pelritix.testlogic.ui;

class CompassMessageRunnable implements Runnable {

    final CompassTestActivity activity;
    final Object message;

    CompassMessageRunnable(CompassTestActivity activity, Object message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.reportConfirmedResult(message);
    }
}
