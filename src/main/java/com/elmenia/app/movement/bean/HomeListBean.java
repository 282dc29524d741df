package com.elmenia.app.movement.bean;

/**
 * An item of the home feed. pushIcon holds '#'-joined URLs and pushImgnum their count;
 * pushType "0"/"1" is a post, "2" an ad, "3" a topic, "4" a web page.
 */
public class HomeListBean {
    private String postId;
    private String postName;
    private String postRedNumber;
    private String pushHeader;
    private String pushIcon;
    private String pushImgnum;
    private String pushStat;
    private String pushTime;
    private String pushType;
    private String pushUrl;

    public String getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostRedNumber() {
        return postRedNumber;
    }

    public String getPushHeader() {
        return pushHeader;
    }

    public String getPushIcon() {
        return pushIcon;
    }

    public String getPushImgnum() {
        return pushImgnum;
    }

    public String getPushStat() {
        return pushStat;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushUrl() {
        return pushUrl;
    }
}
