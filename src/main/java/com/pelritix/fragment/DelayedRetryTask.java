/*
 * Runnable that passes BatteryWearTestFragment's lastResult to its listener's onSuccess, and does
 * nothing when no listener is attached.
 */
package com.pelritix.fragment;

class DelayedRetryTask implements Runnable {

    final BatteryWearTestFragment owner;

    DelayedRetryTask(BatteryWearTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null)
            owner.listener.onSuccess(owner.lastResult);
    }

}
