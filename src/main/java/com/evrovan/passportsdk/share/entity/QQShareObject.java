/*
 * Adds QQ's text, link and media URLs to the base fields; all are plain strings, null until set.
 */
package com.evrovan.passportsdk.share.entity;

/**
 * Content of a QQ or Qzone share.
 */
public class QQShareObject extends BaseShareObject {
	public String title;
	public String summary;
	public String targetUrl;
	public String imageUrl;
	public String audioUrl;
}
