package com.pelritix.ui;

import android.content.DialogInterface;

/**
 * Negative button of the automated review's location dialog: the test waiting for location is
 * skipped by the user (reason 1017).
 */
class WifiDialogListener implements DialogInterface.OnClickListener {
    final FragmentContainerAutomatedReviewActivity activity;

    WifiDialogListener(FragmentContainerAutomatedReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            activity.reportQueuedResult(2, 1017);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
