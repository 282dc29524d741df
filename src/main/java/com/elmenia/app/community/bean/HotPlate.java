/*
 * Holds one plate's fields as strings, the two post counts included, with a getter and setter for
 * each. Being Serializable, a HotPlate can be put whole into an Intent or Bundle; with no
 * serialVersionUID declared, the JVM derives one from the class's shape.
 */
package com.elmenia.app.community.bean;

import java.io.Serializable;

/**
 * A plate (forum section): id, title, logo, total posts and posts today. Also kept locally
 * as JSON (MyColectPlateUtils) and as part of Community_AllPlateBean.
 */
public class HotPlate implements Serializable {
    private String sectionId;
    private String sectionTitle;
    private String sectionImage;
    private String alwaysPost;
    /**
     * alwaysPost and postingToday are counts as text and must be parsed before any arithmetic.
     */
    private String postingToday;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionImage() {
        return sectionImage;
    }

    public void setSectionImage(String sectionImage) {
        this.sectionImage = sectionImage;
    }

    public String getAlwaysPost() {
        return alwaysPost;
    }

    public void setAlwaysPost(String alwaysPost) {
        this.alwaysPost = alwaysPost;
    }

    public String getPostingToday() {
        return postingToday;
    }

    public void setPostingToday(String postingToday) {
        this.postingToday = postingToday;
    }
}
