/*
 * Dialog button handler that asks the application object to generate a report from the five
 * strings captured at construction, but only when built with shouldSubmit true. The pressed button
 * index is ignored, so every button wired to it acts the same.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.content.DialogInterface;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SmartCheckActivity activity;
    final boolean shouldSubmit;
    final String first;
    final String second;
    final String third;
    final String fourth;
    final String fifth;
    ConfirmClickListener(SmartCheckActivity activity, boolean shouldSubmit, String first, String second, String third, String fourth, String fifth) {
        this.activity = activity;
        this.shouldSubmit = shouldSubmit;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast throws ClassCastException if the app's Application is not a
        // MobileDiagnosticApplication; the strings are passed on in constructor order.
        if (shouldSubmit) {
            ((MobileDiagnosticApplication) activity.getApplication()).generateReport(first,second,third,fourth,fifth);
        }
    }
}
