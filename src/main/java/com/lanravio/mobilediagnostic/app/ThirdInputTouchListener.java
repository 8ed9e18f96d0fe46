/*
 * Shows pinField4's cursor on any touch, and returns false so the field's default touch handling
 * still runs.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.MotionEvent;
import android.view.View;

class ThirdInputTouchListener implements View.OnTouchListener {
    final PinPageActivity activity;

    ThirdInputTouchListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.pinField4.setCursorVisible(true);
        return false;
    }
}
