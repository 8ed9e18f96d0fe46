/*
 * Handles a posted result callback. It stores the flag in the fragment's isSuccess first, so that
 * isSuccess already holds the new value when performConfirmation runs.
 */
package com.pelritix.fragment;

class InfraredStateRunnable implements Runnable {
    final InfraredTestFragment fragment;
    final boolean success;
    final Object result;

    InfraredStateRunnable(InfraredTestFragment fragment, boolean success, Object result) {
        this.fragment = fragment;
        this.success = success;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.isSuccess = success;
        fragment.performConfirmation(result, success);
    }
}
