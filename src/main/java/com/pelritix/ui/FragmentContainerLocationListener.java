package com.pelritix.ui;

import com.pelritix.util.LocationResultCallback;

/**
 * Answer of the location settings check started from a fragment's onFinish: with location on,
 * the fragment carries on through onHidden.
 */
class FragmentContainerLocationListener implements LocationResultCallback {
    final FragmentContainerActivity activity;

    FragmentContainerLocationListener(FragmentContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean status) {
        if (status && activity.fragment != null) {
            activity.fragment.onHidden();
        }
    }
}
