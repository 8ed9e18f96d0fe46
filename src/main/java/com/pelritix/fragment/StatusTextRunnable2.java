/*
 * Sets GyroscopeFragment's detailText1 to the message from messages, which must be non-null when
 * it runs.
 */
package com.pelritix.fragment;

class StatusTextRunnable2 implements Runnable {
    final GyroscopeFragment fragment;

    StatusTextRunnable2(GyroscopeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.detailText1.setText(fragment.messages.getMessage());
    }
}
