/*
 * Base of the provider share objects; callers set the public fields directly, and both start null.
 */
package com.evrovan.passportsdk.share.entity;

import android.app.Activity;

import com.evrovan.passportsdk.share.manager.IShareManager;

/**
 * What every share needs: the activity it starts from and the kind of content.
 */
public class BaseShareObject {
	public Activity activity;
	public IShareManager.ShareType shareType;
}
