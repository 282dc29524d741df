package com.elmenia.app.menu.bean;

/**
 * A post of the current user, or a post the user replied to (then replyId is set).
 */
public class MyPostsbean {
    private String postId;
    private String postTitle;
    private String postTime;
    private String postUrl;
    private String postleReadNUm;
    private String replyId;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPostleReadNUm() {
        return postleReadNUm;
    }

    public String getReplyId() {
        return replyId;
    }
}
