/*
 * Per-login-mode storage contract: save, load and clear one token, given a Context.
 */
package com.ralrorex.net.token;

import android.content.Context;

public abstract class AccessTokenHelper {

    public abstract void saveToken(Object token, Context context);

    public abstract Object loadToken(Context context);

    public abstract void clearToken(Context context);

}
