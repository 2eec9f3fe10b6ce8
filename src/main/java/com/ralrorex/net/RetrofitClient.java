/*
 * Builds and holds the app's shared HTTP stack as a lazily created singleton. init sets the base
 * URL and builds an OkHttp client that passes every request through HeaderInterceptor. It wraps
 * that client in Retrofit with Gson conversion and RxJava 2 call adaptation, then creates the
 * RequestService proxy. init must run before getOkHttpClient or getRequestService, which return
 * null until then; it also restores the saved login mode so token lookups start with the previous
 * session's helper. Separate factory methods build one-off clients: a plain one with no
 * interceptors, and an upload one that reports progress.
 */
package com.ralrorex.net;

import android.content.Context;

import com.ralrorex.net.interceptor.HeaderInterceptor;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.SharedPreferencesUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private OkHttpClient okHttpClient;
    private RequestService requestService;
    private Retrofit retrofit;

    /**
     * The JVM loads Holder, and so constructs the instance, only on the first getInstance call,
     * giving lazy creation through class initialization without explicit locking.
     */
    private static class Holder {
        private final static RetrofitClient instance = new RetrofitClient();
    }

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return Holder.instance;
    }

    /**
     * Calling init again rebuilds the client, Retrofit and service and replaces the fields; anyone
     * still holding the old service keeps using the old client.
     */
    public void init(final Context context) {
        UrlManager.initBaseUrl();
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .addInterceptor(new HeaderInterceptor(context))
                .build();
        // Retrofit rejects a base URL whose path does not end in '/', so one is appended to the
        // value initBaseUrl just set.
        final String reqUrl = UrlManager.getBaseUrl() + '/';
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(reqUrl)
                .build();
        requestService = retrofit.create(RequestService.class);
        restoreLoginMode(context);
    }

    private void restoreLoginMode(Context context) {
        // Only a positive stored mode is applied; -1 (nothing stored) and 0 are skipped, leaving
        // AccessTokenManager to read the mode itself on its first token call.
        int lastLoginMode = SharedPreferencesUtils.getDefaultInt(context, "login_mode", -1);
        if (lastLoginMode > 0) {
            AccessTokenManager.setLoginMode(lastLoginMode);
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    /**
     * Same timeouts, retry and redirect settings as init's client but without HeaderInterceptor,
     * so its requests carry no cookie or device headers.
     */
    public OkHttpClient createPlainOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .build();
    }

    /**
     * Builds a fresh client and Retrofit on every call so each upload has its own listener. The
     * progress interceptor is added before HeaderInterceptor, so OkHttp runs it first. It reads
     * the current base URL, so UrlManager.initBaseUrl must already have run, normally through
     * init.
     */
    public RequestService createUploadService(Context context, final UploadListener uploadListener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .addInterceptor(new UpLoadProgressInterceptor(uploadListener))
                .addInterceptor(new HeaderInterceptor(context))
                .build();
        final String reqUrl = UrlManager.getBaseUrl() + '/';
        Retrofit uploadRetrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(reqUrl)
                .build();
        return uploadRetrofit.create(RequestService.class);
    }
}
