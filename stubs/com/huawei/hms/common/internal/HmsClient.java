// Stand-in for Huawei HMS's HmsClient (a BaseHmsClient for HMS Core services).
package com.huawei.hms.common.internal;

import android.content.Context;

public class HmsClient extends BaseHmsClient {

    public HmsClient(Context context, ClientSettings clientSettings,
                     OnConnectionFailedListener connectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, connectionFailedListener, connectionCallbacks);
    }
}
