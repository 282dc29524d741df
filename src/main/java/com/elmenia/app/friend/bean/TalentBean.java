/*
 * Holder for one talent-list user, made up of String fields with getters. IsAttention is the only
 * field with a setter, so the follow flag is the only value that can change after the object is
 * filled.
 */
package com.elmenia.app.friend.bean;

/**
 * A user of the talent lists (circle/deyLiveness, allLiveness). userImages holds '#'-joined URLs
 * and IsAttention is "1" when the current user follows them, else "0".
 */
public class TalentBean {
    private String userUid;
    private String userName;
    private String userIcon;
    private String userSex;
    private String userGrade;
    private String userFavour;
    private String userImages;
    /**
     * The image count is kept as text, separately from userImages.
     */
    private String userImagesnumber;
    private String IsAttention;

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

    public String getUserFavour() {
        return userFavour;
    }

    public String getUserImages() {
        return userImages;
    }

    public String getUserImagesnumber() {
        return userImagesnumber;
    }

    public String getIsAttention() {
        return IsAttention;
    }

    /**
     * Lets the follow flag be flipped in place, for example from "0" to "1".
     */
    public void setIsAttention(String IsAttention) {
        this.IsAttention = IsAttention;
    }
}
