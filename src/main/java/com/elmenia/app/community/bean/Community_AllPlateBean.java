/*
 * Serializable holder that pairs a section category name with its list of HotPlate entries; the
 * forum-named accessors read and write exactly these two fields.
 */
package com.elmenia.app.community.bean;

import java.io.Serializable;
import java.util.List;

public class Community_AllPlateBean implements Serializable{
	private  String parentSection;//板块分类名称
	private  List<HotPlate> sectionInfo;//板块内容集合
	public  String getForumname() {
		return parentSection;
	}
	public void setForumname(String forumname) {
		this.parentSection = forumname;
	}
	public List<HotPlate> getForums() {
		return sectionInfo;
	}
	public void setForums(List<HotPlate> forums) {
		this.sectionInfo = forums;
	}

	
}
