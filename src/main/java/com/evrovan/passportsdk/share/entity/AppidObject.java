/*
 * Plain public fields with no defaults; each is null until the caller sets it.
 */
package com.evrovan.passportsdk.share.entity;

/**
 * App ids of one share provider: its app id, redirect URL and scope.
 */
public class AppidObject {
	public String appid;
	public String redirectUrl;
	public String scope;
}
