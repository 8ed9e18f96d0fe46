/*
 * Toggle button handler that shows the settings panel when menuOpen is false and hides it
 * otherwise; it only reads menuOpen and never changes it.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

/*package-private*/ class MenuToggleListener implements View.OnClickListener {

    final MobileDiagnosticActivity activity;

    MenuToggleListener(MobileDiagnosticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!activity.menuOpen) {
            activity.showSettingPanel();
        } else {
            activity.hideSettingPanel();
        }
    }
}
