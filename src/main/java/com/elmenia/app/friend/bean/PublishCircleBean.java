/*
 * ActiveAndroid row for a post's content, location, address name and video path, with a cascading
 * link to a MyDraftBean row; it can also travel through a Parcel. Images and topics are held two
 * ways. The in-memory lists are parcelled but are not columns. The FromDB getters query the child
 * tables by their PublishCircleBean foreign-key column and return an empty list until the row has
 * an id. writeToParcel and the Parcel constructor must keep the same field order, starting with
 * EchengModel's own data.
 */
package com.elmenia.app.friend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elmenia.app.community.bean.PublishCircleTopicBean;
import com.elmenia.app.db.EchengModel;
import com.elmenia.app.menu.bean.MyDraftBean;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PublishCircleBean")
public class PublishCircleBean extends EchengModel {
    @Column(name = "content")
    private String content;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "addressName")
    private String addressName;
    @Column(name = "videoPath")
    private String videoPath;
    /**
     * Declared with ON DELETE and ON UPDATE CASCADE against the MyDraftBean table, so removing or
     * re-keying that row carries through to this one.
     */
    @Column(name = "MyDraftBean",onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    private MyDraftBean mydraftBean;

    /**
     * Not a column, so saving this row does not save these images; it starts as an empty list
     * rather than null.
     */
    private List<PublishCircleImageBean> publishCircleImageBeans = new ArrayList<>();

    public List<PublishCircleTopicBean> getPublishCircleTopicBeansFromDB() {
        List<PublishCircleTopicBean> dbpublishCircleTopicBeans;
        // An unsaved row has no id for the children to match, so an empty list is returned instead
        // of running a query.
        if (this.getId()==null){
            dbpublishCircleTopicBeans = new ArrayList<>();
        }else {
            // Selects topic rows whose PublishCircleBean column holds this row's id; the result is
            // separate from the in-memory publishCircleTopicBeans list.
            dbpublishCircleTopicBeans = getMany(PublishCircleTopicBean.class, "PublishCircleBean");
        }
        return dbpublishCircleTopicBeans;
    }

    private List<PublishCircleTopicBean> publishCircleTopicBeans = new ArrayList<>();

    public List<PublishCircleTopicBean> getPublishCircleTopicBeans() {
        return publishCircleTopicBeans;
    }

    public void setPublishCircleTopicBeans(List<PublishCircleTopicBean> publishCircleTopicBeans) {
        this.publishCircleTopicBeans = publishCircleTopicBeans;
    }

    public List<PublishCircleImageBean> getPublishCircleImageBeansFromDB() {
        List<PublishCircleImageBean> dbPublishCircleImageBeans;
        if (this.getId()==null){
            dbPublishCircleImageBeans = new ArrayList<>();
        }else {
            // Same lookup as for topics, against the PublishCircleImageBean table; images are
            // found only if their publishCircleBean was set to this saved row before they were
            // saved.
            dbPublishCircleImageBeans = getMany(PublishCircleImageBean.class, "PublishCircleBean");
        }
        return dbPublishCircleImageBeans;
    }

    public List<PublishCircleImageBean> getPublishCircleImageBeans() {
        return publishCircleImageBeans;
    }

    public void setPublishCircleImageBeans(List<PublishCircleImageBean> publishCircleImageBeans) {
        this.publishCircleImageBeans = publishCircleImageBeans;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public MyDraftBean getMydraftBean() {
        return mydraftBean;
    }

    public void setMydraftBean(MyDraftBean mydraftBean) {
        this.mydraftBean = mydraftBean;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public PublishCircleBean() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first because the Parcel constructor calls super(in) before
        // reading; any change in order or count here must be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.addressName);
        dest.writeString(videoPath);
        // Written as a nested Parcelable and read back with MyDraftBean's class loader.
        dest.writeParcelable(this.mydraftBean, flags);
        // Each image in this list writes null in place of this post, so the pair does not recurse;
        // after unparcelling, those images have a null publishCircleBean.
        dest.writeTypedList(this.publishCircleImageBeans);
        dest.writeTypedList(this.publishCircleTopicBeans);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; both lists are rebuilt through the child
     * CREATORs.
     */
    protected PublishCircleBean(Parcel in) {
        super(in);
        this.content = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.addressName = in.readString();
        this.videoPath = in.readString();
        this.mydraftBean = in.readParcelable(MyDraftBean.class.getClassLoader());
        this.publishCircleImageBeans = in.createTypedArrayList(PublishCircleImageBean.CREATOR);
        this.publishCircleTopicBeans = in.createTypedArrayList(PublishCircleTopicBean.CREATOR);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<PublishCircleBean> CREATOR = new Parcelable.Creator<PublishCircleBean>() {
        @Override
        public PublishCircleBean createFromParcel(Parcel source) {
            return new PublishCircleBean(source);
        }


        @Override
        public PublishCircleBean[] newArray(int size) {
            return new PublishCircleBean[size];
        }
    };
}
