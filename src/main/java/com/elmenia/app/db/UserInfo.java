/*
 * Serializable holder for a user's profile together with the outcome of the request that produced
 * it (success, resultCode and msg), exposed through getters and setters that store and return
 * values unchanged with no validation. Most string fields start as an empty string, while eight
 * counter fields start as null, so a caller reading a field that was never set must allow for
 * either.
 */
package com.elmenia.app.db;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	/**
	 * Stays false, with resultCode 0, until a setter changes it.
	 */
	private boolean success;
	private int resultCode;
	/**
	 * Starts as an empty string, so getMsg returns non-null until setMsg is called with null.
	 */
	private String msg="";
	
	private String userName="";
	private String userUid="";
	private String userSid="";
	private String userPassword="";
	private String userIcon="";
	private String userSex="";
	private String userBirthday="";
	private String userPhone="";
	private String userEmail="";
	private String regdate="";
	private String userAutograh="";
	private String userIntroduce="";
	/**
	 * Field name begins with a capital letter; getIsAttention and setIsAttention use it as is.
	 */
	private String IsAttention="";
	/**
	 * userPostnum through userPraise have no initialiser, so their getters return null until set,
	 * unlike the other strings.
	 */
	private String userPostnum;
	private String userDigests;
	private String userRestige;
	private String userGold;
	private String userCredit;
	private String userCurrency;
	private String userOnlinetime;
	private String userPraise;
	private String userTopCurrency="";
	private String userECurrency="";
	private String userGrade="";
	private String userTitle="";
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * getUserUID and setUserUID read and write userUid; the accessor spelling differs in case from
	 * the field name.
	 */
	public String getUserUID() {
		return userUid;
	}
	public void setUserUID(String userUID) {
		this.userUid = userUID;
	}
	/**
	 * getUserSID and setUserSID map onto userSid in the same way.
	 */
	public String getUserSID() {
		return userSid;
	}
	public void setUserSID(String userSID) {
		this.userSid = userSID;
	}
	public String getUserPassword() {
		return userPassword;
	}
	/**
	 * The password is a plain, non-transient field, so it is part of the object's serialized form.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserBirthday() {
		return userBirthday;
	}
	/**
	 * The parameter is named userPirthday, but the value goes into userBirthday.
	 */
	public void setUserBirthday(String userPirthday) {
		this.userBirthday = userPirthday;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getUserAutograh() {
		return userAutograh;
	}
	public void setUserAutograh(String userAutograh) {
		this.userAutograh = userAutograh;
	}
	public String getUserIntroduce() {
		return userIntroduce;
	}
	public void setUserIntroduce(String userIntroduce) {
		this.userIntroduce = userIntroduce;
	}
	public String getIsAttention() {
		return IsAttention;
	}
	public void setIsAttention(String IsAttention) {
		this.IsAttention = IsAttention;
	}
	public String getUserPostnum() {
		return userPostnum;
	}
	public void setUserPostnum(String userPostnum) {
		this.userPostnum = userPostnum;
	}
	public String getUserDigests() {
		return userDigests;
	}
	public void setUserDigests(String userDigests) {
		this.userDigests = userDigests;
	}
	public String getUserRestige() {
		return userRestige;
	}
	public void setUserRestige(String userRestige) {
		this.userRestige = userRestige;
	}
	public String getUserGold() {
		return userGold;
	}
	public void setUserGold(String userGold) {
		this.userGold = userGold;
	}
	public String getUserCredit() {
		return userCredit;
	}
	public void setUserCredit(String userCredit) {
		this.userCredit = userCredit;
	}	
	public String getUserCurrency() {
		return userCurrency;
	}
	public void setUserCurrency(String userCurrency) {
		this.userCurrency = userCurrency;
	}
	public String getUserOnlinetime() {
		return userOnlinetime;
	}
	public void setUserOnlinetime(String userOnlinetime) {
		this.userOnlinetime = userOnlinetime;
	}
	public String getUserPraise() {
		return userPraise;
	}
	public void setUserPraise(String userPraise) {
		this.userPraise = userPraise;
	}
	public String getUserTopCurrency() {
		return userTopCurrency;
	}
	public void setUserTopCurrency(String userTopCurrency) {
		this.userTopCurrency = userTopCurrency;
	}
	public String getUserECurrency() {
		return userECurrency;
	}
	public void setUserECurrency(String userECurrency) {
		this.userECurrency = userECurrency;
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
	/**
	 * Boolean getter in the isX form rather than getX.
	 */
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
