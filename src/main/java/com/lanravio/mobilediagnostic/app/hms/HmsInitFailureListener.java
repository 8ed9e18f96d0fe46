/*
 * Handles a failed App Linking resolution for HMSPinMainActivity: it logs the exception and still
 * calls openPinPage, so the user reaches the pin page without link data.
 */
package com.lanravio.mobilediagnostic.app.hms;

import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.huawei.hmf.tasks.OnFailureListener;

class HmsInitFailureListener implements OnFailureListener {

    final HMSPinMainActivity activity;
    HmsInitFailureListener(HMSPinMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(HMSPinMainActivity.LOG_TAG, "Exception in initHSM()");
        KinesisLogger.getInstance().logRecord(activity, Log.ERROR, HMSPinMainActivity.LOG_TAG, "initHSM", "Exception - " + e.getMessage());
        activity.openPinPage();
    }

}
