/*
 * Negative-button handler for ResultShowFragment's confirm dialog. It reports the fixed code pair
 * 10003 and 1008 through the fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ResultShowFragment fragment;

    CancelClickListener(ResultShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.notifyListener(10003, 1008);
    }
}
