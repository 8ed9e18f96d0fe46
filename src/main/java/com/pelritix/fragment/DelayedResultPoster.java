/*
 * Delivers WifiFragment's stored result to its listener through onSuccess; retryCheck posts it on
 * the main looper 200 ms later.
 */
package com.pelritix.fragment;

class DelayedResultPoster implements Runnable {
    final WifiFragment fragment;

    DelayedResultPoster(WifiFragment wifiFragment) {
        this.fragment = wifiFragment;
    }

    @Override
    public void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
