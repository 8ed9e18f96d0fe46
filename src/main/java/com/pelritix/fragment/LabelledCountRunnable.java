/*
 * Writes a count into GyroscopeFragment's detailText2 behind a string prefix chosen by the count's
 * size.
 */
package com.pelritix.fragment;

import com.pelritix.res.StringRes;

class LabelledCountRunnable implements Runnable {
    final GyroscopeFragment fragment;
    final int index;

    LabelledCountRunnable(GyroscopeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        // Counts below ten use their own prefix
        if (index >= 10) {
            fragment.detailText2.setText(fragment.getString(StringRes.count_prefix) + index);
        } else {
            fragment.detailText2.setText(fragment.getString(StringRes.count_prefix_padded) + index);
        }
    }
}
