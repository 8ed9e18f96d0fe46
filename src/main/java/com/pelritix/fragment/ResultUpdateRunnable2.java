/*
 * Run on the UI thread by MultiCameraFragment.onErrorWithFlag: casts the captured object to Result
 * and redraws the status view from its test result and flag.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultUpdateRunnable2 implements Runnable {
    final MultiCameraFragment owner;
    final Object result;
    final boolean flag;

    ResultUpdateRunnable2(MultiCameraFragment fragment, Object result, boolean flag) {
        owner = fragment;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        // An object that is not a Result throws ClassCastException here, on the UI thread.
        final Result item = (Result) result;
        owner.updateStatusView(item.getTestResult(), result, flag);
    }
}
