/*
 * Carries the channel, medium and name of a link's campaign, each bound to one JSON key of the
 * same name for sending and for reading results. Every setter stores the value after
 * StringUtils.normalize, and the getters return whatever is stored.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

import garteto.applinking.StringUtils;

public class CampaignInfo {

    @Field("channel")
    @Result("channel")
    private String channel;
    @Field("medium")
    @Result("medium")
    private String medium;
    @Field("name")
    @Result("name")
    private String name;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = StringUtils.normalize(channel);
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = StringUtils.normalize(medium);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = StringUtils.normalize(name);
    }
}
