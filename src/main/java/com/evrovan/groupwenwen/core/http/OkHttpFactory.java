/*
 * Builds a new OkHttpClient with 30-second connect, write and read timeouts, retry on connection
 * failure, redirects followed, and an in-memory cookie jar. Each call creates its own cookie
 * store, so clients from separate calls share no cookies.
 */
package com.evrovan.groupwenwen.core.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpFactory {
    public static OkHttpClient create(){
        // Cookies are keyed by the exact HttpUrl, path and query included, so they are sent back
        // only to that same URL; each response replaces the stored list for its URL.
        final Map<HttpUrl, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
        return  new OkHttpClient().newBuilder().connectTimeout(30000, TimeUnit.MILLISECONDS).writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).followRedirects(true).cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // Returns an empty list rather than null when nothing is stored for the
                        // URL.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).build();
    }
}
