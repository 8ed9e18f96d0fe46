/*
 * Reads the last known location on the main thread during the countdown and stores it in
 * lastLocation.
 */
package com.pelritix.testlogic;

class RetryFetch implements Runnable {
    final LocationPollTask outer;

    RetryFetch(final LocationPollTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.outer.lastLocation = this.outer.outer.readLastKnownLocation();
    }
}
