package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class BarometerResultDeliveryTask implements Runnable {

    private final BarometerFragment owner;

    private final Object payload;

    private final boolean succeeded;

    BarometerResultDeliveryTask(BarometerFragment owner, Object payload, boolean succeeded) {
        this.owner = owner;
        this.payload = payload;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        // The payload must be a Result, or a ClassCastException is thrown on the UI thread,
        // outside the caller's try block.
        Result rs = (Result) payload;
        int type = rs.getTestResult();
        owner.updateStatusView(type, payload, succeeded);
    }

}
