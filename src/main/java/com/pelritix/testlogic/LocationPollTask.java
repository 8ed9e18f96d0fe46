/*
 * Polls AgpsLocationTest once a second on its handler, using pendingResultCode as the run counter
 * and timeoutMs as its limit. Before the limit it reposts itself and sends the remaining count.
 * While the counter is below 16000 and no location is stored, it posts RetryFetch to the main
 * looper, and a stored location finishes the test with 20001. At the limit it finishes with 20001
 * if lastLocation is set, and with 20002 and reason 2702 if not.
 */
package com.pelritix.testlogic;

import android.os.Handler;
import android.os.Looper;

class LocationPollTask implements Runnable {
    final AgpsLocationTest outer;

    LocationPollTask(final AgpsLocationTest outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // At the limit no repost happens, so this run is the last one.
            if (this.outer.pendingResultCode >= this.outer.timeoutMs) {
                if (this.outer.testState != 2) {
                    if (this.outer.lastLocation == null) {
                        new Handler(Looper.getMainLooper()).post(new InitialFetch(this));
                    }
                    if (this.outer.lastLocation == null) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[] { 5114 });
                        }
                        this.outer.finishWithResult(20002, 2702);
                    }
                    else {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[] { 5113, this.outer.lastLocation });
                        }
                        this.outer.finishWithResultCode(20001);
                    }
                }
            }
            else {
                this.outer.handler.postDelayed(this, 1000L);
                if (this.outer.testState != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[] { 10001, this.outer.timeoutMs - this.outer.pendingResultCode });
                    }
                    // Integer division: counts 0 to 15999 give 0 to 15 and pass. From 16000 on, no
                    // more fetches are posted and no early finish happens.
                    if (this.outer.pendingResultCode / 1000 < 16) {
                        // The location is read on the main thread
                        if (this.outer.lastLocation == null) {
                            new Handler(Looper.getMainLooper()).post(new RetryFetch(this));
                        }
                        if (this.outer.lastLocation != null) {
                            if (TestBaseLogic.listener != null) {
                                TestBaseLogic.listener.onStatus(new Object[] { 5113, this.outer.lastLocation });
                            }
                            this.outer.finishWithResultCode(20001);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.outer.finishWithError(ex);
        }
        // Incremented after each run, so the first run reports the full timeoutMs as remaining.
        this.outer.pendingResultCode++;
    }
}
