/*
 * The UI-thread step of WifiFragment.onResultWithFlag. It records the flag in the fragment's
 * resumed field first, then calls performConfirmation with the result and the same flag.
 */
package com.pelritix.fragment;

class WifiResultPoster implements Runnable {
    final WifiFragment fragment;

    final boolean flag;

    final Object result;

    WifiResultPoster(WifiFragment wifiFragment, boolean z, Object obj) {
        this.fragment = wifiFragment;
        this.flag = z;
        this.result = obj;
    }

    @Override
    public void run() {
        this.fragment.resumed = this.flag;
        this.fragment.performConfirmation(this.result, this.flag);
    }
}
