/*
 * Carries a result and flag captured off the UI thread so that
 * MultiCameraFragment.onResultWithFlag can hand them to performConfirmation on the UI thread.
 */
package com.pelritix.fragment;

class ResultCallbackTask implements Runnable {
    final MultiCameraFragment owner;
    final Object result;
    final boolean flag;

    ResultCallbackTask(MultiCameraFragment fragment, Object result, boolean flag) {
        owner = fragment;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        owner.performConfirmation(result, flag);
    }
}
