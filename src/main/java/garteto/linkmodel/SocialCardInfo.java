/*
 * Holds a link's social card title, description and image URL, each bound to one JSON key for both
 * sending and reading. Setters store each value after StringUtils.normalize, and the getters
 * return what the setter stored.
 */
package garteto.linkmodel;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

import garteto.applinking.StringUtils;

public class SocialCardInfo {

    @Field("title")
    @Result("title")
    private String title;
    @Field("desc")
    @Result("desc")
    private String desc;
    @Field("imageUrl")
    @Result("imageUrl")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = StringUtils.normalize(title);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = StringUtils.normalize(desc);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = StringUtils.normalize(imageUrl);
    }
}
