/*
 * Runnable that SecondSetFragment.onResultWithFlag posts; on the UI thread it hands the result and
 * its flag to performConfirmation.
 */
package com.pelritix.fragment;

class SecondSetResultPoster implements Runnable {
    final SecondSetFragment owner;
    final Object result;
    final boolean success;
    SecondSetResultPoster(SecondSetFragment this_fragment, Object result, boolean success) {
        this.owner = this_fragment;
        this.result = result;
        this.success = success;
    }

    @Override
    public void run() {
        owner.performConfirmation(result, success);
    }
}
