package com.elmenia.app.friend.bean;

/**
 * A circle in circle/hotToday: its first image and link, and its author.
 */
public class HotTodayBean {
    private String circleImage;
    private String circleUrl;
    private String userIcon;
    private String userName;

    public String getCircleImage() {
        return circleImage;
    }

    public String getCircleUrl() {
        return circleUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }
}
