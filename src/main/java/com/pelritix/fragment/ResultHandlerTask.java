/*
 * Stores the Result and retry flag on AGpsFragment before calling updateStatusView, so both fields
 * are already set when it runs; data must be a Result.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultHandlerTask implements Runnable {
    final AGpsFragment fragment;
    final Object data;
    final boolean flag;

    ResultHandlerTask(AGpsFragment fragment, Object data, boolean flag) {
        this.fragment = fragment;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {
        fragment.result = (Result) data;
        fragment.canRetry = flag;
        fragment.updateStatusView(fragment.result.getTestResult(), data, flag);
    }
}
