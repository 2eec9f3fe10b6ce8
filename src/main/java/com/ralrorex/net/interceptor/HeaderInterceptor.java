/*
 * Adds a login cookie, user agent, device identifiers and API and app version headers to each
 * request passing through the OkHttp client it is installed on.
 */
package com.ralrorex.net.interceptor;

import android.content.Context;

import com.ralrorex.net.NetHelper;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String imei;
    private String imsi;
    private Context context;

    /**
     * Device identifiers are read once here, while the cookie, user agent and app version are read
     * on each request, so a login change applies to the very next call.
     */
    public HeaderInterceptor(Context context) {
        this.imei = DeviceUtil.getImei(context);
        this.imsi = DeviceUtil.getImsi(context);
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String cookie = AccessTokenManager.getCookie(context);
        final String userAgent = NetHelper.getUserAgent(context);

        Request orig = chain.request();
        Request.Builder builder = orig.newBuilder();
        // addHeader appends, so a same-named header already present on the original request is
        // kept alongside the added one.
        builder.addHeader("cookie", cookie);
        builder.addHeader("Content-Encoding", "gzip");
        builder.addHeader("User-Agent", userAgent);
        builder.addHeader("IMEI", imei);
        builder.addHeader("IMSI", imsi);
        builder.addHeader("ApiVersion", "11");
        builder.addHeader("AppVersion", AppUtil.getVersionName(context));
        return chain.proceed(builder.build());
    }


}
