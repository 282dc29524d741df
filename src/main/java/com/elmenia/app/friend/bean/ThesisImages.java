/*
 * Serializable holder of one image of a post: the circleImage string plus its width and height,
 * which are also strings and must be parsed by whoever sizes a view from them. NewThesisBean keeps
 * a list of these in its circleImageList.
 */
package com.elmenia.app.friend.bean;

import java.io.Serializable;

public class ThesisImages implements Serializable {
    private String circleImageWidth;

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

    public String getCircleImage() {
        return circleImage;
    }

    public void setCircleImage(String circleImage) {
        this.circleImage = circleImage;
    }

    private String circleImageHeight;
    private String circleImage;
}
