/*
 * Holder for one user's profile, made up of eleven String fields with getters. IsAttention is the
 * only field with a setter, so the follow flag is the only value that can change after the object
 * is filled.
 */
package com.elmenia.app.friend.bean;

/**
 * A user's profile (user/basicInfo). IsAttention is "1" when the current user follows them,
 * else "0".
 */
public class TalentInfoBean {
    private String userName;
    private String userIcon;
    private String userSex;
    private String userGrade;
    private String userTitle;
    private String userAutograh;
    private String userBirthday;
    private String userFavour;
    /**
     * A separate field from IsAttention, and unlike IsAttention it has no setter.
     */
    private String userAttention;
    private String userFans;
    private String IsAttention;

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

    public String getUserAutograh() {
        return userAutograh;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getUserFavour() {
        return userFavour;
    }

    public String getUserAttention() {
        return userAttention;
    }

    public String getUserFans() {
        return userFans;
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
