package com.pelritix.fragment;

import com.pelritix.communicator.Result;

/**
 * Shows the call test's verdict on the UI thread. result must be a Result.
 */
class MakeCallResultRunnable implements Runnable {
    final MakeCallFragment fragment;
    final Object result;
    final boolean flag;

    MakeCallResultRunnable(MakeCallFragment fragment, Object result, boolean flag) {
        this.fragment = fragment;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        fragment.updateStatusView(((Result) result).getTestResult(), result, flag);
    }
}
