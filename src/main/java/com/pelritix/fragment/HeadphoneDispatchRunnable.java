/*
 * Carries a result and its flag from HeadphoneTestFragment.onResultWithFlag, so that
 * performConfirmation receives both unchanged when the runnable is executed on the UI thread.
 */
package com.pelritix.fragment;

class HeadphoneDispatchRunnable implements Runnable {
    final HeadphoneTestFragment fragment;
    final Object result;
    final boolean success;

    HeadphoneDispatchRunnable(HeadphoneTestFragment fragment, Object result, boolean success) {
        this.fragment = fragment;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        fragment.performConfirmation(result, success);
    }
}
