/*
 * Writes a count into OtgFragment's countText on the UI thread, after one of two prefix strings
 * chosen by the count's size.
 */
package com.pelritix.fragment;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.StringRes;

class OtgCountRunnable implements Runnable {
    final OtgFragment owner;
    final int count;

    OtgCountRunnable(OtgFragment fragment, int paramInt) {
        this.owner = fragment;
        this.count = paramInt;
    }

    @Override
    public void run() {
        AppCompatTextView view;
        StringBuilder builder;
        OtgFragment fragment;
        int resId;
        // Counts of 10 or more take the jo prefix and smaller ones take jp: 12 shows jo then 12,
        // and 5 shows jp then 5. This matches the threshold NfcCountdownTimer uses for seconds.
        if (this.count >= 10) {
            view = this.owner.countText;
            builder = new StringBuilder();
            fragment = this.owner;
            resId = StringRes.jo;
        } else {
            view = this.owner.countText;
            builder = new StringBuilder();
            fragment = this.owner;
            resId = StringRes.jp;
        }

        builder.append(fragment.getString(resId));
        builder.append(this.count);
        view.setText(builder.toString());
    }
}
