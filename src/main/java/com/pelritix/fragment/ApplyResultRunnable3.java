/*
 * Stores a finished test result on the battery-wear fragment and refreshes its status view,
 * passing the result's own test code and the flag; the result must be a Result or the cast fails.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ApplyResultRunnable3 implements Runnable {
    final BatteryWearTestFragment parent;
    final Object result;
    final boolean flag;

    ApplyResultRunnable3(BatteryWearTestFragment owner, Object result, boolean flag) {
        this.parent = owner;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        this.parent.lastResult = (Result) this.result;
        this.parent.waiting = this.flag;
        this.parent.updateStatusView(
                this.parent.lastResult.getTestResult(),
                this.result,
                this.flag);
    }
}
