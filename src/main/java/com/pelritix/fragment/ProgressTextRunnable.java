/*
 * Runnable that the fragment's twoDigits posts to the UI thread to show a countdown label followed
 * by the number.
 */
package com.pelritix.fragment;

import com.pelritix.res.StringRes;
import com.pelritix.R;

class ProgressTextRunnable implements Runnable {
    final TestStepFragment fragment;
    final int count;

    ProgressTextRunnable(TestStepFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Counts from 10 upward get the two-digit label. For example, 12 shows that label plus
        // "12", while 0 (sent on events 5263 and 5264) uses the one-digit label.
        if (this.count >= 10) {
            this.fragment.countText.setText(this.fragment.getString(StringRes.countdownLabelTwoDigits) + this.count);
        } else {
            this.fragment.countText.setText(this.fragment.getString(StringRes.countdownLabelOneDigit) + this.count);
        }
    }
}
