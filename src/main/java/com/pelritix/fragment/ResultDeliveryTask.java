/*
 * When run, passes the owner's current result to its listener, doing nothing if the listener was
 * cleared.
 */
package com.pelritix.fragment;

class ResultDeliveryTask implements Runnable {
    final TestStepFragment owner;

    ResultDeliveryTask(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onSuccess(owner.result);
        }
    }
}
