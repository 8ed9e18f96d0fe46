/*
 * Runnable that carries a result payload and flag so the barometer fragment can run
 * performConfirmation with them on the UI thread; onResultWithFlag posts it.
 */
package com.pelritix.fragment;

class BarometerDeferredResultTask implements Runnable {

    final BarometerFragment owner;

    final Object payload;

    final boolean succeeded;

    BarometerDeferredResultTask(BarometerFragment owner, final Object payload, final boolean succeeded) {
        this.owner = owner;
        this.payload = payload;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        owner.performConfirmation(payload, succeeded);
    }

}
