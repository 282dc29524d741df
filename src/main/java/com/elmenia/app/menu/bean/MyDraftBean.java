/*
 * An ActiveAndroid table row describing a draft. The post or circle it stands for lives in its own
 * table, with a MyDraftBean column holding this row's id. getItem follows that key back, attaches
 * this instance to the result and loads its child rows, so the draft can be opened for editing.
 * The bean is Parcelable, and writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, after the superclass.
 */
package com.elmenia.app.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.db.EchengModel;
import com.elmenia.app.friend.bean.PublishCircleBean;

/**
 * A draft of the user uid: type "0" is a post (PublicCardBean), "1" a circle (PublishCircleBean);
 * status is "Unsend" or "Sending". time is the last save in milliseconds, imgUrl the thumbnail.
 */
@Table(name = "MyDraftBean")
public class MyDraftBean extends EchengModel {
    @Column(name = "uid")
    private String uid;
    @Column(name = "type")
    private String type;
    @Column(name = "title")
    private String title;
    @Column(name = "imgUrl")
    private String imgUrl;
    @Column(name = "time")
    private long time;
    @Column(name = "typeString")
    private String typeString;
    @Column(name = "typeId")
    private String typeId;
    @Column(name = "status")
    private String status;

    /**
     * ActiveAndroid builds rows from query results through this no-argument constructor.
     */
    public MyDraftBean() {
    }

    /**
     * The saved post or circle whose MyDraftBean column points at this draft, with its items,
     * images and topics loaded so it can be edited or sent again; null when there is none.
     */
    public Parcelable getItem() {
        // An unsaved draft has no id, so no post or circle can point at it yet.
        if (getId() == null) {
            return null;
        }
        if ("0".equals(type)) {
            // executeSingle gives the first matching row, or null when none matches.
            PublicCardBean card = new Select().from(PublicCardBean.class).where("MyDraftBean = ?", getId()).executeSingle();
            if (card != null) {
                // Links the loaded post back to this same draft instance.
                card.setMydraftBean(this);
                card.setPublicCardItems(card.getPublicCardItemsFromDB(true));
            }
            return card;
        }
        if ("1".equals(type)) {
            // Same lookup as for posts, against the circle table.
            PublishCircleBean circle = new Select().from(PublishCircleBean.class).where("MyDraftBean = ?", getId()).executeSingle();
            if (circle != null) {
                circle.setMydraftBean(this);
                circle.setPublishCircleImageBeans(circle.getPublishCircleImageBeansFromDB());
                circle.setPublishCircleTopicBeans(circle.getPublishCircleTopicBeansFromDB());
            }
            return circle;
        }
        // Any other type value gives no item.
        return null;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in this order: superclass, then the columns.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeLong(this.time);
        dest.writeString(this.typeString);
        dest.writeString(this.typeId);
        dest.writeString(this.status);
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field has to be added to both at
     * the same position.
     */
    protected MyDraftBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.time = in.readLong();
        this.typeString = in.readString();
        this.typeId = in.readString();
        this.status = in.readString();
    }

    /**
     * Parcelable requires this CREATOR so the platform can rebuild drafts from a Parcel.
     */
    public static final Parcelable.Creator<MyDraftBean> CREATOR = new Parcelable.Creator<MyDraftBean>() {
        @Override
        public MyDraftBean createFromParcel(Parcel source) {
            return new MyDraftBean(source);
        }

        @Override
        public MyDraftBean[] newArray(int size) {
            return new MyDraftBean[size];
        }
    };
}
