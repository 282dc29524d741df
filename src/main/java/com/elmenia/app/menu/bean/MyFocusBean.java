/*
 * Read-only record of a followed user's id, name, avatar and signature text.
 */
package com.elmenia.app.menu.bean;

/**
 * A followed user or contact.
 */
public class MyFocusBean {
    private String userUid;
    private String userName;
    private String userIcon;
    /**
     * The field name stands as written; its getter is named the same way.
     */
    private String userAutograhy;

    public String getUserUid() {
        return userUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserAutograhy() {
        return userAutograhy;
    }
}
