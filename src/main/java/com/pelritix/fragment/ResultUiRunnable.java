/*
 * Carries a payload and its flag from ResultShowFragment.onResultWithFlag to performConfirmation,
 * which then runs on the UI thread.
 */
package com.pelritix.fragment;

class ResultUiRunnable implements Runnable {
    final ResultShowFragment fragment;
    final Object data;
    final boolean success;

    ResultUiRunnable(ResultShowFragment fragment, Object data, boolean success) {
        this.fragment = fragment;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        fragment.performConfirmation(data, success);
    }
}
