/*
 * Listens to the settings-panel animation. The right button is disabled while the animation runs,
 * and when it ends the panel's visibility is set and menuOpen is flipped.
 */
package com.lanravio.mobilediagnostic.app;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

/*package-private*/ class MenuAnimationListener implements Animation.AnimationListener {

    final MobileDiagnosticActivity activity;

    MenuAnimationListener(MobileDiagnosticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.rightButton.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.rightButton.setClickable(true);
        // menuOpen still holds the state from before the animation, so an open menu is hidden and
        // a closed one is shown over a 60% black backdrop (alpha 153 of 255).
        if (activity.menuOpen) {
            activity.settingLayout.setVisibility(View.GONE);
        } else {
            activity.settingLayout.setVisibility(View.VISIBLE);
            activity.transparentLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
        }
        activity.menuOpen = !activity.menuOpen;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
