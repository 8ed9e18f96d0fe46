/*
 * Posted by finishDelayed with a 200 ms delay, it passes the fragment's result to
 * listener.onSuccess. The result is read when the runnable runs, not when it is posted.
 */
package com.pelritix.fragment;

final class DelayedResultRunnable2 implements Runnable {
    final GpsCheckFragment fragment;

    DelayedResultRunnable2(GpsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
