/*
 * Fills one of SimInfoFragment's two label and value pairs, then passes the count and notify flag
 * to updateSignalBars.
 */
package com.pelritix.fragment;

import androidx.appcompat.widget.AppCompatTextView;

class TextUpdateRunnable implements Runnable {
    final SimInfoFragment owner;
    final int mode;
    final String text;
    final int count;
    final String label;
    final boolean notify;

    TextUpdateRunnable(SimInfoFragment owner, int mode, String text, int count, String label, boolean notify) {
        this.owner = owner;
        this.mode = mode;
        this.text = text;
        this.count = count;
        this.label = label;
        this.notify = notify;
    }

    @Override
    public void run() {
        AppCompatTextView valueText;
        // Mode 0 selects the left pair and any other value the right pair.
        if (mode == 0) {
            owner.leftLabelText.setText(text);
            valueText = owner.leftValueText;
        } else {
            owner.rightLabelText.setText(text);
            valueText = owner.rightValueText;
        }
        // Count 3 with label L shows "3 L".
        valueText.setText("" + count + " " + label);
        owner.updateSignalBars(count, notify);
    }
}
