/*
 * Switches MobileDiagnosticActivity to a tab as a deferred task. It sets the close icon's
 * visibility, and the animating or wiping flag, according to the index, then selects the tab,
 * rebuilds the settings menu for it with MainMenuManager and sets the page title.
 * MainTabClickListener reads and clears the flags.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.View;

import com.lanravio.mobilediagnostic.common.MainMenuManager;

/*package-private*/ class TabSwitchRunnable implements Runnable {

    final MobileDiagnosticActivity activity;
    final Context context;
    final String text;
    final int tabIndex;

    TabSwitchRunnable(MobileDiagnosticActivity activity, int tabIndex, Context context, String text) {
        this.activity = activity;
        this.tabIndex = tabIndex;
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        // Indices 7 and up are tested first. Indices 4 and 3 set the flags that
        // MainTabClickListener reads, and every other index uses GONE so the icon also gives up
        // its space.
        if (tabIndex >= 7) {
            activity.closeImage.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 4) {
            activity.animating = true;
            activity.closeImage.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 3) {
            activity.closeImage.setVisibility(View.INVISIBLE);
            activity.wiping = true;
        } else {
            activity.closeImage.setVisibility(View.GONE);
        }

        // Any exception is printed and swallowed. Steps in this block that already ran stay
        // applied, and so do the visibility and flag changes made above.
        try {
            activity.tabHost.setCurrentTab(tabIndex);
            activity.settingsAdapter.setItems(new MainMenuManager(activity.getApplicationContext()).buildMenu(tabIndex, context));
            activity.settingsAdapter.notifyDataSetChanged();
            activity.pageTitleView.setText(text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
