/*
 * A delayed completion step for AGpsFragment. While its actionTriggered flag is set, it shows the
 * enable-location dialog with false; otherwise it gives the fragment's stored result to a listener
 * that is still attached.
 */
package com.pelritix.fragment;

class DeferredFinishRunnable implements Runnable
{
    final AGpsFragment fragment;
    
    DeferredFinishRunnable(final AGpsFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (this.fragment.actionTriggered) {
            this.fragment.showEnableLocationDialog(false);
        }
        else if (this.fragment.listener != null) {
            this.fragment.listener.onSuccess(this.fragment.result);
        }
    }
}
