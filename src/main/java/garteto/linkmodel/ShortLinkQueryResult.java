/*
 * Reply to a link query. On top of the inherited status it carries the link id, its full LinkInfo,
 * the app id and two more string fields, shortFlag and hasWhiteUri. Those two are kept exactly as
 * read; nothing here interprets them. Every field is a plain stored value with a paired setter and
 * getter.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Result;

public class ShortLinkQueryResult
    extends RetResponse {
    @Result("shortUrlId")
    private String shortUrlId;

    /**
     * Same type as sent in CreateShortLinkRequest, so its nested groups are read with their own
     * keys.
     */
    @Result("linkInfo")
    private LinkInfo linkInfo;

    @Result("appId")
    private String appId;

    @Result("shortFlag")
    private String shortFlag;

    @Result("hasWhiteUri")
    private String hasWhiteUri;

    public void setShortUrlId(String shortUrlId) {
        this.shortUrlId = shortUrlId;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setShortFlag(String shortFlag) {
        this.shortFlag = shortFlag;
    }

    public void setHasWhiteUri(String hasWhiteUri) {
        this.hasWhiteUri = hasWhiteUri;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public String getShortUrlId() {
        return shortUrlId;
    }

    public String getAppId() {
        return appId;
    }

    public String getShortFlag() {
        return shortFlag;
    }

    public String getHasWhiteUri() {
        return hasWhiteUri;
    }
}
