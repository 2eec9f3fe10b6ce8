package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/** Stand-in for the Xiaomi account SDK (com.xiaomi.account.openauth): no Xiaomi account here, so every authorisation is cancelled. */
public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
