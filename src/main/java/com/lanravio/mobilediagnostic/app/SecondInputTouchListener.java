/*
 * Shows pinField3's cursor on any touch, and returns false so the field still handles the touch
 * normally.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.MotionEvent;
import android.view.View;

class SecondInputTouchListener implements View.OnTouchListener {
    final PinPageActivity activity;

    SecondInputTouchListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.pinField3.setCursorVisible(true);
        return false;
    }
}
