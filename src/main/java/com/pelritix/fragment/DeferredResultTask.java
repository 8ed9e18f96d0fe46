/*
 * Runnable that carries a payload and flag so CosmeticTestFragment can run performConfirmation
 * with them on the UI thread; onResultWithFlag posts it.
 */
package com.pelritix.fragment;

class DeferredResultTask implements Runnable {

    final CosmeticTestFragment owner;

    final Object payload;

    final boolean succeeded;

    DeferredResultTask(CosmeticTestFragment owner, final Object payload, final boolean succeeded) {
        this.owner = owner;
        this.payload = payload;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        owner.performConfirmation(payload, succeeded);
    }

}
