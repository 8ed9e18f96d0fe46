package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/**
 * Listener class for re testing options on result page
 *
 */
class ResultRetryDialogListener implements DialogInterface.OnClickListener {

    final ResultFragmentActivity activity;

    /**
     * This will init the activity and start re testing from the current page.
     *
     * @param ResultActivity
     *            the activity that launches this dialog.
     */
    ResultRetryDialogListener(final ResultFragmentActivity ResultActivity) {
        activity = ResultActivity;
    }

    /*
     * Re test again from the currently shown page
     *
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The retest uses the value read from the pager at click time, not one saved when the
        // dialog opened.
        int currentPage = activity.viewPager.getCurrentItem();
        activity.showPage(currentPage);

    }
}
