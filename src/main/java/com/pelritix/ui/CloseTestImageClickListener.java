package com.pelritix.ui;

import android.view.View;

/**
 * "Close" of the automated review: the tests still without a result are not performed, and the
 * run ends.
 */
class CloseTestImageClickListener implements View.OnClickListener {
    final FragmentContainerAutomatedReviewActivity activity;

    CloseTestImageClickListener(FragmentContainerAutomatedReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isNext = false;
        activity.sendPendingResults();
        activity.reportCode(20001);
    }
}
