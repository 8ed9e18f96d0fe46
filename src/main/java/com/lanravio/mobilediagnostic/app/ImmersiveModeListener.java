/*
 * Keeps a view in immersive mode: whenever the system reports that the fullscreen flag is cleared,
 * it reapplies flags that hide the status and navigation bars and lay the content out behind them.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

/*package-private*/ class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {

    final MDActivity activity;
    final View view;

    ImmersiveModeListener(MDActivity activity, View view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reacts only when the FULLSCREEN bit is zero, such as after a swipe brings the bars back;
        // other visibility changes are ignored.
        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
            int uiMode = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            view.setSystemUiVisibility(uiMode);
        }
    }
}
