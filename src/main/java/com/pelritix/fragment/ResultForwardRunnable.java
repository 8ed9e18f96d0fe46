/*
 * Casts the payload to Result and forwards its test result code, the raw payload and the success
 * flag to BatteryChargingFragment's updateStatusView. A payload that is not a Result throws
 * ClassCastException.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultForwardRunnable implements Runnable {
    final BatteryChargingFragment host;
    final Object data;
    final boolean success;

    ResultForwardRunnable(BatteryChargingFragment host, Object data, boolean success) {
        this.host = host;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        Result result = (Result) data;
        host.updateStatusView(result.getTestResult(), data, success);
    }
}
