/*
 * Posted by GyroscopeFragment.onResultWithFlag to the UI thread, it passes the data and flag
 * straight to performConfirmation without storing either.
 */
package com.pelritix.fragment;

final class GyroUpdateRunnable implements Runnable {
    final GyroscopeFragment fragment;
    final Object data;
    final boolean flag;

    GyroUpdateRunnable(GyroscopeFragment fragment, Object data, boolean flag) {
        this.fragment = fragment;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {
        fragment.performConfirmation(data, flag);
    }
}
