/*
 * A read-only record of one nearby user: name, icon, signature, login time, distance and a list of
 * image strings. Its private fields have no setters, so deserialization or reflection fills them;
 * any field left unset reads as null.
 */
package com.elmenia.HXchat.domain;

import java.io.Serializable;
import java.util.List;

/*
* 附近的人实体类
* */
public class NearbyMoreBean implements Serializable {
    private String userName;
    private String userIcon;
    private String userSign;
    private String loginTime;
    private String distance;
    private List<String> thesisImages;

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getDistance() {
        return distance;
    }

    public List<String> getThesisImages() {
        return thesisImages;
    }
}
