/*
 * Dialog button handler that, when clicked, reports the code pair 10003 and 1012 through the
 * owning barometer fragment's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class BarometerCancelListener implements DialogInterface.OnClickListener {

    final BarometerFragment fragment;

    BarometerCancelListener(BarometerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        fragment.notifyListener(10003, 1012);
    }

}
