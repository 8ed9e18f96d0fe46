/*
 * Restores the default colour and message on FingerprintDialogFragment's messageView, reading both
 * from resources; getColor is called without a theme. It touches a view, so it must run on the UI
 * thread.
 */
package com.pelritix.fragment;

import com.pelritix.R;

final class TextResetTask implements Runnable {
    private final FingerprintDialogFragment holder;

    TextResetTask(FingerprintDialogFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.messageView.setTextColor(holder.messageView.getResources().getColor(R.color.fingerprint_default_text_color, null));
        holder.messageView.setText(holder.messageView.getResources().getString(R.string.fingerprint_default_message));
    }
}
