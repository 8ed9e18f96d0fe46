/*
 * Shows the cursor in pinField1 on any touch of the view it is attached to, and returns false so
 * the touch still goes on to normal handling such as focus and the keyboard.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.MotionEvent;
import android.view.View;

/*package-private*/ class PinCursorTouchListener implements View.OnTouchListener {

    final PinPageActivity activity;

    PinCursorTouchListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.pinField1.setCursorVisible(true);
        return false;
    }
}
