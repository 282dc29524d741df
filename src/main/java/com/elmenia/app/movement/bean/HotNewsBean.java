/*
 * Read-only record of one hot news item: title, time, image and a link string.
 */
package com.elmenia.app.movement.bean;

/**
 * An item of the hot news list.
 */
public class HotNewsBean {
    private String title;
    /**
     * Kept as the string given, not parsed into a date.
     */
    private String time;
    private String image;
    private String turl;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public String getTurl() {
        return turl;
    }
}
