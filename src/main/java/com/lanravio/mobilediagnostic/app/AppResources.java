package com.lanravio.mobilediagnostic.app;

import com.blancco.diagnostics.btg.R;

/** Resource arrays of the app's custom views. */
public final class AppResources {
    public static final class Styleable {
        public static final int[] RoundProgressView = R.styleable.RoundProgressView;
    }
}
