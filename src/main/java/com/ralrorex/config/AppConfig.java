/*
 * Holds the app's service endpoints and local paths as mutable static strings, and builds
 * credential values from a literal prefix plus a string resource read through a Context.
 */
package com.ralrorex.config;

import android.content.Context;

/**
 * 应用程序配置类：服务地址及密钥
 */
public class AppConfig {

    /**
     * The host part comes from the luedong.server system property and falls back to a built-in
     * default when that property is unset.
     */
    public  static String serviceUrl = System.getProperty("luedong.server", "http://video.example") + "/service";

    public  static String privateUrl = System.getProperty("luedong.server", "http://video.example") + "/private";

    public  static String picUrl = System.getProperty("luedong.server", "http://img.example") + "/qapic/0/20160831184632-644427398/0";

    public static String publishVideoTipsKey = "publish_video_tips";

    public static String localImageDir = "/sdcard/com.example.qagroup/ldimg";

    public static String searchPicUrl = System.getProperty("luedong.server", "http://qa.example") + "/activities/app/search-pic";

    /**
     * Unlike the other URLs, this one ignores the system property, and it ends with an ampersand
     * so that query parameters can be appended.
     */
    public static String suggestionUrl = "http://sugg.search.qa.example/sugg/ajaj_json.jsp?type=qa&ret_type=ret_jsonp&";
    /**
     * Needs a non-null Context, and each of these getters reads its second half from the string
     * resources on every call.
     */
    public static String getWeixinAppId(Context context) {
        return "WEIXIN_APPID_PART" + context.getString(R.string.WEIXIN_APPID_TWO);
    }

    public static String getWeixinSecret(Context context) {
        return "WEIXIN_SECRET_PART" + context.getString(R.string.WEIXIN_SECRET_TWO);
    }

    public static String getSogoSecret(Context context) {
        return "APP_SECRET_PART" + context.getString(R.string.SOGO_SECRET_TWO);
    }
}
