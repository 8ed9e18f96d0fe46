/*
 * Posted by Sim2TestFragment.onErrorWithFlag; data must be a Result, otherwise the cast throws
 * ClassCastException on the UI thread.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDispatchTask3 implements Runnable {
    final Sim2TestFragment fragment;
    final Object data;
    final boolean flag;

    ResultDispatchTask3(Sim2TestFragment fragment, Object data, boolean flag) {
        this.fragment = fragment;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public void run() {
        Result resultObj = (Result) data;
        fragment.updateStatusView(resultObj.getTestResult(), data, flag);
    }
}
