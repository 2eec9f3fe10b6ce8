/*
 * One contract for every third-party login manager, so callers query and switch any provider the
 * same way.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

/**
 * Settings of the third-party login managers: whether the provider's app is there, whether it
 * can sign in through it, and whether the web login is used instead.
 */
public interface IOtherSettingManager {
	public boolean isInstalled(Activity activity);

	public boolean isSupportSSOLogin(Activity activity);

	public void setWebLoginStatus(boolean web);
}
