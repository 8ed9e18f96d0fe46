// Stand-in for Huawei HMS's base API client: keeps the context, API, options and client builder.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;

public class HuaweiApi<TOption extends Api.ApiOptions> {

    private final Context context;
    private final Api<TOption> api;
    private final TOption options;
    private final AbstractClientBuilder clientBuilder;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption options, AbstractClientBuilder clientBuilder) {
        this((Context) activity, api, options, clientBuilder);
    }

    public HuaweiApi(Context context, Api<TOption> api, TOption options, AbstractClientBuilder clientBuilder) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.clientBuilder = clientBuilder;
    }

    public int getApiLevel() {
        return 1;
    }
}
