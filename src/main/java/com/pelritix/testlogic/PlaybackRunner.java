package com.pelritix.testlogic;

/**
 * When run, continues the GPS test held by the owning callback.
 */
class PlaybackRunner implements Runnable {
    final GpsTestCallback owner;

    PlaybackRunner(GpsTestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gpsTest.continueTest();


    }
}
