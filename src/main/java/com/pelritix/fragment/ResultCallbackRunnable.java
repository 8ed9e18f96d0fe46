/*
 * Runnable that forwards a result, its status code and a flag to the malware test fragment's
 * status view.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultCallbackRunnable implements Runnable {

    final MalwareTestFragment callback;
    final Object result;
    final boolean forwardFlag;

    ResultCallbackRunnable(MalwareTestFragment fragment, Object data, boolean flag) {
        this.callback = fragment;
        this.result = data;
        this.forwardFlag = flag;
    }

    @Override
    public void run() {
        // The data must be a Result, or this cast throws.
        Result testResult = (Result) result;
        callback.updateStatusView(testResult.getTestResult(), result, forwardFlag);
    }
}
