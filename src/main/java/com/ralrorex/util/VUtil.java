/*
 * Static helpers for Android window and system state: SDK checks, status and navigation bar sizing
 * and styling, MIUI version detection, soft keyboard control, Wi-Fi state and a few string checks.
 * Several helpers fall back to the Application stored through setApplication, so it must be set
 * before isAboveM, isVivoSdm660Device or isNetworkConnected with a null context are used.
 * isMiuiOld reads a system property once and caches the outcome in static flags, and
 * isMiuiVersionKnown only reflects that outcome after isMiuiOld has run.
 */
package com.ralrorex.util;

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


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utils to extract some window/system info
 */
public class VUtil {

    private static boolean isMiuiOld = false;
    private static boolean isMiuiVersionKnown = false;
    /**
     * Set after the first isMiuiOld call, even when the property could not be read, so the lookup
     * is never repeated.
     */
    private static boolean isMiuiInitialized = false;
    public static int uiFlags = 0;
    /** Height of the navigation bar, recorded by the main screen at start (0 when there is none). */
    public static int sNavigationBarHeight;

    // Android M and above, unless AppUtil.isMi8 matches the application
    public static boolean isAboveM() {
        // Passes whatever setApplication stored, which is null until it has been called.
        return Build.VERSION.SDK_INT >= 23 && !AppUtil.isMi8(VUtil.getApplication());
    }

    // Android KitKat(4.4) and above
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setTransparentStatusBar(Activity act) {
        // A null activity is a no-op, and on devices where isAboveM is false the window flags are
        // left unchanged.
        if (act != null && isAboveM()) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void resetSystemUi(Activity activity) {
        // Zero clears every system UI visibility flag on the decor view, dropping any fullscreen,
        // hidden navigation or light status bar flags set earlier.
        int options = 0;
        activity.getWindow().getDecorView().setSystemUiVisibility(options);
    }

    public static boolean isMiuiVersionKnown() {
        // False until isMiuiOld has run; afterwards true only when the property gave a non-empty
        // value other than UNKNOWN.
        return isMiuiVersionKnown;
    }

    public static boolean isMiuiOld() {
        // Cached path: after the first call the result is returned without starting another
        // process.
        if (isMiuiInitialized) {
            return isMiuiOld;
        }

        BufferedReader reader = null;
        String version = null;
        try {
            // Only the first output line is read; if exec or reading throws, version stays null
            // and is treated like an empty result below.
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            version = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("MIUI", "isMiuiOld: VERSION:" + version);

        // An empty, null or UNKNOWN value counts as not old and leaves the version marked unknown.
        if (TextUtils.isEmpty(version) || "UNKNOWN".equals(version)) {
            isMiuiOld = false;
            isMiuiVersionKnown = false;
        } else {
            String vs = version.toUpperCase();
            // The check ignores case, so "v7" becomes "V7" and counts as old, while "V10" leaves
            // isMiuiOld false but still marks the version as known.
            if (vs.equals("V6") ||
                    vs.equals("V7") ||
                    vs.equals("V8")) {
                isMiuiOld = true;
            }
            isMiuiVersionKnown = true;
        }

        isMiuiInitialized = true;

        return isMiuiOld;
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {

        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            // These MIUI-only class and field lookups throw on other systems, and the empty catch
            // then leaves the window unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int STATUS_BAR_TRANSPARENT = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            int STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Dark mode passes the combined transparent and dark bits as both arguments; light
            // mode passes 0 together with only the dark-mode bit.
            int mask = STATUS_BAR_TRANSPARENT;
            if (darkMode) {
                mask |= STATUS_BAR_DARK_MODE;
                method.invoke(window, mask, mask);
            } else {
                method.invoke(window, 0, STATUS_BAR_DARK_MODE);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context falls back to the stored Application.
        ConnectivityManager connMgr = (ConnectivityManager)
                (context != null ? context : VUtil.getApplication()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network is queried, so this is true only while Wi-Fi reports connected,
        // whatever the state of other networks.
        return wifi != null && wifi.isConnected();
    }

    public static Application application = null;

    public static Application getApplication() {
        // Null until setApplication has been called.
        return application;
    }

    public static void setApplication(Application application) {
        VUtil.application = application;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal status_bar_height dimension through reflection; any
            // failure in these steps leaves the result at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            // The static field holds the resource id, converted to text and parsed back to an int.
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    public static boolean isHttpResponseError(Exception e) {
        String msg = e.getMessage();
        // Matches only on the message text, so an exception with a null message is never treated
        // as an HTTP response error.
        return msg != null && (msg.contains("InvalidResponseCodeException") || msg.contains("Response code"));
    }

    public static boolean isAllDigits(String value) {
        boolean isDigitsOnly = false;
        // Null or empty input returns false; Character.isDigit also accepts non-ASCII digits, so
        // "123" and Arabic-Indic digits pass, while "12a" fails at 'a'.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < value.length(); ++i) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }

            isDigitsOnly = true;
        }

        return isDigitsOnly;
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            // On API 17 and above the bar is inferred from the height gap between the real and
            // usable display, e.g. 2340 real against 2214 usable means a bar; only the y values
            // are compared.
            hasNavigationBar = realDisplaySize.y != displaySize.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, a bar is assumed only when the device has neither a permanent menu
            // key nor a back key.
            if (!hasMenuKey && !hasBackKey) {
                hasNavigationBar = true;
            }
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the system navigation_bar_height dimension by name; the early return gives 0
        // when no bar was detected.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void showSoftInput(Context context, View view) {
        Log.d("ControlSoftInput", "showSoftInput   mContext:" + context);
        // A null context does nothing, and any exception from the input method manager is logged
        // instead of thrown.
        if (context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            } catch (Exception ex) {
                Log.d("ControlSoftInput", "Exception", ex);
            }
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null)
            return;
        boolean softInputIsActive = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            softInputIsActive = true;
        }
        // Hides the keyboard when the input method manager is active or the window's soft input
        // mode is unspecified, and only when a focused view with a window token exists.
        if (softInputIsActive || activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            if (activity.getCurrentFocus() != null) {
                if (activity.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it is reported as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isVivoSdm660Device() {
        String brand = AppUtil.getSystemProperty(VUtil.getApplication(), "ro.product.brand");
        String board = AppUtil.getSystemProperty(VUtil.getApplication(), "ro.product.board");
        Log.e("VUtil", "brand: " + brand + ", board:" + board);
        // Both properties must match exactly, in lowercase.
        return "vivo".equals(brand) && "sdm660".equals(board);
    }
}
