/*
 * Builds and sends the app's HTTP requests through one OkHttpClient held by a single eagerly
 * created instance. GET calls are handed to the network executor, which resolves the path through
 * UrlManager, attaches a cookie chosen by the stored login mode plus device and version headers,
 * optionally delivers cached data first, and enqueues the call with the caller's callback. POST
 * calls pick a URL-encoded or multipart body by path, while uploads build multipart bodies with
 * image parts on a Worker thread. Each request that carries headers reads device values from
 * TinkerApplicationLike's phone device, so that application object must exist before such a
 * request is made.
 */
package com.evrovan.groupwenwen.core.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.model.distinct.QQWTAccessToken;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.model.distinct.WeixinAccessToken;
import com.ralrorex.net.UrlManager;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ChannelUtil;
import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.StringUtils;
import com.ralrorex.util.Worker;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceManager;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;


/**
 * OKHttp接口层的抽象
 * */
public class HttpClient {

    /**
     * Created when the class loads, so the OkHttpClient below is built once and shared by every
     * caller of getInstance.
     */
    private static final HttpClient instance = new HttpClient();
    /**
     * Media type for uploads outside the article/answer paths in uploadMultipart; those paths pick
     * an image type per file instead.
     */
    private static final MediaType fileMediaType = MediaType.parse("file");

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");


    /**
     * Single client from OkHttpFactory; every enqueue in this class goes through it and shares its
     * dispatcher and connection pool.
     */
    private OkHttpClient client;

