/*
 * A mutable Serializable holder for an external account's id, name, sex, avatar URL and source
 * platform, so it can be passed between screens in an Intent.
 */
package com.elmenia.app.menu.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * A third-party (QQ, WeChat, Weibo) account, built from the platform's answer at login and
 * handed on to registration or binding.
 */
public class OtherUserInfoBean implements Serializable {
    private String userid;
    private String userName;
    private String sex;
    private String headImgUrl;
    /**
     * The platform the account came from; as an enum it serializes by name.
     */
    private SHARE_MEDIA share_media;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }
}
