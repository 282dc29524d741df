/*
 * Plain holder for one post entry: author and post ids, title, postType, ReleaseTime, turl,
 * ReadNumber, a Favour count and two image fields. The fields mix int and String. The int fields
 * read 0 until set and the String fields read null, so an unset id or count cannot be told from a
 * real 0 by this class alone. The capitalised names ReleaseTime, ReadNumber and Favour are used as
 * they stand by their accessors.
 */
package com.elmenia.app.friend.bean;

public class TalenListBean {

    private int authorId;
    private int postId;
    private String postTitle;
    /**
     * A raw int with no range check; any value given to the setter is kept.
     */
    private int postType;
    private String ReleaseTime;
    private String turl;
    private String ReadNumber;
    /**
     * An int, unlike the string ReadNumber beside it, so it reads 0 until set.
     */
    private int Favour;
    private String postImageNumber;
    private String postImage;

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getReadNumber() {
        return ReadNumber;
    }

    public void setReadNumber(String ReadNumber) {
        this.ReadNumber = ReadNumber;
    }

    public int getFavour() {
        return Favour;
    }

    public void setFavour(int Favour) {
        this.Favour = Favour;
    }

    public String getPostImageNumber() {
        return postImageNumber;
    }

    public void setPostImageNumber(String postImageNumber) {
        this.postImageNumber = postImageNumber;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }
}
