/*
 * Task that hands a given payload to InfraredTestFragment's listener, or does nothing if the
 * listener is null by the time it runs.
 */
package com.pelritix.fragment;

class SuccessCallbackRunnable implements Runnable {
    final InfraredTestFragment host;
    final Object data;

    SuccessCallbackRunnable(InfraredTestFragment host, Object data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void run() {
        if (host.listener != null) {
            host.listener.onSuccess(data);
        }
    }
}
