/*
 * Stores a card as an ActiveAndroid row linked to a draft, with its text items kept in their own
 * table that points back through a foreign-key column. Items live in memory in a plain list that
 * is not a column, so saving the card leaves them alone. getPublicCardItemsFromDB reloads them,
 * and optionally their images, by querying on the card's id. Parceling carries the scalar fields
 * and the draft, but sends an empty item list.
 */
package com.elmenia.app.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elmenia.app.db.EchengModel;
import com.elmenia.app.menu.bean.MyDraftBean;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PublicCardBean")
public class PublicCardBean extends EchengModel {

    /**
     * Foreign key to the owning draft; the column declares cascading update and delete.
     */
    @Column(name = "MyDraftBean", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private MyDraftBean mydraftBean;
    @Column(name = "typeString")
    private String typeString;
    @Column(name = "typeId")
    private String typeId;
    @Column(name = "textTilte")
    private String textTilte;
    /**
     * Held in memory only: with no Column annotation it is neither saved nor loaded with the row,
     * and it starts empty rather than null.
     */
    List<PublicCardItemBean> PublicCardItem = new ArrayList<>();

    public MyDraftBean getMydraftBean() {
        return mydraftBean;
    }

    public void setMydraftBean(MyDraftBean mydraftBean) {
        this.mydraftBean = mydraftBean;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public PublicCardBean() {
    }

    public String getTextTilte() {
        return textTilte;
    }

    public void setTextTilte(String textTilte) {
        this.textTilte = textTilte;
    }

    public PublicCardBean(String textTilte, MyDraftBean mydraftBean) {
        this.textTilte = textTilte;
        this.mydraftBean = mydraftBean;
    }

    /**
     * Appends one item rather than replacing the list, so repeated calls make the list grow.
     */
    public void setPublicCardItem(PublicCardItemBean publicCardItemBean) {
        PublicCardItem.add(publicCardItemBean);
    }

    /**
     * Keeps the caller's list reference itself, so later appends also go into the caller's list.
     */
    public void setPublicCardItems(List<PublicCardItemBean> publicCardItemBean) {
        this.PublicCardItem = publicCardItemBean;
    }

    public List<PublicCardItemBean> getPublicCardItems() {
        return PublicCardItem;
    }

    /**
     * Queries the items whose PublicCardBean column matches this row; an unsaved card with a null
     * id skips the query and gets an empty list. The result is returned but never stored in
     * PublicCardItem.
     */
    public List<PublicCardItemBean> getPublicCardItemsFromDB(boolean initItemForDB) {
        List<PublicCardItemBean> dbPublicCardItem = new ArrayList<>();
        if (getId() != null) {
            dbPublicCardItem = getMany(PublicCardItemBean.class, "PublicCardBean");
        }
        // When initItemForDB is true, each loaded item fetches its images into its own imgUrls
        // field before the list is returned.
        if (dbPublicCardItem != null && initItemForDB) {
            for (int i = 0; i < dbPublicCardItem.size(); i++) {
                dbPublicCardItem.get(i).getImgUrlsFromDB();
            }
        }
        return dbPublicCardItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order: superclass, title, typeId, typeString, draft,
        // items. The Parcel constructor must read them back in exactly the same order. Items are
        // models that can't be parceled: an empty list goes, and the reader reloads them with
        // getPublicCardItemsFromDB.
        super.writeToParcel(dest, flags);
        dest.writeString(this.textTilte);
        dest.writeString(this.typeId);
        dest.writeString(this.typeString);
        dest.writeParcelable(this.mydraftBean, flags);
        dest.writeList(new ArrayList<PublicCardItemBean>());
    }

    protected PublicCardBean(Parcel in) {
        super(in);
        this.textTilte = in.readString();
        this.typeId = in.readString();
        this.typeString = in.readString();
        this.mydraftBean = in.readParcelable(MyDraftBean.class.getClassLoader());
        // A fresh list is made before readList, which appends to it; because the writer sends an
        // empty list, the items stay empty here.
        this.PublicCardItem = new ArrayList<>();
        in.readList(this.PublicCardItem, PublicCardItemBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PublicCardBean> CREATOR = new Parcelable.Creator<PublicCardBean>() {
        @Override
        public PublicCardBean createFromParcel(Parcel source) {
            return new PublicCardBean(source);
        }

        @Override
        public PublicCardBean[] newArray(int size) {
            return new PublicCardBean[size];
        }
    };
}
