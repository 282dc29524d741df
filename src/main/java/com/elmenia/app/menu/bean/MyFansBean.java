/*
 * Carries one user's profile values as eight Strings, each with a getter and setter, and does no
 * conversion or checking, so unset fields stay null. It implements Serializable, so instances can
 * go through Java serialization, for example as an Intent or Bundle extra.
 */
package com.elmenia.app.menu.bean;

import java.io.Serializable;

public class MyFansBean implements Serializable{
	private String userUid;
	private String userName;
	private String userIcon;
	private String userGex;
	private String userAutograhy;
	private String userGrade;
	private String userTitle;
	private String IsAttention;
	public String getUserUid() {
		return userUid;
	}
	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getUserGex() {
		return userGex;
	}
	public void setUserGex(String userGex) {
		this.userGex = userGex;
	}
	public String getUserAutograhy() {
		return userAutograhy;
	}
	public void setUserAutograhy(String userAutograhy) {
		this.userAutograhy = userAutograhy;
	}
	public String getUserGrade() {
		return userGrade;
	}
	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public String getIsAttention() {
		return IsAttention;
	}
	/**
	 * The field name starts with a capital I, so the parameter isAttention does not shadow it and
	 * the assignment works without a this prefix.
	 */
	public void setIsAttention(String isAttention) {
		IsAttention = isAttention;
	}
	
}
