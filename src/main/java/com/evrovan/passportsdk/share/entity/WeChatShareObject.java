/*
 * Holds every kind of WeChat content in separate public fields, as a local path, a Bitmap or raw
 * bytes. Nothing here ties the fields to shareType or checks that they agree.
 */
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

/**
 * Content of a WeChat share; scene true sends it to Moments, false to a friend.
 */
public class WeChatShareObject extends BaseShareObject {
	public String text;
	public String description;
	public String title;
	public String imageLocalPath;
	public Bitmap imageBmp;
	public byte[] thumbByte;
	public String musicUrl;
	public String videoUrl;
	public String webpageUrl;
	public String appLocalFilePath;
	public byte[] appFileData;
	public String extInfo;
	public String emojiPath;
	public byte[] emojiData;
	/**
	 * false by default, so a share goes to a friend unless set.
	 */
	public boolean scene;
}
