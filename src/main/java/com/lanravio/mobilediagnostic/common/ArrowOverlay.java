package com.lanravio.mobilediagnostic.common;

import android.app.Activity;
import android.view.View;

/**
 * Shows the pointer image of a test screen at the position stored for the hardware key the test
 * asks for (x and y in pixels of the screen's content area).
 */
public class ArrowOverlay {

    private final Activity activity;
    private View arrow;

    public ArrowOverlay(Activity activity) {
        this.activity = activity;
    }

    public void showArrow(Activity host, int imageViewId, int x, int y) {
        Activity owner = host != null ? host : activity;
        arrow = owner.findViewById(imageViewId);
        if (arrow == null) {
            return;
        }
        arrow.setX(x);
        arrow.setY(y);
        arrow.setVisibility(View.VISIBLE);
        arrow.bringToFront();
    }
}
