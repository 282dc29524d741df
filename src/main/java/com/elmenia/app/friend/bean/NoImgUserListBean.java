/*
 * Read-only holder for one user row. There is no constructor with arguments and no setter. All
 * nine fields are Strings, including distance and updatetime, so any number or time arrives as
 * text and has to be parsed by whoever reads it.
 */
package com.elmenia.app.friend.bean;

/**
 * A user of the nearby, like and active lists, shown without images.
 */
public class NoImgUserListBean {
    private String userUid;
    private String userName;
    private String userIcon;
    private String userSex;
    private String userGrade;
    private String userTitle;
    private String userAutograhy;
    private String distance;
    private String updatetime;

    public String getUserUid() {
        return userUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getUserAutograhy() {
        return userAutograhy;
    }

    public String getDistance() {
        return distance;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
