/*
 * Serializable holder of one ZanUserId and ZanUserIcon pair; NewThesisBean keeps a list of these
 * in its favourList, so this class must stay Serializable along with it.
 */
package com.elmenia.app.friend.bean;

import java.io.Serializable;

public class FavourList implements Serializable {
    private String ZanUserId;

    public String getZanUserId() {
        return ZanUserId;
    }

    public void setZanUserId(String zanUserId) {
        ZanUserId = zanUserId;
    }

    public String getZanUserIcon() {
        return ZanUserIcon;
    }

    public void setZanUserIcon(String zanUserIcon) {
        ZanUserIcon = zanUserIcon;
    }

    private String ZanUserIcon;


}
