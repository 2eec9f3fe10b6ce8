package com.xiaomi.account.openauth;

import android.app.Activity;
import android.accounts.OperationCanceledException;

/** Stand-in for the Xiaomi account SDK (com.xiaomi.account.openauth): no Xiaomi account here, so every authorisation is cancelled. */
public class XiaomiOAuthorize {
    /**
     * This setter and the ones below ignore their arguments and just return this for chaining.
     */
    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    /**
     * Opens no sign-in, unlike the real SDK; getResult always throws OperationCanceledException,
     * so callers only ever see the cancel path.
     */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                throw new OperationCanceledException("no Xiaomi account");
            }
        };
    }
}
