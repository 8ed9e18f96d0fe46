/*
 * Describes a link: URI prefix, deep link, name, and three nested groups for Android, social card
 * and campaign data. Each field uses one JSON key for both sending and reading, so the same type
 * travels out in CreateShortLinkRequest and back in ShortLinkQueryResult. Unlike the nested
 * classes, its own setters store strings unchanged.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class LinkInfo {

    @Field("uriPrefix")
    @Result("uriPrefix")
    private String uriPrefix;
    @Field("deepLink")
    @Result("deepLink")
    private String deepLink;
    /**
     * The nested groups may stay null when not set; getters return them exactly as stored.
     */
    @Field("android")
    @Result("android")
    private AndroidInfo android;
    @Field("socialCard")
    @Result("socialCard")
    private SocialCardInfo socialCard;
    @Field("campaign")
    @Result("campaign")
    private CampaignInfo campaign;
    @Field("name")
    @Result("name")
    private String name;

    public String getUriPrefix() {
        return uriPrefix;
    }

    public void setUriPrefix(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    public void setAndroid(AndroidInfo android) {
        this.android = android;
    }

    public void setCampaign(CampaignInfo campaign) {
        this.campaign = campaign;
    }

    public void setSocialCard(SocialCardInfo socialCard) {
        this.socialCard = socialCard;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AndroidInfo getAndroid() {
        return android;
    }

    public SocialCardInfo getSocialCard() {
        return socialCard;
    }

    public CampaignInfo getCampaign() {
        return campaign;
    }
}
