/*
 * Holds the passport service endpoint URLs as mutable static strings, first built at class load
 * from a base address chosen by PUBLIC_ONLINE and later rebuilt by refConfigUrl from values kept
 * in UploadConfigPrefs. The login and registration managers read these fields each time they build
 * a request, so refConfigUrl has to run before those requests for the stored addresses to be used.
 * Fields that refConfigUrl does not reassign keep their class-load values for the life of the
 * process.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.prefs.UploadConfigPrefs;

public class PassportInternalConstant {
	//线上版本为true;内部调试需要发布版本为false
    public static boolean PUBLIC_ONLINE = true;
    //开发调试时为true,发布为false
    public static boolean DEBUG = false;

    /**
     * Both online bases read the same "luedong.server" system property, so when it is set the
     * HTTPS and HTTP bases become identical; only the defaults differ. The trailing "/" lets every
     * path below be appended without a leading slash.
     */
    public static String HTTPS_ONLINE_IP = System.getProperty("luedong.server", "https://account.example") + "/";//线上地址
    public static String HTTP_ONLINE_IP = System.getProperty("luedong.server", "https://m.account.example") + "/";//线上地址
    public static String DEV_IP =  "http://sdkdev.passport.example:8090/";//开发地址
    /**
     * Evaluated once during class initialisation, so flipping PUBLIC_ONLINE later has no effect on
     * any derived URL until refConfigUrl recomputes them.
     */
    public static String HTTPS_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTPS_ONLINE_IP : DEV_IP;
    public static String HTTP_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTP_ONLINE_IP : DEV_IP;

    public static String PASSPORT_URL_AUTH_QQ = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/qq";
    public static String PASSPORT_URL_AUTH_WEIBO = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/sina";
    public static String PASSPORT_URL_AUTH_WEIXIN = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/weixin";
    public static String PASSPORT_URL_AUTH_MI = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/xiaomi";
    /**
     * Ends in a slash so a provider name can be appended directly, as the Huawei URL does next.
     */
    public static String PASSPORT_URL_AUTH_OTHER = HTTPS_PASSPORT_BASE_URL + "connect/sso/afterauth/";
    public static String PASSPORT_URL_AUTH_HUAWEI = PASSPORT_URL_AUTH_OTHER + "huawei";

    /**
     * The query string stops at "provider=", so each provider URL appends its name plus
     * "&client_id=", and the caller must append the client id itself.
     */
    public static String HTTPS_PASSPORT_WAP_URL = HTTPS_PASSPORT_BASE_URL + "connect/login?type=wap&provider=";
    public static String PASSPORT_URL_WAP_QQ = HTTPS_PASSPORT_WAP_URL + "qq&client_id=";
    public static String PASSPORT_URL_WAP_WEIBO = HTTPS_PASSPORT_WAP_URL + "sina&client_id=";
    public static String PASSPORT_URL_WAP_REN = HTTPS_PASSPORT_WAP_URL + "renren&client_id=";
    public static String PASSPORT_URL_WAP_BAIDU = HTTPS_PASSPORT_WAP_URL + "baidu&client_id=";

    public static String PASSPORT_URL_LOGOUT = HTTPS_PASSPORT_BASE_URL + "mapp/logout";
    public static String PASSPORT_URL_WAP_LOGIN = HTTPS_PASSPORT_BASE_URL + "wap/login";//wap登录地址(手机号码or邮箱账号)
    public static String PASSPORT_URL_GETVERIFYCODE = HTTPS_PASSPORT_BASE_URL + "web/sendsms";//获取手机验证码
    public static String PASSPORT_URL_WAP_REGIST = HTTPS_PASSPORT_BASE_URL + "wap/reguser";//手机注册
    public static String PASSPORT_URL_WAP_FINDPSW = HTTPS_PASSPORT_BASE_URL + "wap/findpwd";//手机账号忘记密码
    public static String PASSPORT_URL_GETLOGINCODE = HTTPS_PASSPORT_BASE_URL + "captcha";//获取登录验证码
    public static String PASSPORT_URL_REPORT = HTTPS_PASSPORT_BASE_URL + "mapp/stat/report";//上报日志
    public static String PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/conf/fetch";
    public static String PASSPORT_URL_GETUSERINFO = HTTPS_PASSPORT_BASE_URL + "mapp/userinfo/getuserinfo";
    public static String PASSPORT_URL_SSO_CHECKAPP = HTTPS_PASSPORT_BASE_URL + "mapp/sso/checkapp";
    public static String PASSPORT_URL_SSO_SWAPSGID = HTTPS_PASSPORT_BASE_URL + "mapp/sso/swapsgid";

    /**
     * Declared final, so it is fixed to whichever base was active at class load and refConfigUrl
     * never changes it.
     */
    public static final String PASSPORT_URL_VERIFY_SGID = HTTPS_PASSPORT_BASE_URL + "session/verify_sid";

    public static String PASSPORT_URL_WAP_LOGIN_INDEX = HTTPS_PASSPORT_BASE_URL + "wap/index";
    public static String PASSPORT_URL_WAP_LOGOUT = HTTPS_PASSPORT_BASE_URL + "wap/logout_redirect";

    /**
     * Recomputes both bases from the flags first, then overwrites most endpoints with the
     * addresses stored in UploadConfigPrefs. The MI auth URL, the WAP index and logout URLs and
     * the sgid verify URL are not touched here and keep their class-load values.
     */
    public static void refConfigUrl(Context context) {
        HTTP_PASSPORT_BASE_URL  =PUBLIC_ONLINE ? HTTP_ONLINE_IP : DEV_IP;
        HTTPS_PASSPORT_BASE_URL = PUBLIC_ONLINE ? HTTPS_ONLINE_IP : DEV_IP;

        UploadConfigPrefs uploadConfigPrefs = UploadConfigPrefs.getInstance(context);
        PASSPORT_URL_AUTH_QQ = uploadConfigPrefs.getInterfaceSsoQq();
        PASSPORT_URL_AUTH_WEIBO = uploadConfigPrefs.getInterfaceSsoWeibo();
        PASSPORT_URL_AUTH_WEIXIN = uploadConfigPrefs.getInterfaceSsoWx();
        PASSPORT_URL_AUTH_OTHER = uploadConfigPrefs.getInterfaceSsoOther();
        // Must follow the OTHER assignment so the Huawei URL is derived from the stored prefix
        // rather than the old one.
        PASSPORT_URL_AUTH_HUAWEI = PASSPORT_URL_AUTH_OTHER + "huawei";

        PASSPORT_URL_LOGOUT = uploadConfigPrefs.getInterfaceLogout();
        PASSPORT_URL_WAP_LOGIN = uploadConfigPrefs.getInterfacePpLogin();
        PASSPORT_URL_GETVERIFYCODE = uploadConfigPrefs.getInterfacePpVerifyCode();
        PASSPORT_URL_WAP_REGIST = uploadConfigPrefs.getInterfacePpRegist();
        PASSPORT_URL_GETLOGINCODE = uploadConfigPrefs.getInterfacePpLoginCode();
        PASSPORT_URL_WAP_FINDPSW = uploadConfigPrefs.getInterfacePpFindPsw();
        PASSPORT_URL_REPORT = uploadConfigPrefs.getInterfaceReport();

        PASSPORT_URL_GETUSERINFO = uploadConfigPrefs.getInterfacePpGetuserinfo();

        PASSPORT_URL_SSO_SWAPSGID = uploadConfigPrefs.getInterfaceSsoSwapSgid();
        PASSPORT_URL_SSO_CHECKAPP = uploadConfigPrefs.getInterfaceSsoCheckApp();

        // Only the path of the third-party login URL comes from prefs; the query prefix is
        // appended here and the four provider URLs are rebuilt from it.
        HTTPS_PASSPORT_WAP_URL = uploadConfigPrefs.getInterfacePpThirdLogin() + "?type=wap&provider=";
        PASSPORT_URL_WAP_QQ = HTTPS_PASSPORT_WAP_URL + "qq&client_id=";
        PASSPORT_URL_WAP_WEIBO = HTTPS_PASSPORT_WAP_URL + "sina&client_id=";
        PASSPORT_URL_WAP_REN = HTTPS_PASSPORT_WAP_URL + "renren&client_id=";
        PASSPORT_URL_WAP_BAIDU = HTTPS_PASSPORT_WAP_URL + "baidu&client_id=";

        // Unlike the other endpoints, this one is taken from the freshly recomputed base rather
        // than from prefs, which is why the base has to be reset at the top of the method.
        PASSPORT_URL_DYNASTIC_CONFIG = HTTPS_PASSPORT_BASE_URL + "mapp/conf/fetch";
    }
}
