package com.pelritix.fragment;

/**
 * Moves a result and its flag onto the UI thread for the call test's performConfirmation.
 */
class MakeCallConfirmRunnable implements Runnable {
    final MakeCallFragment fragment;
    final Object result;
    final boolean flag;

    MakeCallConfirmRunnable(MakeCallFragment fragment, Object result, boolean flag) {
        this.fragment = fragment;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        fragment.performConfirmation(result, flag);
    }
}
