/*
 * Hands a result to the fragment's listener, read when the task runs, so a listener cleared in
 * onDetach in the meantime receives nothing.
 */
package com.pelritix.fragment;

class DeliverCallbackRunnable implements Runnable {
    final Object result;
    final ParentFragment parent;

    DeliverCallbackRunnable(ParentFragment owner, Object result) {
        this.parent = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (parent.listener != null) {
            parent.listener.onSuccess(this.result);
        }
    }
}
