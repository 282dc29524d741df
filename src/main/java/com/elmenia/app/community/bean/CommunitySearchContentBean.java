/*
 * Holds one search result as strings: post id, title, URL, time, author and plate title. It has
 * getters only, so its fields can be set only from inside the class or by reflection.
 */
package com.elmenia.app.community.bean;

/**
 * One post found by post/postSearch.
 */
public class CommunitySearchContentBean {
    private String postId;
    private String postTitle;
    private String postUrl;
    private String postTime;
    private String authorName;
    private String sectionTitle;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }
}
