/*
 * Receives the result of the Firebase instance-ID request started by getFcmToken. A successful
 * task stores its token under the "fcm_token" preference, the key getFcmToken reads, and logs it.
 * A failed task is logged and leaves the stored value unchanged.
 */
package com.lanravio.mobilediagnostic.app.fcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.lanravio.xtune.app.PreferenceHelper;

import garteto.diagnostics.KinesisLogger;

final class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
    /**
     * Used for the preference write and logging, which can happen after getFcmToken has already
     * returned.
     */
    final Context context;
    FcmTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "FcmPushNotification", "getFCMToken : (!task.isSuccessful())", "-" + task.getException());
            Log.w("FcmPushNotification", "getInstanceId failed", task.getException());
            return;
        }
        // Get new Instance ID token
        String token = task.getResult().getToken();
        PreferenceHelper.setString(context, "fcm_token", token);
        KinesisLogger.getInstance().logRecord(context, Log.DEBUG, "FcmPushNotification", "getFCMToken", "-" + token);
    }
}
