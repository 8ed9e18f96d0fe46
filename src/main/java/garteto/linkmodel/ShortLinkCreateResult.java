/*
 * Reply to a short-link creation. It adds the shortUrl and testUrl keys to the status inherited
 * from RetResponse, which isSuccess checks.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Result;

public class ShortLinkCreateResult
    extends RetResponse {
    @Result("shortUrl")
    private String shortUrl;

    @Result("testUrl")
    private String testUrl;

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getTestUrl() {
        return testUrl;
    }
}
