/*
 * Handles the headphone intro dialog's button. It stops speech first, then requests location when
 * the retry flag is set; otherwise it notifies the listener with 10001 and -1.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener3 implements DialogInterface.OnClickListener {
    final HeadphoneTestFragment fragment;
    final boolean retry;

    RetryClickListener3(HeadphoneTestFragment fragment, boolean retry) {
        this.fragment = fragment;
        this.retry = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stopping speech first keeps the intro text from being read on after the dialog closes.
        fragment.stopSpeech();
        if (retry) {
            fragment.requestLocation();
        } else {
            fragment.notifyListener(10001, -1);
        }
    }
}
