/*
 * ResultShowFragment posts this task 1.5 seconds after updating its status view. It hands the data
 * to the listener only if one is still set when it runs.
 */
package com.pelritix.fragment;

class DelayedCallbackRunnable implements Runnable {
    final ResultShowFragment fragment;
    final Object data;

    DelayedCallbackRunnable(ResultShowFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        if (fragment.listener != null) {
            fragment.listener.onSuccess(data);
        }
    }
}
