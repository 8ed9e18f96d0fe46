/*
 * Handles a successful App Linking resolution for HMSPinMainActivity. When the deep link contains
 * the expected pin prefix, the value after "=" is stored in DiagnosticConstants.emptyStringH and
 * fiveString is set to "1" before the pin page opens. Every branch calls openPinPage.
 */
package com.lanravio.mobilediagnostic.app.hms;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;

import garteto.diagnostics.KinesisLogger;
import com.huawei.hmf.tasks.OnSuccessListener;

class HmsLinkDataListener implements OnSuccessListener {
    final HMSPinMainActivity activity;
    HmsLinkDataListener(HMSPinMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
            // The listener is raw, so the result is cast; any other type throws
            // ClassCastException.
            handleLinkData((ResolvedLinkData) data);
    }

    public void handleLinkData(ResolvedLinkData data) {
        // With null data, openPinPage is still called so the user moves past this screen.
        if (data != null) {
            String pin = data.getDeepLink().toString();
            KinesisLogger.getInstance().logRecord( activity.getApplicationContext(), 4, HMSPinMainActivity.LOG_TAG, "initHSM", "data - " + pin);
            Log.d(HMSPinMainActivity.LOG_TAG, "Data from HMS: " + pin);
            if (!TextUtils.isEmpty(pin)) {
                        if (pin.contains("https://links.example/?pin")) {
                            // split reads the prefix as a regex in which "?" only makes the slash
                            // optional, so the question mark stays in the tail, e.g. "?pin=1234".
                            String array[] = pin.split("https://links.example/?");
                            Log.d(HMSPinMainActivity.LOG_TAG, "initHSM array 0 " + array[0]);
                            Log.d(HMSPinMainActivity.LOG_TAG, "initHSM array 1 " + array[1]);
                            String newPin = array[1].trim();
                            // The -1 limit keeps a trailing empty value, so "?pin=" yields
                            // finalPin[1] = "" rather than an index error, while "?pin=1234"
                            // yields "1234".
                            String finalPin[] = newPin.split("=", -1);
                            Log.d(HMSPinMainActivity.LOG_TAG, "initHSM setText by split : " + finalPin[1]);

                            DiagnosticConstants.fiveString = "1";
                            DiagnosticConstants.emptyStringH = finalPin[1];

                            activity.openPinPage();

                        } else {
                            activity.openPinPage();
                            Log.d(HMSPinMainActivity.LOG_TAG, "initHSM data not contains links.example");
                        }
            } else {
                activity.openPinPage();
                Log.d(HMSPinMainActivity.LOG_TAG, "HMS data is null or empty");
            }
        } else {
            activity.openPinPage();
        }
    }
}
