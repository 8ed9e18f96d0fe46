package com.pelritix.ui;

import com.pelritix.util.LocationResultCallback;

/**
 * Answer of the location check before the assisted test: with location on, the checks start.
 */
class LocationCheckCallback implements LocationResultCallback {
    final FragmentContainerParallelExecutionActivity activity;

    LocationCheckCallback(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean status) {
        if (status) {
            activity.startTests();
        }
    }
}
