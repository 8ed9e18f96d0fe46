package com.pelritix.testlogic;

/**
 * Posted to the main thread by the GPS poll; reads the last known location of the poll's test.
 */
class PlaybackRunner implements Runnable {
    final GpsPollRunnable owner;

    PlaybackRunner(GpsPollRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gpsTest.getLastLocation();


    }
}
