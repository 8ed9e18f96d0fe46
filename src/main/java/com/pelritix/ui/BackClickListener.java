package com.pelritix.ui;

import android.view.View;

/**
 * "Next" of the assisted test: the checks still without a result fail, and the run ends.
 */
class BackClickListener implements View.OnClickListener {
    final FragmentContainerParallelExecutionActivity activity;

    BackClickListener(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isNext = true;
        activity.buildTotalResult();
        activity.reportCode(20001);
    }
}
