/*
 * Handles the result of an app-invite lookup, and every outcome ends with
 * FirbasePinMainActivity.navigateToPinPage. When the lookup succeeds and the invitation intent's
 * data string contains the expected pin deep link, the segment after the first '=' is stored in
 * DiagnosticConstants.emptyStringH and fiveString is set to "1" before navigating. Each branch
 * also records its outcome to KinesisLogger, so the log shows whether a link arrived and what it
 * held.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import garteto.diagnostics.KinesisLogger;

/*package-private*/ class InviteResultCallback implements ResultCallback {

    final FirbasePinMainActivity activity;

    InviteResultCallback(FirbasePinMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onResult(Result result) {
        // The cast expects this callback to be registered only for invitation lookups; any other
        // Result type throws ClassCastException.
        handleInviteResult((AppInviteInvitationResult) result);
    }

    public void handleInviteResult(AppInviteInvitationResult result) {

        // Every outcome ends in navigateToPinPage.
        if (result.getStatus().isSuccess()) {
            // Extract information from the intent
            Log.d("SmartConnect", "firebase result success:");
            Intent intent = result.getInvitationIntent();
            AppInviteReferral.getDeepLink(intent);

            String data = intent.getDataString();
            // A null data string is logged, and the user proceeds to the pin page.
            if (data != null) {
                KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), 4, "SmartConnect", "initFirebase", "data - " + data);
                Log.d("SmartConnect", "Data from fireebase: " + data);

                // data is non-null at this point, so this check only filters out an empty string.
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains("https://SmartConnect.com/pin=")) {
                        // Splitting on the link prefix leaves the text before it in [0], which is
                        // empty when data starts with the prefix, and the remainder, such as
                        // pin=1234, in [1].
                        String[] array1 = data.split("https://SmartConnect.com/");
                        Log.d("SmartConnect", "Firebase array 0 " + array1[0]);
                        Log.d("SmartConnect", "Firebase array 1 " + array1[1]);

                        // A limit of -1 keeps trailing empty parts, so "pin=" with nothing after
                        // it still gives an empty [1] instead of a missing element; a link ending
                        // in pin=1234 gives 1234.
                        String[] array2 = array1[1].trim().split("=", -1);

                        Log.d("SmartConnect", "Firebase setText by split : " + array2[1]);
                        // These are shared static fields, so the values outlive this callback;
                        // only this branch sets them.
                        DiagnosticConstants.fiveString = "1";
                        DiagnosticConstants.emptyStringH = array2[1];
                        activity.navigateToPinPage();
                    } else {
                        activity.navigateToPinPage();
                        Log.d("SmartConnect", "Firebase data not contains smartconnect.com");
                    }
                } else {
                    activity.navigateToPinPage();
                    Log.d("SmartConnect", "Firebase data is null or empty");
                }
            } else {
                KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), 4, "SmartConnect", "initFirebase", "data - " + "null");
                activity.navigateToPinPage();
            }

        } else {
            activity.navigateToPinPage();
            Log.d("SmartConnect", "Firebase result.getSuccess fails ");
            KinesisLogger.getInstance().logRecord(activity.getApplicationContext(), 4, "SmartConnect", "initFirebase", " no deeplink found");
        }
    }
}
