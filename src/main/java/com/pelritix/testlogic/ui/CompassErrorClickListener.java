/*
 * Dialog button handler that ends the compass test by passing the pair {10003, 1012} to
 * setUpCompassResult.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class CompassErrorClickListener implements DialogInterface.OnClickListener {

    final CompassTestActivity activity;

    CompassErrorClickListener(CompassTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object object[] = {10003, 1012};
        activity.setUpCompassResult(object);
    }
}
