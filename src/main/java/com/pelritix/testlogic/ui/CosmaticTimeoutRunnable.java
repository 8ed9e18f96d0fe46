/*
 * Posted task that ends the cosmetic-test activity through finishWithResult with code 20001.
 */
package com.pelritix.testlogic.ui;

class CosmaticTimeoutRunnable implements Runnable {
    final Camera2CosmaticTestActivity activity;

    CosmaticTimeoutRunnable(Camera2CosmaticTestActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finishWithResult(20001);
    }
}
