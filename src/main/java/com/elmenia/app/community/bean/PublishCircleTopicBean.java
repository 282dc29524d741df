/*
 * Stores a topic attached to a circle post as an ActiveAndroid row holding the topic's name, id
 * and index, linked to the post by a cascading foreign-key column. It can travel in a Parcel:
 * writeToParcel and the Parcel constructor handle the superclass state, the three strings and then
 * the post, in the same order, and CREATOR rebuilds instances from that stream. The post is
 * written only when it does not already list this topic, which stops a post and its topics from
 * parceling each other in a loop.
 */
package com.elmenia.app.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elmenia.app.db.EchengModel;
import com.elmenia.app.friend.bean.PublishCircleBean;

@Table(name = "PublishCircleTopicBean") public class PublishCircleTopicBean extends EchengModel {
    @Column(name = "PublishCircleBean",
            onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE) private PublishCircleBean publishCircleBean;
    @Column(name = "topicName") private String topicName;
    @Column(name = "topicId") private String topicId;
    @Column(name = "topicIndex") private String topicIndex;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(String topicIndex) {
        this.topicIndex = topicIndex;
    }

    public PublishCircleBean getPublishCircleBean() {
        return publishCircleBean;
    }

    public void setPublishCircleBean(PublishCircleBean publishCircleBean) {
        this.publishCircleBean = publishCircleBean;
    }

    /**
     * Static accessor that returns the same CREATOR instance.
     */
    public static Parcelable.Creator<PublishCircleTopicBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Required by Parcelable; createFromParcel hands off to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PublishCircleTopicBean> CREATOR =
            new Parcelable.Creator<PublishCircleTopicBean>() {
                @Override public PublishCircleTopicBean createFromParcel(Parcel source) {
                    return new PublishCircleTopicBean(source);
                }

                @Override public PublishCircleTopicBean[] newArray(int size) {
                    return new PublishCircleTopicBean[size];
                }
            };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.topicName);
        dest.writeString(this.topicId);
        dest.writeString(this.topicIndex);
        // A post that lists this topic is parceling it itself: the post is left out then, as
        // for its images.
        dest.writeParcelable(publishCircleBean != null && publishCircleBean.getPublishCircleTopicBeans().contains(this)
                ? null : this.publishCircleBean, flags);
    }

    public PublishCircleTopicBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. When the writer left the post out,
     * publishCircleBean comes back null and stays null until setPublishCircleBean is called.
     */
    protected PublishCircleTopicBean(Parcel in) {
        super(in);
        this.topicName = in.readString();
        this.topicId = in.readString();
        this.topicIndex = in.readString();
        this.publishCircleBean = in.readParcelable(PublishCircleBean.class.getClassLoader());
    }
}
