/*
 * Runnable that calls the activity's lockFocus when run.
 */
package com.pelritix.testlogic.ui;

class MultiCamera2ResumeRunnable implements Runnable {

    final MultiCamera2Activity activity;

    MultiCamera2ResumeRunnable(MultiCamera2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lockFocus();
    }
}
