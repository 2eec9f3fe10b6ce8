/*
 * Static helpers for the window's system bars, keyboard, network state and device details.
 * setTranslucentStatusBar, setImmersiveMode, setImmersiveModeSticky and applyUiVisibility act only
 * when shouldUseDarkStatusBar allows it, which needs API 23 or later and a false result from
 * AppUtil.isMi8 for the application from getApplication. isMiuiOld reads a system property once
 * and caches what it finds in three static flags, so isMiuiDetected gives a real answer only after
 * isMiuiOld has run. Other helpers read bar heights through resources or reflection, derive card
 * ids, match HTTP 403 error messages, forward URLs to VideoUrlCache, show or hide the soft
 * keyboard and check for the main thread.
 */
package com.ralrorex.exoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralrorex.util.AppUtil;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VUtil {
    public static int count = 0;

    /**
     * Filled only by isMiuiOld; miuiChecked makes the property read happen at most once per
     * process.
     */
    private static boolean miuiOldVersion = false;
    private static boolean miuiDetected = false;
    private static boolean miuiChecked = false;

    public static boolean shouldUseDarkStatusBar() {
        // Gate for the system bar helpers: false below API 23 or when AppUtil.isMi8 reports true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isMi8(getApplication());
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setTranslucentStatusBar(Activity activity) {
        // A null activity is ignored.
        if (activity != null && shouldUseDarkStatusBar()) {

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void clearSystemUiFlags(Activity activity) {
        // Passing 0 drops every system UI flag, including those set by setImmersiveMode.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }

    public static void setImmersiveMode(Activity activity) {
        if (shouldUseDarkStatusBar()) {
            // Lets content draw under both bars and hides the status bar; with IMMERSIVE_STICKY, a
            // swipe shows the bars for a short time and they then hide again.
            final int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void setImmersiveModeSticky(Activity activity) {
        if (shouldUseDarkStatusBar()) {
            // Same flag set as setImmersiveMode, so the two calls have the same effect.
            final int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void applyUiVisibility(Activity activity) {
        if (shouldUseDarkStatusBar()) {
            final View decorView = activity.getWindow().getDecorView();
            // MainTabActivity is left as it is; other activities get layout-under-bars flags
            // without hiding the bars, and these replace any earlier visibility value.
            if (!(activity instanceof MainTabActivity)) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public static boolean isMiuiDetected() {
        // Stays false until isMiuiOld has run at least once.
        return miuiDetected;
    }

    public static boolean isMiuiOld() {
        // A failed read is cached as well, because miuiChecked is set on every path.
        if (miuiChecked) {
            return miuiOldVersion;
        }

        BufferedReader in = null;
        String VERSION = null;
        Process process = null;
        try {
            // Reads the first output line of getprop; if exec or the read throws IOException,
            // VERSION stays null and detection counts as negative.
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            VERSION = in.readLine();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d("MIUI", "isMiuiOld: VERSION:" + VERSION);
        // Null, empty or "UNKNOWN" means not detected. For example, "v7" upper-cases to "V7", so
        // both flags become true; "V10" sets detected but leaves old false.
        if (!TextUtils.isEmpty(VERSION) && !"UNKNOWN".equals(VERSION)) {
            String versionName = VERSION.toUpperCase();
            if (versionName.equals("V6") || versionName.equals("V7") || versionName.equals("V8")) {
                miuiOldVersion = true;
            }
            miuiDetected = true;
        } else {
            miuiOldVersion = false;
            miuiDetected = false;
        }
        miuiChecked = true;
        return miuiOldVersion;
    }

    public static void setMiuiStatusBarDark(Activity activity, boolean v) {
        if (activity != null) {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = window.getClass();
            // Any missing class, field or method throws and is swallowed, so windows without these
            // extra flags are left unchanged.
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                int extraFlagTransparent = field.getInt(layoutParams);
                field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int extraFlagDarkMode = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (v) {
                    extraFlagField.invoke(window, extraFlagTransparent | extraFlagDarkMode, extraFlagTransparent | extraFlagDarkMode);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, extraFlagDarkMode);//清除黑色字体
                }
            } catch (Exception e) {

            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context falls back to the application.
        if (context == null) {
            context = getApplication();
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so a device on mobile data alone returns false.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static Application getApplication() {
        // Depends on TinkerApplicationLike having been set up before any caller reaches this.
        return TinkerApplicationLike.getApplicationLike().getApplication();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal dimen id by reflection; any failure is logged and the
            // height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is turned into text and parsed back to get the int resource id.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isHttp403Error(Exception e) {
        String msg;

        msg = e.getMessage();
        // Needs one of the two markers plus "403": "Response code: 403" gives true, "Response
        // code: 404" gives false, and a null message gives false.
        if (msg != null
                && (msg.contains("InvalidResponseCodeException") || msg
                .contains("Response code")) && msg.contains("403")) {
            return true;
        }

        return false;
    }

    public static boolean isNumeric(String str) {
        // Null and empty give false; a sign or decimal point gives false, so "-5" is not numeric.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries videoId first, then id, then the context hash, then 0. A numeric id is used as it is
     * and i is ignored; a non-numeric one becomes hashCode plus i, so "abc" with i=2 gives
     * "abc".hashCode()+2, and the sum can wrap on overflow. A digit string too large for int, such
     * as "99999999999", makes parseInt throw, and the catch then skips id and returns the context
     * hash plus i.
     */
    public static int getCardId(Context context, CommonCardData data, int i) {
        try{
            if (data != null && null != data.videoId){
                return isNumeric(data.videoId) ? Integer.parseInt(data.videoId) : data.videoId.hashCode() + i;
            }
            if (data != null && null != data.id){
                return isNumeric(data.id) ? Integer.parseInt(data.id) : data.id.hashCode() + i;
            }
            if (context != null){
                return  context.hashCode() + i;
            }
            return 0;
        }catch (Exception ex){
            if (context != null){
                return  context.hashCode() + i;
            }
            return 0;
        }
    }

    public static void cacheVideoUrl(String vid, String url) {
        // Empty or null URLs are not stored; vid is passed on without any check.
        if (url != null && !TextUtils.isEmpty(url)) {
            VideoUrlCache.putRedirect(vid, url);
        }
    }

    public static boolean hasNavigationBar(Activity activity) {
        // Defaults to true and is changed only by the checks below.
        boolean hasNavigationBar = true;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // Compares only heights: for example, a real height of 2340 against a usable 2210
            // means a bar, while equal heights mean none.
            hasNavigationBar = realSize.y != size.y;
        } else {
            // Before API 17, a permanent menu key or a hardware back key is taken to mean there is
            // no on-screen bar.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (menu || back) {
                hasNavigationBar = false;
            }
        }
        return hasNavigationBar;
    }

    /*获得虚拟导航栏高度*/
    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        // Returns 0 when hasNavigationBar is false; otherwise it reads the platform dimen
        // "navigation_bar_height".
        if (hasNavigationBar(activity)) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    public static void showSoftInput(Context mContext, View viewsub) {
        Log.d("ControlSoftInput", "showSoftInput   mContext:" + mContext);
        // A null context only logs; any exception from the input method service is logged and not
        // rethrown.
        if (null != mContext) {
            try {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(viewsub, 0);
            } catch (Exception e) {
                Log.d("ControlSoftInput", "Exception", e);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity acti) {
        if (null != acti) {
            InputMethodManager imm = (InputMethodManager) acti
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when a focused view with a window token exists, and either the input
            // method is active or the soft input mode is unspecified.
            if (((imm.isActive() || acti.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) && acti
                    .getCurrentFocus() != null)
                    && (acti.getCurrentFocus().getWindowToken() != null)) {
                imm.hideSoftInputFromWindow(acti.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
