/*
 * Error step for LcdBackLightFragment on the UI thread. It casts the payload to Result and passes
 * its test result code, the raw payload and the flag to updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class LcdResultRunnable implements Runnable {
    final LcdBackLightFragment fragment;
    final Object data;
    final boolean success;

    LcdResultRunnable(LcdBackLightFragment fragment, Object data, boolean success) {
        this.fragment = fragment;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        // A payload that is not a Result throws ClassCastException here, on the UI thread.
        Result result = (Result) data;
        fragment.updateStatusView(result.getTestResult(), data, success);
    }
}
