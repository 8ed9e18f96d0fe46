/*
 * On the UI thread, resets the flash test image to the TestInfo's result drawable, then passes the
 * result and skip flag to performConfirmation.
 */
package com.pelritix.fragment;

class FlashResultRunnable implements Runnable {
    final CameraFlashFragment fragment;
    final Object result;
    final boolean skip;

    FlashResultRunnable(CameraFlashFragment fragment, Object obj, boolean z) {
        this.fragment = fragment;
        this.result = obj;
        this.skip = z;
    }

    @Override
    public void run() {
        this.fragment.imageView.setImageResource(this.fragment.messages.getResultCode());
        this.fragment.performConfirmation(this.result, this.skip);
    }
}
