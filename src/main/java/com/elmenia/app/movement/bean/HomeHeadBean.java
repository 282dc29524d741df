/*
 * Carries the fields for one carousel entry as nine plain String properties with getters and
 * setters. Unlike the two Serializable beans above, it implements no interface, so it cannot be
 * passed where a Serializable is required.
 */
package com.elmenia.app.movement.bean;

/**
 * 活动前数据传递bean
 */
public class HomeHeadBean {

    private String carouselTitle;
    private String carouselIcon; //图片
    /**
     * The type code is text, so callers compare against "1", "2" or "3"; any other value, or null,
     * is stored without complaint.
     */
    private String carouselType; //类型 1话题 2帖子 3应用(引用标识type传递url)
    /**
     * The state code works the same way: "0", "1" or "2" as strings, unchecked here.
     */
    private String carouselStat; //0 已结束，1正在进行，2即将开始
    private String postId; //帖子id
    private String postUid; //主题id
    private String postName;//显示主题名称
    /**
     * Stored as given; no URL check or encoding happens here.
     */
    private String carouselUrl; //跳转url
    private String carouselTime; //活动的显示时间

    public String getCarouselTitle() {
        return carouselTitle;
    }

    public void setCarouselTitle(String carouselTitle) {
        this.carouselTitle = carouselTitle;
    }

    public String getCarouselIcon() {
        return carouselIcon;
    }

    public void setCarouselIcon(String carouselIcon) {
        this.carouselIcon = carouselIcon;
    }

    public String getCarouselType() {
        return carouselType;
    }

    public void setCarouselType(String carouselType) {
        this.carouselType = carouselType;
    }

    public String getCarouselStat() {
        return carouselStat;
    }

    public void setCarouselStat(String carouselStat) {
        this.carouselStat = carouselStat;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostUid() {
        return postUid;
    }

    public void setPostUid(String postUid) {
        this.postUid = postUid;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getCarouselUrl() {
        return carouselUrl;
    }

    public void setCarouselUrl(String carouselUrl) {
        this.carouselUrl = carouselUrl;
    }

    public String getCarouselTime() {
        return carouselTime;
    }

    public void setCarouselTime(String carouselTime) {
        this.carouselTime = carouselTime;
    }
}
