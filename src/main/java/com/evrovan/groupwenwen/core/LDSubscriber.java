/*
 * Base for business request subscribers: a server error code and message are wrapped in a
 * RuntimeException and passed to onError, which ignores it.
 */
package com.evrovan.groupwenwen.core;

import android.content.Context;

/**
 * 业务网络请求实体统一封装继承
 * @param <T>
 */
public abstract class LDSubscriber<T> extends RequestSubscriber<T> {

    public LDSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(Throwable throwable) {
        //do nothing
    }

    @Override
    public void onRequestError(int code, String error) {
        onError(new RuntimeException("code:" + code + ", err:" + error));
    }


}
