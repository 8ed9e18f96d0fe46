/*
 * Holds the Android side of a link, each field mapped to the same JSON key for both the request
 * body and the parsed result. The string setters pass values through StringUtils.normalize, while
 * the version code is stored as given.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

import garteto.applinking.StringUtils;

public class AndroidInfo {

    @Field("packageName")
    @Result("packageName")
    private String packageName;
    @Field("fallbackUrl")
    @Result("fallbackUrl")
    private String fallbackUrl;
    @Field("minVersionCode")
    @Result("minVersionCode")
    private Long minVersionCode;


    public String getPackageName() {
        return packageName;
    }

    /**
     * Stored as given, unlike the string setters. A null is accepted and reads as 0 through the
     * getter.
     */
    public void setMinVersionCode(Long minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = StringUtils.normalize(packageName);
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = StringUtils.normalize(fallbackUrl);
    }

    /**
     * Never returns null: an unset code reads as 0L.
     */
    public Long getMinVersionCode() {
        return minVersionCode != null
                ? minVersionCode
                : 0L;
    }
}
