// Stand-in for Huawei AGConnect App Linking's resolved link: the deep link a link opened, with
// its click time and minimum app version.
package com.huawei.agconnect.applinking;

import android.net.Uri;

public class ResolvedLinkData {

    private final Uri deepLink;
    private final long clickTimestamp;
    private final long minimumAppVersion;

    protected ResolvedLinkData(Uri deepLink, long clickTimestamp, long minimumAppVersion) {
        this.deepLink = deepLink;
        this.clickTimestamp = clickTimestamp;
        this.minimumAppVersion = minimumAppVersion;
    }

    public ResolvedLinkData(ResolvedLinkData data) {
        this(data.deepLink, data.clickTimestamp, data.minimumAppVersion);
    }

    public Uri getDeepLink() {
        return deepLink;
    }
}