    /**
     * Private so the static instance stays the only one.
     */
    private HttpClient() {
        this.client = OkHttpFactory.create();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    // 工具类，组装参数
    public void enqueueGet(String url, RequestParams params, Callback callback) {
        // Appends the params query string verbatim, with no UrlManager resolution, cookie or
        // device headers; OkHttp rejects the URL if it is not an absolute http or https URL.
        String p = url;
        if (params != null)
            p += params.toQueryString();
        Request r = new Request.Builder().url(p).build();
        this.client.newCall(r).enqueue(callback);
    }


    /**
     * Same as getWithCookieAsync with a null tag, so no performance measurement is started.
     */
    public void getWithCookieCache(final Context context, final String url, RequestParams params, HttpRequestCallBack callBack, boolean useCacheFirst) {
        getWithCookieAsync(context, url, params, callBack, useCacheFirst, null);
    }

    /**
     * Returns at once; cookie lookup, device reads and request building run on the network
     * executor instead of the caller's thread, and the OkHttp call is enqueued from there.
     */
    public void getWithCookieAsync(final Context context, final String url, final RequestParams params, final HttpRequestCallBack callBack, final boolean useCacheFirst, final Object tag) {
        AppExecutors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                executeGet(context, url, params, callBack, useCacheFirst, tag);
            }
        });
    }

    private void executeGet(Context context, String url, RequestParams params, HttpRequestCallBack callBack, boolean useCacheFirst, Object tag) {


        // Timing covers only request assembly and enqueueing, not the network round trip.
        long start = System.currentTimeMillis();

        // Turns the caller's path into a full URL; buildUrl then appends the query string.
        String resolvedUrl = UrlManager.resolveUrl(url);

        String cookie = getCookie(context);

        // An empty cookie is only logged; the request still goes out with an empty cookie header.
        if (TextUtils.isEmpty(cookie))
            SGLog.logMessage("HttpClient:Cookie=null;url=" + url);

        // Same header set as postWithCookie; uploadMultipart sends it without AppVersion. Header
        // values must be non-null for OkHttp, which is why getImei and getImsi substitute
        // placeholders.
        Request request = new Request.Builder()
                .addHeader("cookie", cookie)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("User-Agent", getUserAgent(context))
                .addHeader("IMEI", getImei())
                .addHeader("IMSI", getImsi())
                .addHeader("ApiVersion", "11")
                .addHeader("AppVersion", AppUtil.getVersionName(context))//应用version
                .url(buildUrl(resolvedUrl, params))
                .tag(tag)
                .build();

        // Context and cache mode are set on the callback before it is asked about cache or
        // enqueued.
        callBack.setContext(context);
        callBack.useCacheFirst(useCacheFirst);

        // The cache key is the full URL including the query. When cached data is delivered here,
        // the network call below is still enqueued.
        if (callBack.isCacheFirst() && callBack.hasCache(request.url().toString())) {
            callBack.getCacheData(request.url().toString());
        }
        // Only a non-empty String tag starts a measurement keyed by that tag; the same tag object
        // is also attached to the OkHttp request.
        if (tag != null && tag instanceof String && !TextUtils.isEmpty((String) tag)) {
            SGPerformanceManager.startRequest((String) tag);
        }
        // HttpRequestCallBack is passed as the OkHttp Callback, so results arrive on OkHttp's
        // dispatcher thread.
        client.newCall(request).enqueue(callBack);

        long used = (System.currentTimeMillis() - start);
        Log.d("HttpClient", "getWithCookie: use:" + used + "ms");
    }


    /**
     * Network-first, untagged GET.
     */
    public void getWithCookie(final Context context, final String url, RequestParams params, final HttpRequestCallBack callBack) {
        getWithCookieCache(context, url, params, callBack, false);
    }

    /**
     * Network-first GET whose tag, when non-empty, starts performance tracking in executeGet.
     */
    public void getWithCookieTag(final Context context, final String url, RequestParams params, HttpRequestCallBack callBack, String tag) {
        getWithCookieAsync(context, url, params, callBack, false, tag);
    }


    /**
     * Unlike the GET paths, this builds the request on the caller's thread; only the network call
     * is asynchronous.
     */
    public void postWithCookie(Context context, String url, Map<String, String> formData, HttpRequestCallBack callback) {
        Log.d("HttpClient", "postWithCookie: ....1111");
        RequestBody requestBody;
        // Paths UrlManager marks as raw get a URL-encoded form body; all others get
        // multipart/form-data with one text part per entry. A null map gives an empty body of the
        // chosen kind.
        if (UrlManager.isRawPath(url)) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            if (formData != null) {
                for (String key : formData.keySet()) {
                    bodyBuilder.add(key, formData.get(key));
                }
            }
            requestBody = bodyBuilder.build();
        } else {
            MultipartBody.Builder mbBuilder = new MultipartBody.Builder();
            mbBuilder.setType(MultipartBody.FORM);
            if (formData != null) {
                for (String key : formData.keySet()) {
                    mbBuilder.addFormDataPart(key, formData.get(key));
                }
            }
            requestBody = mbBuilder.build();
        }

        String cookie = getCookie(context);

        if (TextUtils.isEmpty(cookie))
            SGLog.logMessage("HttpClient:Cookie=null;url=" + url);

        // Resolved only after the raw-path check, which therefore sees the caller's original path.
        url = UrlManager.resolveUrl(url);


        // buildUrl with null params returns the resolved URL unchanged; form fields travel only in
        // the body.
        Request r = new Request.Builder()
                .addHeader("cookie", cookie)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("User-Agent", getUserAgent(context))
                .addHeader("IMEI", getImei())
                .addHeader("IMSI", getImsi())
                .addHeader("ApiVersion", "11")
                .addHeader("AppVersion", AppUtil.getVersionName(context))//应用version
                .url(buildUrl(url, null)).post(requestBody).build();

        // The context is set before enqueueing so it is in place before any response can arrive.
        callback.setContext(context);
        this.client.newCall(r).enqueue(callback);
    }

    /**
     * Replaces a null value with "NOIMEI" so the IMEI header always has a value.
     */
    private String getImei() {
        String imsi = TinkerApplicationLike.getApplicationLike().getPhoneDevice().getIMEI();
        if (imsi == null)
            imsi = "NOIMEI";
        return imsi;
    }

    /**
     * Replaces a null value with "NOIMSI" so the IMSI header always has a value.
     */
    private String getImsi() {
        String imsi = TinkerApplicationLike.getApplicationLike().getPhoneDevice().getIMSI();
        if (imsi == null)
            imsi = "NOIMSI";
        return imsi;
    }

    private String buildUrl(String url, RequestParams params) {
        String p = url;
        if (params != null)
            p += params.toQueryString();
        return p;
    }

    /**
     * Result has the form encoded device name, ",Android " plus OS, then "," plus the network type
     * name; for example device "ABC", OS "13" and network "WIFI" give "ABC,Android 13,WIFI". The
     * network type is read twice, once for the log and once for the value.
     */
    private String getUserAgent(Context context) {
        SGLog.logMessage("getUserAgent=" + NetStatusUtil.getNetTypeName(context));
        return encodeDeviceName(TinkerApplicationLike.getApplicationLike().getPhoneDevice().getDeviceName()) +
                ",Android " + TinkerApplicationLike.getApplicationLike().getPhoneDevice().getOS() +
                "," + NetStatusUtil.getNetTypeName(context);
    }


    /**
     * Matches only tags of the exact form <img src="..."> or <img src="..."/>, with src as the
     * sole attribute; tags with other attributes are not matched. Sources come back in document
     * order, and an empty src is dropped because fromIndex then equals toIndex.
     */
    private List<String> extractImageUrls(String htmlText) {
        Pattern p = Pattern.compile("<img src=\"[^\"]*\"\\s*(/)?>");
        Matcher m = p.matcher(htmlText);
        StringBuffer result = new StringBuffer();

        List<String> names = new ArrayList<>();
        while (m.find()) {
            m.appendReplacement(result, "");

            String str = m.group();

            if (str.contains("img") && str.contains("src=")) {
                // Example: for <img src="a.png"/>, fromIndex lands just past src=" and toIndex at
                // the following quote, giving a.png.
                int fromIndex = str.indexOf("src=\"") + 5;
                int toIndex = str.indexOf("\"", fromIndex);
                if (fromIndex < toIndex)
                    names.add(str.substring(fromIndex, toIndex));
            }
        }
        return names;
    }

    /**
     * Returns at once; building and enqueueing run on Worker, and any exception thrown there is
     * passed to callback.onError as an IOException carrying only the original message.
     */
    public void uploadMultipart(final Context context, final String url, Map<String, String> formData, List<String> pics, String fileKey, HttpRequestCallBack callback) throws IOException {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MultipartBody.Builder mbBuilder = new MultipartBody.Builder();
                    mbBuilder.setType(MultipartBody.FORM);
                    // Every form entry goes in as a text part, including "content" itself.
                    for (String key : formData.keySet()) {
                        mbBuilder.addFormDataPart(key, formData.get(key));
                    }

                    List<String> imgNames = null;
                    // Content is scanned only when it contains "<img"; otherwise imgNames stays
                    // null and the article/answer branch attaches no files.
                    String content = formData.get("content");
                    if (!TextUtils.isEmpty(content) && content.contains("<img")) {
                        imgNames = extractImageUrls(content);
                    }


                    // For these four article/answer paths, the i-th pics entry is paired with the
                    // i-th image source in content, and that source picks the MIME type and part
                    // filename. So pics must follow the image order in content; an entry without a
                    // matching source throws and ends in onError.
                    if (url.equals("/submit/ldapp/article/publish") || url.equals("/submit/ldapp/article/modify")
                            || url.equals("/submit/ldapp/answer/publish") || url.equals("/submit/ldapp/answer/modify")) {
                        if (pics != null && imgNames != null && imgNames.size() > 0) {
                            // index also advances for empty entries, keeping positions aligned
                            // with imgNames; skipped entries leave a gap in the uploadN numbering.
                            int index = 0;
                            for (String fileName : pics) {
                                File payloadFile = new File(fileName);
                                if (!TextUtils.isEmpty(fileName))//有图片时
                                {
                                    RequestBody fileBody = null;

                                    String name = imgNames.get(index);

                                    String mType = "image/webp";
                                    String apiFileName = "upload" + index + ".webp";

                                    // The type is chosen by substring of the source URL, checked
                                    // in the order gif, png, jpg/jpeg, bmp, webp. For example,
                                    // "pic.png.gif" at index 2 is sent as image/gif named
                                    // "upload2.gif", and a name with none of these stays
                                    // image/webp.
                                    if (name.toLowerCase().contains("gif")) {
                                        mType = "image/gif";
                                        apiFileName = "upload" + index + ".gif";
                                    } else if (name.toLowerCase().contains("png")) {
                                        mType = "image/png";
                                        apiFileName = "upload" + index + ".png";
                                    } else if (name.toLowerCase().contains("jpg") || name.toLowerCase().contains("jpeg")) {
                                        mType = "image/jpeg";
                                        apiFileName = "upload" + index + ".jpg";
                                    } else if (name.toLowerCase().contains("bmp")) {
                                        mType = "image/bmp";
                                        apiFileName = "upload" + index + ".bmp";
                                    } else if (name.toLowerCase().contains("webp")) {
                                        mType = "image/webp";
                                        apiFileName = "upload" + index + ".webp";
                                    }

                                    // OkHttp reads the file when it writes the request, so the
                                    // file must still exist after this method returns.
                                    fileBody = RequestBody.create(MediaType.parse(mType),
                                            payloadFile);

                                    mbBuilder.addFormDataPart(
                                            fileKey,//参数，file
                                            apiFileName,//图片名称，扩展名与图片格式对应
                                            fileBody);
                                }
                                index++;
                            }
                        }
                    } else {
                        // Other paths attach every non-empty pics entry with the generic media
                        // type and a null filename, so the part carries no filename.
                        if (pics != null) {
                            for (String fileName : pics) {
                                File payloadFile = new File(fileName);
                                if (!TextUtils.isEmpty(fileName))//有图片时
                                {
                                    RequestBody fileBody = RequestBody.create(fileMediaType,
                                            payloadFile);
                                    mbBuilder.addFormDataPart(
                                            fileKey,
                                            null,
                                            fileBody);
                                }
                            }
                        }
                    }


                    RequestBody requestBody = mbBuilder.build();

                    // Cookie and URL are computed on the Worker thread at send time. The resolved
                    // URL gets no query string, and no AppVersion header is added.
                    String cookie = getCookie(context);
                    String resolvedUrl = UrlManager.resolveUrl(url);


                    Request r = new Request.Builder()
                            .addHeader("cookie", cookie)
                            .addHeader("Content-Encoding", "gzip")
                            .addHeader("User-Agent", getUserAgent(context))
                            .addHeader("IMEI", getImei())
                            .addHeader("IMSI", getImsi())
                            .addHeader("ApiVersion", "11")
                            .url(resolvedUrl).post(requestBody).build();

                    callback.setContext(context);
                    client.newCall(r).enqueue(callback);
                } catch (Exception e) {
                    callback.onError(new IOException(e.getMessage()));
                }


            }
        });
    }


    /**
     * URL-encodes the trimmed name as UTF-8 only when it contains non-ASCII characters, detected
     * by its default-charset byte length exceeding its char length. For example, "ABC" is 3 chars
     * and 3 bytes and stays as is, while a name with a multibyte character is encoded. If encoding
     * throws, the empty string is returned.
     */
    private String encodeDeviceName(String deviceName) {
        String trimmed = StringUtils.trimSpaces(deviceName);

        String out = "";

        if (trimmed.length() < trimmed.getBytes().length) {
            try {
                out = URLEncoder.encode(trimmed, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            out = trimmed;
        return out;


    }

    /**
     * The login mode stored in default preferences picks the builder: 3 buildSogouCookie, 0
     * buildCommonCookie, 1 buildQQCookie, 2 buildWeixinCookie. -1, meaning nothing is stored, and
     * any other value give an empty cookie. Each token builder casts the loaded token to its own
     * type, so the stored mode and the stored token must match.
     */
    private String getCookie(Context context) {
        int mode = SharedPreferencesUtils.getDefaultInt(context, "login_mode", -1);
        String cookie = "";
        Object o = AccessTokenManager.loadToken(context);
        switch (mode) {
            case 3:
                cookie = buildSogouCookie(o);
                break;
            case 0:
                cookie = buildCommonCookie();
                break;
            case 1:
                cookie = buildQQCookie(o);
                break;
            case 2:
                cookie = buildWeixinCookie(o);
                break;
            default:
                break;
        }
        // 不输出含登录令牌的cookie内容
        SGLog.logMessage("http cookie mode=" + mode);
        return cookie;
    }

    /**
     * Cookie without login: run_lt=0 followed by source, version, raw and current channel, device
     * id and device serial, each written as "key=value;".
     */
    private String buildCommonCookie() {
        String cookie = "";
        String run_lt = 0 + "";
        cookie += "run_lt=" + run_lt + ";";
        //fr标志来源,android
        String fr = "android_new";
        cookie += "fr=" + fr + ";";
        //ver版本号
        String ver = AppUtil.getVersionName(TinkerApplicationLike.getApplicationLike().getApplication());
        cookie += "ver=" + ver + ";";
        //rawch渠道号
        String rawChannel = ChannelUtil.getRawChannel(TinkerApplicationLike.getApplicationLike().getApplication());
        cookie += "rawch=" + rawChannel + ";";
        //curch渠道号
        cookie += "curch=" + ChannelUtil.getDefaultChannel(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
        //device_id
        cookie += "device_id=" + DeviceUtil.getDeviceId(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
        //ld_mid
        cookie += "ld_mid=" + DeviceUtil.getDeviceSerial(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";

        return cookie;
    }

    /**
     * Returns "" when no token is stored. Otherwise run_lt=2 and the token's accessToken and
     * openId come first, followed by the same fields as buildCommonCookie.
     */
    private String buildQQCookie(Object o) {
        String cookie = "";
        if (o != null) {
            QQWTAccessToken data = (QQWTAccessToken) o;
            String run_lt = 2 + "";
            cookie += "run_lt=" + run_lt + ";";
            //accessToken QQ登录令牌
            cookie += "accessToken=" + data.getAccess_token() + ";";
            //openId QQ登录openId
            cookie += "openId=" + data.getOpenid() + ";";
            //fr标志来源,android
            String fr = "android_new";
            cookie += "fr=" + fr + ";";
            //ver版本号
            String ver = AppUtil.getVersionName(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "ver=" + ver + ";";
            //rawch渠道号
            String rawChannel = ChannelUtil.getRawChannel(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "rawch=" + rawChannel + ";";
            //curch渠道号
            cookie += "curch=" + ChannelUtil.getDefaultChannel(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //device_id
            cookie += "device_id=" + DeviceUtil.getDeviceId(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //ld_mid
            cookie += "ld_mid=" + DeviceUtil.getDeviceSerial(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";

        }
        return cookie;
    }

    /**
     * Returns "" when no token is stored. Otherwise run_lt=3 and the access, refresh and open ids
     * come first, followed by the common fields.
     */
    private String buildWeixinCookie(Object o) {
        String cookie = "";
        if (o != null) {
            WeixinAccessToken data = (WeixinAccessToken) o;
            String run_lt = 3 + "";
            cookie += "run_lt=" + run_lt + ";";
            //accessToken 微信登录令牌
            cookie += "access_token=" + data.getAccess_token() + ";";
            //refresh_token 微信登录刷新令牌
            cookie += "refresh_token=" + data.getRefresh_token() + ";";
            //openid 微信登录openId
            cookie += "openid=" + data.getOpenid() + ";";
            //fr标志来源,android
            String fr = "android_new";
            cookie += "fr=" + fr + ";";
            //ver版本号
            String ver = AppUtil.getVersionName(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "ver=" + ver + ";";
            //rawch渠道号
            String rawChannel = ChannelUtil.getRawChannel(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "rawch=" + rawChannel + ";";
            //curch渠道号
            cookie += "curch=" + ChannelUtil.getDefaultChannel(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //device_id
            cookie += "device_id=" + DeviceUtil.getDeviceId(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //ld_mid
            cookie += "ld_mid=" + DeviceUtil.getDeviceSerial(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
        }
        return cookie;
    }

    /**
     * Returns "" when no token is stored. Otherwise run_lt=7 and sgid come first, followed by the
     * common fields.
     */
    private String buildSogouCookie(Object o) {
        String cookie = "";
        if (o != null) {
            SogouAccessToken data = (SogouAccessToken) o;
            String run_lt = 7 + "";
            cookie += "run_lt=" + run_lt + ";";
            //sgid 搜狗登录令牌
            cookie += "sgid=" + data.getSgid() + ";";
            //fr标志来源,android
            String fr = "android_new";
            cookie += "fr=" + fr + ";";
            //ver版本号
            String ver = AppUtil.getVersionName(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "ver=" + ver + ";";
            //rawch渠道号
            String rawChannel = ChannelUtil.getRawChannel(TinkerApplicationLike.getApplicationLike().getApplication());
            cookie += "rawch=" + rawChannel + ";";
            //curch渠道号
            cookie += "curch=" + ChannelUtil.getDefaultChannel(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //device_id
            cookie += "device_id=" + DeviceUtil.getDeviceId(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";
            //ld_mid
            cookie += "ld_mid=" + DeviceUtil.getDeviceSerial(TinkerApplicationLike.getApplicationLike().getApplication()) + ";";

        }
        return cookie;
    }

}
