package com.pelritix.testlogic;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravio.mobilediagnostic.common.NeedleView;

/**
 * Compass needle of the compass test screen. The needle turns against the heading, so it keeps
 * pointing north while the device turns.
 */
public class CompassView extends NeedleView {

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Degrees clockwise from north, plus the drawing's own offset given by the caller.
     */
    public void setDegree(int degree) {
        setNeedleAngle(-degree);
    }
}
