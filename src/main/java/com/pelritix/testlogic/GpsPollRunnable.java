/*
 * Polls once a second for GpsTest, reading satelliteCount, which GpsTest keeps updated from GPS
 * status events. It ends the test with 20001 when enough satellites are in view or when
 * timeoutSeconds ticks have passed, and otherwise reports the seconds left.
 */
package com.pelritix.testlogic;

import android.os.Handler;
import android.os.Looper;

class GpsPollRunnable implements Runnable {
    final GpsTest gpsTest;

    GpsPollRunnable(GpsTest gpsTest) {
        this.gpsTest = gpsTest;
    }

    public void run() {
        try {
            if (gpsTest.tickCount >= gpsTest.timeoutSeconds) {
                if (gpsTest.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        Object[] values = new Object[1];
                        values[0] = 5113;
                        TestBaseLogic.listener.onStatus(values);
                    }
                    gpsTest.finishWithResult(20001);
                }
            } else {
                (gpsTest.handler).postDelayed(this, 1000L);
                // The repost just above comes before the checks. If this tick finishes the test,
                // stopListening removes it again, since this object is the pollRunnable that
                // GpsTest posts.
                if (gpsTest.testState != 2) {
                    new Handler(Looper.getMainLooper()).post(new PlaybackRunner(this));
                    // With requiredSatellites 4, a count of 3 reports the time left, while 4 or
                    // more finishes at once.
                    if (gpsTest.satelliteCount < gpsTest.requiredSatellites) {
                        if (TestBaseLogic.listener != null) {
                            // Report the seconds left until timeout
                            Object[] values = new Object[2];
                            values[0] = 10001;
                            values[1] = gpsTest.timeoutSeconds - gpsTest.tickCount;
                            TestBaseLogic.listener.onStatus(values);
                        }
                    } else {
                        if (TestBaseLogic.listener != null) {
                            Object[] values = new Object[1];
                            values[0] = 5113;
                            TestBaseLogic.listener.onStatus(values);
                        }
                        gpsTest.finishWithResult(20001);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            gpsTest.finishWithError(e);
        }
        // The finish methods reset tickCount to 0 before this increment, so after a finish on this
        // tick it reads 1.
        gpsTest.tickCount++;
    }
}
