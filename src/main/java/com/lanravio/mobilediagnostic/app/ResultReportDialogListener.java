package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/**
 * Listener class for generating test summary report on result page.
 *
 */
class ResultReportDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The five texts are kept as given and handed on in the same order, so swapping constructor
     * arguments changes what generateReport receives.
     */
    final ResultFragmentActivity activity;
    final String text1;
    final String text2;
    final String text3;
    final String text4;
    final String text5;

    /**
     * This will init the activity and the texts passed on for the report.
     *
     * @param ResultActivity the activity that launches this dialog.
     */
    ResultReportDialogListener(final ResultFragmentActivity ResultActivity, String text1,String text2,String text3,String text4,String text5) {
        activity = ResultActivity;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
    }

    /*
     * Start test summary report generation here
     *
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Each click calls generateReport again; nothing here prevents a second report.
        activity.diagnosticApp.generateReport(text1,text2,text3,text4,text5);
    }
}
