/*
 * Reports result 0 to the dialog's activity, then dismisses the dialog even if its state is
 * already saved.
 */
package com.pelritix.fragment;

class DismissRunnable implements Runnable {
    final FingerprintDialogFragment dialog;

    DismissRunnable(FingerprintDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.activity.onTestResult(0);
        this.dialog.dismissAllowingStateLoss();
    }
}
