/*
 * Deferred task that hands the host's current testResult to its listener, and skips the call when
 * no listener is attached.
 */
package com.pelritix.fragment;

class CallbackRunnable implements Runnable {
    final InfraredTestFragment host;

    CallbackRunnable(InfraredTestFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.listener != null) {
            host.listener.onSuccess(host.testResult);
        }
    }
}
