/*
 * Holds one campaign listing as seven String properties with plain getters and setters, and
 * implements Serializable so a whole instance can be written out or passed along as one object.
 * Nothing is parsed, checked or defaulted. Each field starts null and keeps exactly what its
 * setter last received, so the state text, the update time and both URLs arrive as raw strings.
 */
package com.elmenia.app.movement.bean;

import java.io.Serializable;

public class CampaignBean implements Serializable{
    private String tid;   //底层id
    private String subject; //标题
    private String atimestxt; //一些规则，时间
    private String astate; //活动状态，例如"已结束"
    private String lastpost; //更新时间
    private String turl; //跳转地址url
    private String images;//存放首图的url


    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAtimestxt() {
        return atimestxt;
    }

    public void setAtimestxt(String atimestxt) {
        this.atimestxt = atimestxt;
    }

    public String getAstate() {
        return astate;
    }

    public void setAstate(String astate) {
        this.astate = astate;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null' while an
        // empty one prints as ''. This keeps the two cases apart in logs.
        return "CampaignBean{" +
                "tid='" + tid + '\'' +
                ", subject='" + subject + '\'' +
                ", atimestxt='" + atimestxt + '\'' +
                ", astate='" + astate + '\'' +
                ", lastpost='" + lastpost + '\'' +
                ", turl='" + turl + '\'' +
                ", images='" + images + '\'' +
                '}';
    }


}
