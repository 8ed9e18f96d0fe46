/*
 * Runnable that stores its flag in BatteryWearTestFragment's waiting field and then calls
 * performConfirmation with the payload and that same flag.
 */
package com.pelritix.fragment;

class FlagUpdateTask implements Runnable {

    final BatteryWearTestFragment owner;

    final boolean flag;

    final Object payload;

    FlagUpdateTask(BatteryWearTestFragment owner, boolean flag, Object payload) {
        this.owner = owner;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public void run() {
        owner.waiting = flag;
        owner.performConfirmation(payload, flag);
    }

}
