/*
 * Delivers the fragment's current result field, read when the task runs rather than when it is
 * built, to its listener.
 */
package com.pelritix.fragment;

class DeliverDataRunnable implements Runnable {
    final AGpsFragment fragment;

    DeliverDataRunnable(AGpsFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
