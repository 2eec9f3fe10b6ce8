package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app is not installed here, so sign-in and share are cancelled. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
