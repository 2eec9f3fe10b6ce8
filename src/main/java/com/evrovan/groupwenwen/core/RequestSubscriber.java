/*
 * Observer that turns a BaseData reply into success or error callbacks for subclasses. On
 * subscribe it checks the network. When offline it disposes the request and, if caching was
 * enabled, parses the JSON cached under mCacheUrl into the subclass's type argument and delivers
 * it on the main thread; otherwise it posts an error. On a reply with errno 0 it calls
 * onRequestSuccess and, with caching on, stores the reply as JSON so a later offline subscribe can
 * replay it.
 */
package com.evrovan.groupwenwen.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.Result;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.Worker;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;
import com.evrovan.groupwenwen.core.manager.UserManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;

/**
 * 服务返回请求的统一处理，错误等
 * 每个业务子类继承时传入返回的数据类型<T>
 * @param <T>
 */
public abstract class RequestSubscriber<T> implements Observer<T> {

    private Context mContext;

    private String mCacheUrl;

    private boolean mCacheEnable = false;

    public RequestSubscriber(Context context) {
        this.mContext = context;
    }

    /**
     * Only this constructor turns caching on; cacheUrl is the key used both to read the offline
     * copy and to store successful replies.
     */
    public RequestSubscriber(Context context,boolean cacheEnable,String cacheUrl) {
        this.mContext = context;
        mCacheEnable = cacheEnable;
        mCacheUrl = cacheUrl;
    }

    @Override
    public void onComplete() {
        //do nothing
    }

    @Override
    public void onSubscribe(Disposable d) {
        if(!NetStatusUtil.isNetworkAvailable(mContext)){
            d.dispose();
            if(mCacheEnable){
                String json = CacheManager.getInstance(mContext.getApplicationContext()).get(mCacheUrl);
                if(TextUtils.isEmpty(json)){
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onError(new Throwable("no net, please check"));
                        }
                    });
                }else{
                    Gson gson = new Gson();
                    // Reads T from the direct generic superclass, e.g. an anonymous new
                    // LDSubscriber<Foo>(ctx){} yields Foo; this needs the immediate subclass to
                    // give T as a plain class.
                    Class clazz = (Class) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    try{
                        final Object data = gson.fromJson(json,clazz);
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onRequestSuccess((T) data);
                                // onComplete is called by hand here because the disposed upstream
                                // will send no events.
                                onComplete();
                            }
                        });
                    }catch (final Exception e){
                        e.printStackTrace();
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(e);
                            }
                        });
                    }

                }
            }else{
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onError(new Throwable("no net, please check"));
                    }
                });
            }

        }
    }

    @Override
    public void onNext(final T data) {

        // Replies that are null or not BaseData are dropped with no callback at all.
        if (data == null || !(data instanceof BaseData)) {
            return;
        }
        BaseData base = (BaseData) data;
        Result result = base.getResult();

        if (result == null) {
            onError(new Throwable("request return exception ! result = null"));
            return;
        }

        if (result.getErrno() == 0) {
            onRequestSuccess(data);
            // The cache write runs on the disk IO executor, off the calling thread; an empty cache
            // URL skips it.
            if(mCacheEnable && !TextUtils.isEmpty(mCacheUrl)) {
                AppExecutors.getDiskIOExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        CacheManager.getInstance(mContext).put(mCacheUrl, new Gson().toJson(data));
                    }
                });
            }
            return;
        }

        switch (result.getErrno()) {
            // errno 110400 logs the user out instead of reporting onRequestError.
            case 110400:
                //退出登录
                UserManager.getInstance().logout(mContext, true);
                break;
            default:
                onRequestError(result.getErrno(), result.getErrmsg());
        }
    }

    @Override
    public abstract void onError(Throwable throwable);

    public abstract void onRequestSuccess(T data);

    public abstract void onRequestError(int errorCode, String errorMsg);
}
