/*
 * Runnable posted by CosmeticTestFragment's onErrorWithFlag. It casts the payload to Result, reads
 * its test result code and passes that code, the payload and the flag to updateStatusView on the
 * UI thread.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class ResultDeliveryTask2 implements Runnable {

    private final CosmeticTestFragment owner;

    private final Object payload;

    private final boolean succeeded;

    ResultDeliveryTask2(CosmeticTestFragment owner, Object payload, boolean succeeded) {
        this.owner = owner;
        this.payload = payload;
        this.succeeded = succeeded;
    }

    @Override public void run() {
        Result rs = (Result) payload;
        int type = rs.getTestResult();
        owner.updateStatusView(type, payload, succeeded);
    }

}
