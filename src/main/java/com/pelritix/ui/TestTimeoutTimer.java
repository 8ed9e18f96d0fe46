package com.pelritix.ui;

import android.os.CountDownTimer;

/**
 * Time limit of the automated review's running test: when it runs out, the test at the head of
 * the queue fails with reason 1004 (test timer ended) and the queue moves on.
 */
class TestTimeoutTimer extends CountDownTimer {
    final FragmentContainerAutomatedReviewActivity activity;

    TestTimeoutTimer(FragmentContainerAutomatedReviewActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            activity.reportQueuedResult(0, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
