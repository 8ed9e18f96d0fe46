/*
 * Keeps a result object and flag from construction and, when run, passes both to the
 * BatteryTemperatureFragment's performConfirmation; note that the constructor takes the object
 * before the flag.
 */
package com.pelritix.fragment;

class CallbackRunnable2 implements Runnable {
    final BatteryTemperatureFragment owner;
    final boolean paramin;
    final Object paramObject;

    CallbackRunnable2(
            BatteryTemperatureFragment paramCompassFragment,
            Object paramObject,
            boolean paramin) {
        this.owner = paramCompassFragment;
        this.paramObject = paramObject;
        this.paramin = paramin;
    }

    @Override
    public void run() {
        this.owner.performConfirmation(this.paramObject, this.paramin);
    }
}
