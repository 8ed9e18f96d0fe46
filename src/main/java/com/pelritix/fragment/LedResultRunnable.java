/*
 * Does for FragmentLed what LcdResultRunnable does: when run, it casts the payload to Result and
 * feeds its test result code, the payload and the flag into updateStatusView.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class LedResultRunnable implements Runnable {
    final FragmentLed fragment;
    final Object data;
    final boolean success;

    LedResultRunnable(FragmentLed fragment, Object data, boolean success) {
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
