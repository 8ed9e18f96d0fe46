/*
 * Carries a result payload and its flag from LcdBackLightFragment.onResultWithFlag to
 * performConfirmation, so that the confirmation runs on the UI thread.
 */
package com.pelritix.fragment;

class LcdUiRunnable implements Runnable {
    final LcdBackLightFragment fragment;
    final Object data;
    final boolean success;

    LcdUiRunnable(LcdBackLightFragment fragment, Object data, boolean success) {
        this.fragment = fragment;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run() {
        fragment.performConfirmation(data, success);
    }
}
