/*
 * Gives callers an API object bound to the "AGCLinks.API" service name with an empty options
 * value. When a connection is needed, the nested builder returns an AppLinkingHmsClient wired to
 * the supplied context, settings and callbacks. Both constructors accept either an Activity or a
 * plain Context. They share one static Api descriptor and give each instance its own NoOptions and
 * builder.
 */
package garteto.linkapi;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class AppLinkingClient
    extends HuaweiApi<AppLinkingClient.NoOptions> {
    /**
     * One shared descriptor, so every instance of this client names the same service.
     */
    private static final Api<NoOptions> APP_LINKING_API = new Api<>("AGCLinks.API");

    public AppLinkingClient(Activity activity) {
        super(activity, APP_LINKING_API, new NoOptions(), new AppLinkingClientBuilder());
    }

    public AppLinkingClient(Context context) {
        super(context, APP_LINKING_API, new NoOptions(), new AppLinkingClientBuilder());
    }

    /**
     * Fixed API level handed to the base class. It is the same for every instance.
     */
    @Override
    public int getApiLevel() {
        return 2;
    }

    public static class AppLinkingClientBuilder
        extends AbstractClientBuilder {
        /**
         * Delegates to createClient, so the generic builder hook yields the concrete
         * AppLinkingHmsClient type.
         */
        @Override
        public AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return createClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
        }

        public AppLinkingHmsClient createClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return new AppLinkingHmsClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
        }
    }

    /**
     * Empty options type: this API takes no configuration, but the base class still needs an
     * options value.
     */
    public static class NoOptions implements Api.ApiOptions.HasOptions {
    }
}
