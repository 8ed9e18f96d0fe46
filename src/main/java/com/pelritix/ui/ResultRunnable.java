package com.pelritix.ui;

import com.pelritix.communicator.Result;

/**
 * Applies a finished automated-review test's result to its row, after the delay that lets the
 * user see it.
 */
class ResultRunnable implements Runnable {
    final FragmentContainerAutomatedReviewActivity activity;
    final Result result;
    final String testId;
    final int resultCode;
    final boolean sendResult;

    ResultRunnable(FragmentContainerAutomatedReviewActivity activity, Result result, String testId, int resultCode, boolean sendResult) {
        this.activity = activity;
        this.result = result;
        this.testId = testId;
        this.resultCode = resultCode;
        this.sendResult = sendResult;
    }

    @Override
    public void run() {
        activity.updateTestResult(result, testId, resultCode, sendResult);
    }
}
