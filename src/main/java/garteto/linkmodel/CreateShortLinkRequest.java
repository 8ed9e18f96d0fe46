/*
 * Request body for creating a short link. The long URL, an optional LinkInfo and the suffix length
 * are sent under the keys named in their Field annotations, to the endpoint marked with Url. The
 * constructor stamps the service name and SDK version on the base request, so every instance
 * carries them without further calls.
 */
package garteto.linkmodel;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class CreateShortLinkRequest
    extends BaseRequest {
    @Url
    public static final String CREATE_URL = "http://localhost/agc/apigw/dlm/dlm-service/v1/usage/links/create";

    /**
     * Setters here store values unchanged, with no normalization, unlike the nested info classes.
     */
    @Field("longUrl")
    private String longUrl;

    @Field("linkInfo")
    private LinkInfo linkInfo;

    /**
     * Held as a string, so any length is sent in text form.
     */
    @Field("suffixLength")
    private String suffixLength;

    public CreateShortLinkRequest() {
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.4.0.300");
    }

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public void setSuffixLength(String suffixLength) {
        this.suffixLength = suffixLength;
    }

    public String getSuffixLength() {
        return suffixLength;
    }
}
