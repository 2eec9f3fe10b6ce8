/*
 * Public fields with no checks, like the other share objects; duration starts at 0 and every other
 * field null.
 */
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

/**
 * Content of a Weibo share.
 */
public class WeiboShareObject extends BaseShareObject {
	public String text;
	public Bitmap imageBmp;
	public String imagePath;
	public String title;
	public String description;
	public Bitmap thumbBmp;
	public String musicUrl;
	public String videoUrl;
	public String webpageUrl;
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
	public String defaultText;
}
