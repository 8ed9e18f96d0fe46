/*
 * Handles a tap on the main tab while the side menu is closed and picks the page to show from
 * flags set by TabSwitchRunnable. When animating is set (tab 4), it returns to page 0 with the
 * smartchk title. When wiping is set (tab 3), it restores the page saved under tabName. Otherwise
 * it saves and shows the home page. Each flag is cleared after use.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

/*package-private*/ class MainTabClickListener implements View.OnClickListener {

    final MobileDiagnosticActivity activity;

    MainTabClickListener(MobileDiagnosticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps while the menu is open do nothing.
        if (!activity.menuOpen) {
            if (activity.animating) {
                activity.showPage(0, activity.getString(R.string.smartchk));
                activity.animating = false;
            } else if (activity.wiping) {
                activity.subtitleText = PreferenceHelper.getString(activity.getApplicationContext(), "tabName", "s");
                // Stored as "<tab index>||<title>"
                String tabPlaceHolder = activity.subtitleText.replace("||", "vvv");
                // A stored value of 0||Home splits into "0" and "Home", so page 0 is shown with
                // the title Home; the stored value must contain the separator for index 1 to
                // exist.
                String[] tabValue = tabPlaceHolder.split("vvv");
                activity.titleText = tabValue[0];
                activity.footerText = tabValue[1];
                activity.showPage(Integer.parseInt(activity.titleText), activity.footerText);
                activity.wiping = false;
            } else {
                PreferenceHelper.setString(activity.getApplicationContext(), "tabName", "0||Home");
                activity.showPage(0, activity.getString(R.string.home));
            }
        }
    }
}
