package com.pelritix.ui;

import android.view.View;

/**
 * "Next" of the automated review: the tests still without a result fail, and the run ends.
 */
class NextTestImageClickListener implements View.OnClickListener {
    final FragmentContainerAutomatedReviewActivity activity;

    NextTestImageClickListener(FragmentContainerAutomatedReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isNext = true;
        activity.sendPendingResults();
        activity.reportCode(20001);
    }
}
