/*
 * Passes data, which must be a Result, with its test result to
 * BatteryTemperatureFragment.updateStatusView; any other type throws ClassCastException when the
 * task runs.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDispatchTask implements Runnable {
    final BatteryTemperatureFragment fragment;
    final Object data;
    final boolean flag;

    ResultDispatchTask(BatteryTemperatureFragment fragment, Object data, boolean flag) {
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
