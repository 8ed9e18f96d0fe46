package com.pelritix.fragment;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.StringRes;

/**
 * Sets the footer text to a label followed by the count. Counts of 10 or more use count_label, and
 * smaller ones, including 0, use the single-digit label; 9 gives that label plus "9".
 */
class UpdateCountTextRunnable implements Runnable {
    final AGpsFragment fragment;
    final int count;

    UpdateCountTextRunnable(AGpsFragment owner, int count) {
        this.fragment = owner;
        this.count = count;
    }

    @Override
    public void run() {
        AppCompatTextView view = this.fragment.footerView;
        if (this.count >= 10) {
            view.setText(fragment.getString(StringRes.count_label) + this.count);
        } else {
            view.setText(fragment.getString(StringRes.count_label_single_digit) + this.count);
        }
    }
}
