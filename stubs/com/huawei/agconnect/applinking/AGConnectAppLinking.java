// Stand-in for Huawei AGConnect App Linking (Huawei's repository is not reachable here).
// Resolves the link an activity was opened with: the intent's data URI, or the URI in its
// "deep_link" query parameter when the link wraps one. No link fails with code 1, as the real
// service does.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class AGConnectAppLinking {

    private static final AGConnectAppLinking INSTANCE = new AGConnectAppLinking();

    public static AGConnectAppLinking getInstance() {
        return INSTANCE;
    }

    public Task<ResolvedLinkData> getAppLinking(Activity activity, Intent intent) {
        TaskCompletionSource<ResolvedLinkData> source = new TaskCompletionSource<>();
        Uri link = intent == null ? null : intent.getData();
        if (link == null) {
            source.setException(new AppLinkingException("not find app linking", 1));
        } else {
            String wrapped = link.isHierarchical() ? link.getQueryParameter("deep_link") : null;
            Uri deepLink = wrapped != null ? Uri.parse(wrapped) : link;
            source.setResult(new ResolvedLinkData(deepLink, System.currentTimeMillis(), 0));
        }
        return source.getTask();
    }
}
