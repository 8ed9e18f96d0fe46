package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravio.mobilediagnostic.app.CircularGauge;

/**
 * The memory screen's usage ring: the app's CircularGauge (setProgress in percent) under the name
 * its layout and activity use.
 */
public class CircularProgressView extends CircularGauge {

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
