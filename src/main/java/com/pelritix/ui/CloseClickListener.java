package com.pelritix.ui;

import android.view.View;

/**
 * "Close" of the assisted test: the checks still without a result are not performed, and the
 * run ends.
 */
class CloseClickListener implements View.OnClickListener {
    final FragmentContainerParallelExecutionActivity activity;

    CloseClickListener(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isNext = false;
        activity.buildTotalResult();
        activity.reportCode(20001);
    }
}
