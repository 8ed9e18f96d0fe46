/*
 * Runnable that shows BatteryWearTestFragment's enable dialog with false if dialogShown is set.
 * Otherwise it passes lastResult to the listener's onSuccess when a listener exists.
 */
package com.pelritix.fragment;

class PendingCheckTask implements Runnable {

    final BatteryWearTestFragment owner;

    PendingCheckTask(BatteryWearTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialogShown) {
            owner.showEnableDialog(false);
        } else {
            if (owner.listener != null)
                owner.listener.onSuccess(owner.lastResult);
        }
    }

}
