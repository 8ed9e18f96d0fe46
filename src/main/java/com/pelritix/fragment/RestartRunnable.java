/*
 * Posted by restartAfterDelay 200 ms after the dialog closes. It reports the stored result unless
 * onDetach has cleared the listener.
 */
package com.pelritix.fragment;

class RestartRunnable implements Runnable {
    private final BluetoothFragment fragment;

    RestartRunnable(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.listener != null) {
            fragment.listener.onSuccess(fragment.result);
        }
    }
}
