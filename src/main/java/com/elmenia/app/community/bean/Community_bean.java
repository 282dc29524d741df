/*
 * Holds one row of a post list as strings: ids, title, URL, author, images, last reply time and
 * read count. postId and postUrl have getters only, so a row's identity and link can't be changed
 * through its methods, while the title, author, images, times and count can be replaced.
 */
package com.elmenia.app.community.bean;

/**
 * One post of a community or plate list. postImage holds '#'-joined image URLs and
 * postImageNumber their count as a numeric string.
 */
public class Community_bean {
    private String postId;
    private String postTitle;
    private String postUrl;
    private String authorId;
    private String authorName;
    private String postImage;
    /**
     * The class does not keep this count in step with the '#'-joined list in postImage; a caller
     * that changes one must update the other.
     */
    private String postImageNumber;
    /**
     * Kept as text; no date parsing or format is applied here.
     */
    private String postRecoveryTime;
    private String postleReadNUm;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostImageNumber() {
        return postImageNumber;
    }

    public void setPostImageNumber(String postImageNumber) {
        this.postImageNumber = postImageNumber;
    }

    public String getPostRecoveryTime() {
        return postRecoveryTime;
    }

    public void setPostRecoveryTime(String postRecoveryTime) {
        this.postRecoveryTime = postRecoveryTime;
    }

    public String getPostleReadNUm() {
        return postleReadNUm;
    }

    public void setPostleReadNUm(String postleReadNUm) {
        this.postleReadNUm = postleReadNUm;
    }
}
