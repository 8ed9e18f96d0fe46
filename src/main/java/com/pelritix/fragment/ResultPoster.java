/*
 * Carries a result and flag from UsbFragment.onResultWithFlag onto the UI thread, where
 * performConfirmation runs with them unchanged.
 */
package com.pelritix.fragment;

class ResultPoster implements Runnable {
    final UsbFragment fragment;

    final boolean flag;

    final Object result;

    ResultPoster(UsbFragment usbFragment, Object obj, boolean z) {
        this.fragment = usbFragment;
        this.result = obj;
        this.flag = z;
    }

    @Override
    public void run() {
        this.fragment.performConfirmation(this.result, this.flag);
    }
}
