/*
 * Error step of ResultShowFragment on the UI thread. It casts the payload to Result and passes its
 * test state, the payload and the flag to updateStatusView, which maps them to a label.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultUpdateRunnable implements Runnable {
    final ResultShowFragment fragment;
    final Object data;
    final boolean success;

    ResultUpdateRunnable(ResultShowFragment fragment, Object data, boolean success) {
        this.fragment = fragment;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        Result result = (Result) data;
        fragment.updateStatusView(result.getTestResult(), data, success);
    }
}
