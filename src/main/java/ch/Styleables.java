package ch;

import com.blancco.diagnostics.btg.R;

/** Attribute arrays of the app's custom views (declare-styleable entries). */
public final class Styleables {
    public static final int[] customGauge = R.styleable.customGauge;
}
