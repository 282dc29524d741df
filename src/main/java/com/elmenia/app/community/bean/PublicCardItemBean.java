/*
 * Stores one text item of a card, linked to that card by a cascading foreign-key column; its
 * images live in a separate table and are loaded on demand.
 */
package com.elmenia.app.community.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PublicCardItemBean")
public class PublicCardItemBean extends Model {

    @Column(name = "PublicCardBean",onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private PublicCardBean publicCardBean;

    /**
     * Not a column: it is filled only by setImgUrls or getImgUrlsFromDB.
     */
    private List<PublishCardImageBean> imgUrls = new ArrayList<>();

    @Column(name = "textContent")
    private String textContent = "";

    public List<PublishCardImageBean> getImgUrls() {
        return imgUrls;
    }

    /**
     * Overwrites the cached list with the images whose PublicCardItemBean column points at this
     * row, or with an empty list when the item has no id yet.
     */
    public List<PublishCardImageBean> getImgUrlsFromDB() {
        if (getId()!=null) {
            imgUrls = getMany(PublishCardImageBean.class, "PublicCardItemBean");
        } else {
            imgUrls = new ArrayList<>();
        }

        return imgUrls;
    }

    public void setImgUrls(ArrayList<PublishCardImageBean> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public PublicCardBean getPublicCardBean() {
        return publicCardBean;
    }

    public void setPublicCardBean(PublicCardBean publicCardBean) {
        this.publicCardBean = publicCardBean;
    }
}
