/*
 * Concrete client that the builder in AppLinkingClient creates. It forwards its connection setup
 * unchanged to HmsClient and only fixes the minimum service version it reports.
 */
package garteto.linkapi;

import android.content.Context;

import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class AppLinkingHmsClient
    extends HmsClient {
    public AppLinkingHmsClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    /**
     * Constant reported to the base class as the lowest version accepted.
     */
    @Override
    public int getMinApkVersion() {
        return 40000300;
    }
}
