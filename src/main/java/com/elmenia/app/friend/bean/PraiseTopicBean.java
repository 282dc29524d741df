/*
 * Plain holder for one post entry: the author's uid, name and icon, ifLike, the post id, one
 * circleImage string with its width and height, the circleZanNumber count and a circleUrl. Every
 * value, including the sizes and the count, is a String that stays null until its setter runs, so
 * callers must parse the numbers themselves and handle null or non-numeric text.
 */
package com.elmenia.app.friend.bean;

public class PraiseTopicBean {

    private String userUid;
    private String userName;
	private String userIcon;
    private String ifLike;
    private String circleId;
    private String circleImage;
    /**
     * Width and height arrive as strings; code that sizes the image from them has to parse both
     * and cope with a missing value.
     */
    private String circleImageWidth;
    private String circleImageHeight;
    private String circleZanNumber;
    private String circleUrl;

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getIfLike() {
        return ifLike;
    }

    public void setIfLike(String ifLike) {
        this.ifLike = ifLike;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleImage() {
        return circleImage;
    }

    public void setCircleImage(String circleImage) {
        this.circleImage = circleImage;
    }

    public String getCircleImageWidth() {
        return circleImageWidth;
    }

    public void setCircleImageWidth(String circleImageWidth) {
        this.circleImageWidth = circleImageWidth;
    }

    public String getCircleImageHeight() {
        return circleImageHeight;
    }

    public void setCircleImageHeight(String circleImageHeight) {
        this.circleImageHeight = circleImageHeight;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCircleZanNumber() {
        return circleZanNumber;
    }

    public void setCircleZanNumber(String circleZanNumber) {
        this.circleZanNumber = circleZanNumber;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getCircleUrl() {
        return circleUrl;
    }

    public void setCircleUrl(String circleUrl) {
        this.circleUrl = circleUrl;
    }
}
