/*
 * Carries one like notification as eight String fields with plain getters and setters and no logic
 * of its own. Implementing Serializable lets an instance travel through Java serialization, such
 * as an Intent extra or a Bundle, and every field is a String, which serializes as well.
 */
package com.elmenia.HXchat.domain;

import java.io.Serializable;

/*
* 点赞通知实体类
* */
public class PraiseInFormBean implements Serializable{
    private String zanUserUid;
    private String zanUserName;
    private String zanUserIcon;
    /**
     * Time and count are plain Strings, so their format is whatever the setter was given;
     * comparing or adding them needs parsing first.
     */
    private String zanTime;
    private String zanType;
    private String zanCount;
    private String image;
    private String url;

    public String getZanUserUid() {
        return zanUserUid;
    }

    public void setZanUserUid(String zanUserUid) {
        this.zanUserUid = zanUserUid;
    }

    public String getZanUserName() {
        return zanUserName;
    }

    public void setZanUserName(String zanUserName) {
        this.zanUserName = zanUserName;
    }

    public String getZanUserIcon() {
        return zanUserIcon;
    }

    public void setZanUserIcon(String zanUserIcon) {
        this.zanUserIcon = zanUserIcon;
    }

    public String getZanTime() {
        return zanTime;
    }

    public void setZanTime(String zanTime) {
        this.zanTime = zanTime;
    }

    public String getZanType() {
        return zanType;
    }

    public void setZanType(String zanType) {
        this.zanType = zanType;
    }

    public String getZanCount() {
        return zanCount;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
