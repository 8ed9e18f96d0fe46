/*
 * Forwards each page the ViewPager settles on to SmartCheckActivity.showPage; scroll progress and
 * scroll-state changes are received but ignored.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import androidx.viewpager.widget.ViewPager;

class PagerPageListener implements ViewPager.OnPageChangeListener {
    final SmartCheckActivity activity;
    PagerPageListener(SmartCheckActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is the zero-based index of the newly selected page.
        activity.showPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
