/*
 * A read-only record of one article: tid, title, time, image, turl, and the author's id and name,
 * all as strings. With no setters, deserialization or reflection fills the fields; any field left
 * unset reads as null.
 */
package com.elmenia.HXchat.domain;

import java.io.Serializable;

/*
* 今日头条文章实体类
* */
public class WeMediaBean implements Serializable {
    private String tid;
    private String title;
    private String time;
    private String image;
    private String turl;
    private String authorId;
    private String authorName;

    public String getTid() {
        return tid;
    }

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

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }
}
