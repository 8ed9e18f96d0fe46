package com.pelritix.ui;

/**
 * Runs once every assisted test has its result: records the total and reports the run as done.
 */
class PostDelayedFinish implements Runnable {
    final FragmentContainerParallelExecutionActivity activity;

    PostDelayedFinish(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buildTotalResult();
        activity.reportCode(20001);
    }
}
