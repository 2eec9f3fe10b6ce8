/*
 * An OkHttp callback base that parses a JSON response body into the type a subclass binds to T,
 * then hands it to onSuccess, or calls onError on a transport or parse failure. onResponse first
 * parses the body as plain BaseData to read the result errno. Errno 110400 logs the user out and
 * stops there. When the typed parse yields nothing, errno 1001000 goes to the overridable
 * onResponse(BaseData) hook instead of onError. A non-empty String request tag is the key for
 * timing request end and parse in SGPerformanceManager. getCacheData replays a cached body for a
 * URL through the same typed parse, using the context from setContext.
 */
package com.evrovan.groupwenwen.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpRequestCallBack<T extends BaseData> implements Callback {

    private boolean mIsCacheFirst = false;      //是否采用缓存机制
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * T is read from the generic superclass, so this works only when the runtime class directly
     * extends HttpRequestCallBack with a concrete type, e.g. new HttpRequestCallBack<Foo>(){};
     * otherwise the casts before the try throw. Gson failures are logged and give null instead of
     * propagating.
     */
    protected T getEntityData(String json) {

        Gson gson = new Gson();
        T entity;

        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> cls = (Class<T>) pt.getActualTypeArguments()[0];

        try {
            entity = gson.fromJson(json, cls);
        } catch (Exception e) {
            SGLog.logMessage("HttpRequestCallBack:getEntityData() Json Parse Exception=" + e.getMessage());
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    public void useCacheFirst(boolean flag){
        mIsCacheFirst = flag;
    }

    public boolean isCacheFirst(){
        return mIsCacheFirst;
    }

    public abstract void onError(IOException e);

    public abstract void onSuccess(T data);

    /**
     * Returns true only for a non-empty cached body; CacheManager gives "" for an empty key and
     * null on a miss, and isEmpty treats both as no cache.
     */
    public boolean hasCache(String url) {
        String json = CacheManager.getInstance(getContext()).get(url);
        if(!TextUtils.isEmpty(json)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing on a miss or a parse failure, and never calls onError, so callers cannot tell a
     * miss from a hit without hasCache.
     */
    public void getCacheData(String url){
        String json = CacheManager.getInstance(getContext()).get(url);
        if (!TextUtils.isEmpty(json)) {
            try {
                T entity = getEntityData(json);
                if (entity != null) {
                    onSuccess(entity);
                }
            } catch (Exception e) {
                SGLog.logMessage("HttpRequestCallBack:onResponse() Json Parse Exception=" + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SGLog.logMessage("HttpRequestCallBack: onFailure()");
        onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        SGLog.logInfo("HttpRequestCallBack url:\r\n"+response.request().url().toString());
        // The body can be read only once, so the whole string is kept in json and parsed twice
        // below.
        String json = response.body().string();

        Object tag = response.request().tag();
        if(tag!=null && tag instanceof String && !TextUtils.isEmpty((String)tag)){
            SGPerformanceManager.endRequest( (String)tag, json.getBytes().length);
            SGPerformanceManager.startParse( (String)tag);
        }

        BaseData baseData = null;
        T entity = null;

            try {
                // This parse only inspects the result errno; pretty printing affects only the
                // logged copy.
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                baseData = gson.fromJson(json, BaseData.class);
                SGLog.logInfo("HttpRequestCallBack success response:\r\n" + gson.toJson(baseData));

                //判断是否返回错误码110400，如果是则退出账号
                if (baseData != null && baseData.getResult() != null) {
                    // Returning here means neither onSuccess nor onError is called for this
                    // request.
                    if (baseData.getResult().getErrno() == 110400) {
                        UserManager.getInstance().logout(mContext,true);
                        return;
                    }
                }

                entity = getEntityData(json);

                if(tag!=null && tag instanceof String && !TextUtils.isEmpty((String)tag)){
                    SGPerformanceManager.endParse( (String)tag);
                }
            } catch (JsonParseException e) {
                SGLog.logMessage("HttpRequestCallBack:onResponse() Json Parse JsonParseException=" + e.getMessage());
            } catch (Exception e) {
                SGLog.logMessage("HttpRequestCallBack:onResponse() Json Parse Exception=" + e.getMessage());
            }

            // Parse exceptions above are swallowed, so a null entity covers both an unparsable
            // body and a failed typed parse; onError then gets an IOException with no message.
            if (entity != null) {
                String url = response.request().url().toString();
                onSuccess(entity);
            } else {
                SGLog.logMessage("HttpRequestCallBack:onResponse() Json Parse Entity= null");
                if(baseData!=null && baseData.getResult()!=null && baseData.getResult().getErrno() == 1001000){
                    onResponse(baseData);
                }else {
                    onError(new IOException());
                }
            }
    }

    /**
     * Empty by default; subclasses override it to handle errno 1001000 responses that have no
     * typed entity.
     */
    public void onResponse(BaseData response){

    }
}
