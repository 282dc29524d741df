/*
 * Holds one topic entry as ten String properties with plain getters and setters; being
 * Serializable, an instance can be written out or handed over as a single object. No field is
 * validated, parsed or defaulted. Every value, counts included, starts as null and stays exactly
 * as its setter received it.
 */
package com.elmenia.app.movement.bean;

import java.io.Serializable;

/**
 * 话题模型
 */
public class FocusNewsBean implements Serializable{

    private String tid ;
    private String subject ;
    private String author ;
    /**
     * Counts such as hits, replynum and picnum are kept as text. A caller must parse them before
     * doing arithmetic, and a non-numeric value is not rejected here.
     */
    private String hits ;
    private String replynum ;
    private String lastpost ;
    /**
     * Stored verbatim; nothing here checks that it is a well-formed URL.
     */
    private String turl;
    private String showtag ;
    private String picnum ;
    private String images ;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getShowtag() {
        return showtag;
    }

    public void setShowtag(String showtag) {
        this.showtag = showtag;
    }

    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an unset field reads 'null' and an empty one reads ''.
        return "FocusNewsBean{" +
                "tid='" + tid + '\'' +
                ", subject='" + subject + '\'' +
                ", author='" + author + '\'' +
                ", hits='" + hits + '\'' +
                ", replynum='" + replynum + '\'' +
                ", lastpost='" + lastpost + '\'' +
                ", turl='" + turl + '\'' +
                ", showtag='" + showtag + '\'' +
                ", picnum='" + picnum + '\'' +
                ", images='" + images + '\'' +
                '}';
    }
}
