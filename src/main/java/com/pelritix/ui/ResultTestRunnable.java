package com.pelritix.ui;

import com.pelritix.communicator.Result;

/**
 * Applies the confirm-step result of an automated-review test and moves the queue on.
 */
class ResultTestRunnable implements Runnable {
    final FragmentContainerAutomatedReviewActivity activity;
    final Result result;
    final String testName;

    ResultTestRunnable(FragmentContainerAutomatedReviewActivity activity, Result result, String testName) {
        this.activity = activity;
        this.result = result;
        this.testName = testName;
    }

    @Override
    public void run() {
        activity.updateTestResult(result, testName, result.getTestResult(), true);
    }
}
