/*
 * Fetches the Huawei push token on a background thread, because getToken blocks, and saves it
 * under the "hms_token" preference that getHmsToken reads. An ApiException is only logged, and the
 * stored token stays unchanged.
 */
package com.lanravio.mobilediagnostic.app.hms;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.lanravio.xtune.app.PreferenceHelper;

final class HmsTokenThread extends Thread {

    final Context context;
    HmsTokenThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String appId = "<HMS_APP_ID>";
        String token;
        try{
            token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PreferenceHelper.setString(context, "hms_token", token);
            Log.i("HMSPushNotification", "get HMS token:" + token);
        } catch (ApiException e){
            Log.e("HMSPushNotification", "getHMSToken() exception, " + e.getMessage());
        }
    }
}
