/*
 * Keeps the indicator dots and the visible gauge page in step with the view pager. On each page
 * selection it resets every dot to the unselected drawable, marks the selected one, then gets that
 * page's fragment from the adapter and refreshes it. Positions 0 to 3 are cast to the battery
 * temperature, CPU usage, disk space and RAM gauge fragments, in that order.
 */
package com.lanravio.mobilediagnostic.app;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blancco.diagnostics.btg.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final DeviceInformationActivity activity;

    PageChangeListener(DeviceInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // dots must hold at least dotCount entries, and index i must be within the array.
        for (int j = 0; j < activity.dotCount; j++) {
            activity.dots[j].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        activity.dots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.selecteditem_dot));

        // The fragment can be null before it has been created, so each refresh is skipped in that
        // case; positions beyond 3 only update the dots.
        Fragment active = (Fragment) activity.pagerAdapter.getFragment(activity.viewPager, i);
        if (i == 0 && active != null) {
            BatteryTempFragment batteryTempFragment = (BatteryTempFragment) active;
            batteryTempFragment.refresh();
        }

        if (i == 1 && active != null) {
            CpuUsageFragment cpuUsageFragment = (CpuUsageFragment) active;
            cpuUsageFragment.updateCpuDisplay();

        }

        if (i == 2 && active != null) {
            DiskSpaceFragment diskSpaceFragment = (DiskSpaceFragment) active;
            diskSpaceFragment.refresh();
        }
        if (i == 3 && active != null) {
            RamGaugeFragment ramGaugeFragment = (RamGaugeFragment) active;
            ramGaugeFragment.updateGauge();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
