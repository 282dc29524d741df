/*
 * Stores one image URL as a row that points to its card item through a foreign-key column with
 * cascading update and delete; PublicCardItemBean.getImgUrlsFromDB queries on that column to find
 * the images.
 */
package com.elmenia.app.community.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PublishCardImageBean")
public class PublishCardImageBean extends Model {
    @Column(name = "PublicCardItemBean", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private PublicCardItemBean publicCardItemBean;
    @Column(name = "imageUrl")
    private String imageUrl;

    public PublishCardImageBean() {
    }

    /**
     * Sets the item link at construction, so the row refers to that item as soon as it is saved.
     */
    public PublishCardImageBean(String imageUrl, PublicCardItemBean publicCardItemBean) {
        this.imageUrl = imageUrl;
        this.publicCardItemBean = publicCardItemBean;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public PublicCardItemBean getPublicCardItemBean() {
        return publicCardItemBean;
    }

    public void setPublicCardItemBean(PublicCardItemBean publicCardItemBean) {
        this.publicCardItemBean = publicCardItemBean;
    }
}
