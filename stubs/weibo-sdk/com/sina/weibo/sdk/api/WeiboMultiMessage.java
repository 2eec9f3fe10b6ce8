package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
