/*
 * Sets the text of one of SimInfoFragment's two labels on the UI thread; index 0 picks the left
 * label and any other value picks the right one.
 */
package com.pelritix.fragment;

import androidx.appcompat.widget.AppCompatTextView;

class SetLabelTextRunnable implements Runnable {
    final SimInfoFragment fragment;
    final int index;
    final String text;

    SetLabelTextRunnable(SimInfoFragment simInfoFragment, int i, String str) {
        this.fragment = simInfoFragment;
        this.index = i;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppCompatTextView appCompatTextView = this.index == 0 ? this.fragment.leftLabelText : this.fragment.rightLabelText;
        appCompatTextView.setText(this.text);
    }
}
