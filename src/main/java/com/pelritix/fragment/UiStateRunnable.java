/*
 * Runnable posted from onResultWithFlag that stores the flag and hands the result on to
 * performConfirmation.
 */
package com.pelritix.fragment;

class UiStateRunnable implements Runnable {
    final TestStepFragment fragment;
    final boolean loading;
    final Object data;

    UiStateRunnable(TestStepFragment fragment, boolean loading, Object data) {
        this.fragment = fragment;
        this.loading = loading;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Because this is written first, loaded already holds the new flag when
        // performConfirmation runs.
        this.fragment.loaded = this.loading;
        this.fragment.performConfirmation(this.data, this.loading);
    }
}
