/*
 * Shows an uploading progress dialog, stores it in the activity's progressDialog field, and starts
 * an UploadStressTestFileTask2 on the file logger's log file.
 */
package com.pelritix.testlogic.ui;

import android.app.ProgressDialog;

import com.pelritix.res.StringRes;
import com.pelritix.util.UploadStressTestFileTask2;

class BatteryWearProgressRunnable implements Runnable {
    final BatteryWearActivity activity;

    BatteryWearProgressRunnable(BatteryWearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(StringRes.uploadingMessage));
        // setCancelable(false) stops Back or an outside tap from dismissing the dialog while the
        // upload runs.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        (new UploadStressTestFileTask2(activity, activity, activity.fileLogger.getLogFile())).execute(new Void[0]);
    }
}
