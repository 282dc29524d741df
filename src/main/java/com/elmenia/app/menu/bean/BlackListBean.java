/*
 * Read-only record of a blocked user's id, name and avatar, exposed through getters only.
 */
package com.elmenia.app.menu.bean;

/**
 * A blocked user (user/blacklist).
 */
public class BlackListBean {
    private String userUid;
    private String userName;
    private String userIcon;

    public String getUserUid() {
        return userUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
