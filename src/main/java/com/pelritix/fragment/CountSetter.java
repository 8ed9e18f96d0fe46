/*
 * Writes a counter value into UsbFragment's counter text view, choosing one of two prefix strings
 * by the value's size; UsbFragment posts it through runOnUiThread so the view is only changed on
 * the UI thread.
 */
package com.pelritix.fragment;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.StringRes;

class CountSetter implements Runnable {
    final UsbFragment fragment;

    final int value;

    CountSetter(UsbFragment usbFragment, int i) {
        this.fragment = usbFragment;
        this.value = i;
    }

    @Override
    public void run() {
        String text;
        StringBuilder builder;
        AppCompatTextView textView = this.fragment.statusText12;
        // Values of 10 and up get time_prefix; smaller ones, including 0, get time_prefix_padded.
        // So 12 becomes time_prefix followed by "12", and 7 becomes time_prefix_padded followed by
        // "7".
        if (this.value >= 10) {
            builder = new StringBuilder();
            builder.append(this.fragment.getString(StringRes.time_prefix));
            builder.append(this.value);
            text = builder.toString();
        } else {
            builder = new StringBuilder();
            builder.append(this.fragment.getString(StringRes.time_prefix_padded));
            builder.append(this.value);
            text = builder.toString();
        }
        textView.setText(text);
    }
}
