/*
 * Passes data, which must be a Result, with its test result to SecondSetFragment.updateStatusView;
 * any other type throws ClassCastException when the task runs.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDispatchTask2 implements Runnable {
    final SecondSetFragment fragment;
    final Object data;
    final boolean flag;

    ResultDispatchTask2(SecondSetFragment fragment, Object data, boolean flag) {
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
