package garteto.applinking;

import android.net.Uri;

import com.huawei.agconnect.applinking.ResolvedLinkData;

/**
 * The App Linking service's answer for a link: the link itself, the deep link it opens, the
 * minimum app version and the click time.
 */
public class AppLinkingData extends ResolvedLinkData {

    private final String agcLink;

    public AppLinkingData(String agcLink, String deepLink, long minVersion, long clickTimestamp) {
        super(deepLink == null || deepLink.length() == 0 ? null : Uri.parse(deepLink), clickTimestamp, minVersion);
        this.agcLink = agcLink;
    }
}
