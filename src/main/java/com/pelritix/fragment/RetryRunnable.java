/*
 * Reruns the owner's checkNetworkState when posted, deferring the network check.
 */
package com.pelritix.fragment;

class RetryRunnable implements Runnable {
    final TestStepFragment owner;

    RetryRunnable(TestStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.checkNetworkState();
    }
}
