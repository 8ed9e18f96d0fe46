/*
 * Stores the captured result and flag on the owning TestStepFragment before redrawing, so tasks
 * run later, such as ResultDeliveryTask, read this result.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultUpdateTask implements Runnable {
    final TestStepFragment owner;
    final Object result;
    final boolean flag;

    ResultUpdateTask(TestStepFragment fragment, Object result, boolean flag) {
        owner = fragment;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Assigned first because the redraw reads getTestResult from the stored field.
        owner.result = (Result) result;
        owner.loaded = flag;
        owner.updateStatusView(owner.result.getTestResult(), result, flag);
    }
}
