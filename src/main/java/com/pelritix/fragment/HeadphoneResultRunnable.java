/*
 * Handles a posted error callback on the UI thread. It reads the test result code from the payload
 * and passes the code, the payload and the flag to the fragment's updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class HeadphoneResultRunnable implements Runnable {
    final HeadphoneTestFragment fragment;
    final Object result;
    final boolean success;

    HeadphoneResultRunnable(HeadphoneTestFragment fragment, Object result, boolean success) {
        this.fragment = fragment;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        // The payload must be a Result, or this cast throws before updateStatusView is reached.
        Result testResult = (Result) result;
        int resultType = testResult.getTestResult();
        fragment.updateStatusView(resultType, result, success);
    }
}
