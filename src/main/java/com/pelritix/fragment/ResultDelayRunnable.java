/*
 * Runs 200 ms after scheduleRecheck and passes the fragment's stored result to listener.onSuccess.
 * It does nothing once onDestroy has cleared the listener.
 */
package com.pelritix.fragment;

class ResultDelayRunnable implements Runnable {
    final BatteryWearConditionCheckFragment fragment;

    ResultDelayRunnable(BatteryWearConditionCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
