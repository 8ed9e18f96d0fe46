/*
 * Does for GyroscopeFragment what HeadphoneResultRunnable does for the headphone screen. It reads
 * the test result code from the payload and calls updateStatusView with the code, the payload and
 * the flag.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDispatchRunnable implements Runnable {
    final GyroscopeFragment fragment;
    final Object result;
    final boolean success;

    ResultDispatchRunnable(GyroscopeFragment fragment, Object result, boolean success) {
        this.fragment = fragment;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        // The payload must be a Result, or this cast throws before updateStatusView is called.
        Result testResult = (Result) result;
        int resultType = testResult.getTestResult();
        fragment.updateStatusView(resultType, result, success);
    }
}
