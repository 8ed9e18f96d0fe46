package com.pelritix.ui;

/**
 * Runs once the automated review's queue is empty: records the tests still without a result and
 * reports the run as done.
 */
class ReportProgressRunnable implements Runnable {
    final FragmentContainerAutomatedReviewActivity activity;

    ReportProgressRunnable(FragmentContainerAutomatedReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendPendingResults();
        activity.reportCode(20001);
    }
}
