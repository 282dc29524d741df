package com.elmenia.HXchat.domain;

public class VideoEntity {
	
	/**
	 * These are plain public fields; the int fields read 0 until assigned.
	 */
	public String filePath;
	public String title;
	public int duration;//The duration of the video
	public int ID;
	public int size;



}
