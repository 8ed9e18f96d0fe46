/*
 * Request body for looking up a link. It has one field, sent under "shortOrLongUrl" to the
 * endpoint marked with Url. The constructor stamps the same service name and SDK version as
 * CreateShortLinkRequest.
 */
package garteto.linkmodel;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class QueryShortLinkRequest
    extends BaseRequest {
    @Url
    public static final String QUERY_URL = "http://localhost/agc/apigw/dlm/dlm-service/v1/usage/links/query";

    @Field("shortOrLongUrl")
    private String shortOrLongUrl;

    public QueryShortLinkRequest() {
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.4.0.300");
    }

    public String getShortOrLongUrl() {
        return shortOrLongUrl;
    }

    public void setShortOrLongUrl(String shortOrLongUrl) {
        this.shortOrLongUrl = shortOrLongUrl;
    }
}
