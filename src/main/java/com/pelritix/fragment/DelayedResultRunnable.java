/*
 * Runs 1.5 seconds after updateStatusView. It shows the second enable prompt while
 * waitingForEnable is set; otherwise it reports the stored result if a listener remains.
 */
package com.pelritix.fragment;

class DelayedResultRunnable implements Runnable {
    private final BluetoothFragment fragment;

    DelayedResultRunnable(BluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.waitingForEnable) {
            fragment.showEnableDialog(false);
        } else {
            if (fragment.listener != null) {
                fragment.listener.onSuccess(fragment.result);
            }
        }
    }
}
