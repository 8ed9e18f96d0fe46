/*
 * Runnable that, when run, passes a payload and a success flag unchanged to FragmentLed's
 * performConfirmation.
 */
package com.pelritix.fragment;

class LedUiRunnable implements Runnable {
    final FragmentLed fragment;
    final Object data;
    final boolean success;

    LedUiRunnable(FragmentLed fragment, Object data, boolean success) {
        this.fragment = fragment;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        fragment.performConfirmation(data, success);
    }
}
