/*
 * Holds a chat partner's id, display name and icon as plain strings. Being Serializable, it
 * travels whole inside an intent.
 */
package com.elmenia.HXchat.domain;

import java.io.Serializable;

/*
* 聊天对象：用户id、昵称和头像，作为 "chatUsersBean" 传给聊天页面
* */
public class ChatUsersBean implements Serializable {
    /**
     * Either a conversation id or a contact's user id, depending on which screen builds the bean.
     */
    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
