package com.lanravio.mobilediagnostic.app;

import androidx.viewpager.widget.ViewPager;

/**
 * Listener class for page changes in the Result page.
 *
 */
class ResultPageChangeListener implements ViewPager.OnPageChangeListener
{
    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    final ResultFragmentActivity activity;

    /**
     * Initialize the activity.
     *
     * @param activity the activity that owns the view pager.
     *
     */
    ResultPageChangeListener(ResultFragmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Handle scroll state change behaviour.
     *
     * @param arg0 state of the view.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {}
    /**
     * Handle scrolling mechanism.
     *
     * @param arg0 position
     * @param arg1 position offset
     * @param arg2 position offset in pixels
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    /**
     * Handles page movement and remembers the selected page.
     *
     * @param position position of the page in viewpager
     */
    @Override
    public void onPageSelected(int position)
    {
        // Runs before currentPage is updated, so during showPage the static field still
        // holds the previous page. That field is shared by every ResultFragmentActivity.
        activity.showPage(position);
        /**
         * Remember the current page position
         */
        ResultFragmentActivity.currentPage = position;
    }
}
