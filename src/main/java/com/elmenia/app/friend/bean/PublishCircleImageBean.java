/*
 * One image of a post stored as an ActiveAndroid row: its URL, height, width and a cascading
 * foreign key to the owning PublishCircleBean. It can also be sent through a Parcel, and it leaves
 * out the owner when the owner's image list already holds it.
 */
package com.elmenia.app.friend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elmenia.app.db.EchengModel;

@Table(name = "PublishCircleImageBean")
public class PublishCircleImageBean extends EchengModel {
    @Column(name = "imageUrl")
    private String imageUrl;
    /**
     * The column name keeps the imageHight spelling, and existing rows are stored under it, so
     * renaming it would point at a different column.
     */
    @Column(name = "imageHight")
    private int imageHight;
    @Column(name = "imageWidth")
    private int imageWidth;
    /**
     * This is the column the owner's getPublishCircleImageBeansFromDB matches on; an image saved
     * before this field refers to a saved post is not returned by that query.
     */
    @Column(name = "PublishCircleBean",onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private PublishCircleBean publishCircleBean;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageHight() {
        return imageHight;
    }

    public void setImageHight(int imageHight) {
        this.imageHight = imageHight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public PublishCircleBean getPublishCircleBean() {
        return publishCircleBean;
    }

    public void setPublishCircleBean(PublishCircleBean publishCircleBean) {
        this.publishCircleBean = publishCircleBean;
    }

    public static Parcelable.Creator<PublishCircleImageBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // No file descriptors are involved, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageHight);
        dest.writeInt(this.imageWidth);
        // The read order in the Parcel constructor must match: superclass data, url, height,
        // width, then the owning post. The post is left out when it lists this image: it is then
        // writing this image itself, and each would write the other without end. Saving the
        // post sets the reference again.
        dest.writeParcelable(publishCircleBean != null && publishCircleBean.getPublishCircleImageBeans().contains(this)
                ? null : this.publishCircleBean, flags);
    }

    public PublishCircleImageBean() {

    }

    /**
     * Expects data written by this class's writeToParcel; reading in any other order misaligns
     * every later field.
     */
    protected PublishCircleImageBean(Parcel in) {
        super(in);
        this.imageUrl = in.readString();
        this.imageHight = in.readInt();
        this.imageWidth = in.readInt();
        // Reads null when the writer left the owner out, so an image rebuilt from its post's
        // parcel has no owner until it is set again.
        this.publishCircleBean = in.readParcelable(PublishCircleBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PublishCircleImageBean> CREATOR = new Parcelable.Creator<PublishCircleImageBean>() {
        @Override
        public PublishCircleImageBean createFromParcel(Parcel source) {
            return new PublishCircleImageBean(source);
        }

        @Override
        public PublishCircleImageBean[] newArray(int size) {
            return new PublishCircleImageBean[size];
        }
    };
}
