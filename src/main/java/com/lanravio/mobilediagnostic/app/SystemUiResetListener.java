/*
 * When the system reports that fullscreen is cleared, the view's flags are reset to
 * SYSTEM_UI_FLAG_VISIBLE, which drops any remaining hide or layout flags; ImmersiveModeListener
 * instead hides the bars again.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

/*package-private*/ class SystemUiResetListener implements View.OnSystemUiVisibilityChangeListener {

    final MDActivity activity;
    final View view;

    SystemUiResetListener(MDActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
