/*
 * Holds one circle entry as seven String properties, each with a plain getter and setter and no
 * checks, so any field stays null until it is set. HeChengFragment passes a Gson type token for a
 * List of this class to its network helper and hands the parsed items to its list adapter.
 */
package com.elmenia.app.menu.bean;

import java.io.Serializable;

public class HeChengQuanBean implements Serializable{
	private String circleId;
	/**
	 * Counts and numbers are kept as unparsed text; a caller that needs a number must convert the
	 * text itself and cope with null or non-numeric values.
	 */
	private String circleCount;
	private String circleImageNumber;
	private String circleImage;
	private String circleTime;
	private String circleUrl;
	private String replyId;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(String circleCount) {
		this.circleCount = circleCount;
	}

	public String getCircleImageNumber() {
		return circleImageNumber;
	}

	public void setCircleImageNumber(String circleImageNumber) {
		this.circleImageNumber = circleImageNumber;
	}

	public String getCircleImage() {
		return circleImage;
	}

	public void setCircleImage(String circleImage) {
		this.circleImage = circleImage;
	}

	public String getCircleTime() {
		return circleTime;
	}

	public void setCircleTime(String circleTime) {
		this.circleTime = circleTime;
	}

	public String getCircleUrl() {
		return circleUrl;
	}

	public void setCircleUrl(String circleUrl) {
		this.circleUrl = circleUrl;
	}

}
