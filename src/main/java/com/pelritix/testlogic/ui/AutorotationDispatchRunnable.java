/*
 * Holds a payload and calls the activity's confirmResult with it when run, so the call can be
 * queued as a Runnable instead of made inline.
 */
package com.pelritix.testlogic.ui;

class AutorotationDispatchRunnable implements Runnable {
    final AutorotationTestActivity activity;
    final Object payload;

    AutorotationDispatchRunnable(AutorotationTestActivity activity, Object payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void run() {
        activity.confirmResult(payload);
    }
}
