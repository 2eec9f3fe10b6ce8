package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
