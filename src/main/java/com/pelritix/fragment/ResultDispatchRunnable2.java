/*
 * Stores a result and a success flag on InfraredTestFragment before refreshing its status view, so
 * later tasks such as CallbackRunnable read the same result.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDispatchRunnable2 implements Runnable {
    final InfraredTestFragment host;
    final Object result;
    final boolean success;

    ResultDispatchRunnable2(InfraredTestFragment host, Object result, boolean success) {
        this.host = host;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        // The cast requires a Result; anything else throws before either field changes.
        host.testResult = (Result) result;
        host.isSuccess = success;
        host.updateStatusView(host.testResult.getTestResult(), result, success);
    }
}
