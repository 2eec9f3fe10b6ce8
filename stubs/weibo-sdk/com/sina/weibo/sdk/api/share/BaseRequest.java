package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public abstract class BaseRequest {
    public String transaction;
}
