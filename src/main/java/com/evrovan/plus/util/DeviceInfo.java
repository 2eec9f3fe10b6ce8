/*
 * Collects device, app and session attributes and reads memory, storage, network and process facts
 * from the system. getInstance builds one shared object on its first call, filling id, app
 * version, network type, screen size, language and time zone from the application context; later
 * calls return that object unchanged. The static helpers classify the active network and parse
 * /proc and StatFs data without touching the shared object. User agent and extra info are capped
 * at 128 characters rather than 32.
 */
package com.evrovan.plus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds device and session attributes. Brand, model, OS version and SDK level are read from Build
 * when the object is created; most string setters cut input to 32 characters. One instance, filled
 * from the context on first use, describes this device to the statistics server.
 */
public class DeviceInfo {
    /**
     * Written only inside the synchronized getInstance, so concurrent first calls still build just
     * one object.
     */
    private static DeviceInfo instance;

    private String deviceId;
    private String userId;
    private String brand = Build.BRAND;
    /**
     * mac地址
     */
    private String macAddress;
    private String ipAddress;
    /**
     * 运营商
     */
    private String carrier;
    /**
     * 设备型号
     */
    private String model = Build.MODEL;
    private String imei;

    /**
     * 埋点平台标识
     */
    private String platform = "ANDROID";

    /**
     * 系统版本号
     */
    private String osVersion = Build.VERSION.RELEASE;

    /**
     * 系统名称
     */
    private String osName = "ANDROID";

    /**
     * SDK版本
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * 应用版本号
     */
    private String appVersion;

    private String networkType;
    private String resolution;
    private String userAgent;

    private String language;
    private String timezone;

    private String sessionId;
    private Long startTime;
    private Long endTime;
    private Long duration;


    private String extraInfo;

    public DeviceInfo() {
    }

    /**
     * Uses the application context so the static object does not hold a shorter-lived context.
     * Values are captured once: a later network change is not reflected, and the context passed to
     * later calls is ignored. If the package lookup fails, the app version stays null. Resolution
     * is width*height in pixels, e.g. 1080*1920.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            DeviceInfo info = new DeviceInfo();
            Context app = context.getApplicationContext();
            info.setDeviceId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                info.setAppVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            info.setNetworkType(getNetwork(app));
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            info.setResolution(dm.widthPixels + "*" + dm.heightPixels);
            info.setLanguage(Locale.getDefault().getLanguage());
            info.setTimezone(TimeZone.getDefault().getID());
            instance = info;
        }
        return instance;
    }

    /** "wifi", "mobile", "other", or "none" when offline. */
    public static String getNetwork(Context context) {
        // A null ConnectivityManager, or a network that is only connecting, counts as "none"; any
        // type other than Wi-Fi or mobile, such as Ethernet, is "other".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * Stricter than NetworkClient.isNetworkAvailable: a network still connecting counts as
     * unavailable here, and exceptions from the lookup reach the caller.
     */
    public static boolean isNetworkAvailable(Context context) {
        return !"none".equals(getNetwork(context));
    }

    /** The name the process with this id runs under, from /proc; null when it can't be read. */
    public static String getProcessName(int pid) {
        // cmdline separates arguments with NUL bytes; trim strips trailing ones because they sort
        // below the space character, while NULs between arguments stay in the result.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** RAM in bytes: total, available; null where /proc/meminfo does not tell. */
    public static Long[] getRamInfo() {
        // A slot whose line is absent, or comes after a line that fails to parse, stays null,
        // since the exception ends the scan.
        Long[] ram = new Long[4];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "MemTotal:  3825476 kB"; parts[1] is the number in kB, so that
                // line gives 3825476 * 1024 = 3917287424 bytes.
                String[] parts = line.split("\\s+");
                if (line.startsWith("MemTotal:")) {
                    ram[0] = Long.parseLong(parts[1]) * 1024;
                } else if (line.startsWith("MemAvailable:")) {
                    ram[1] = Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ram;
    }

    /** Storage in bytes: internal total, internal free, external total, external free. */
    public static Long[] getRomInfo() {
        Long[] rom = new Long[4];
        // Slots 0 and 1 come from the data partition; available bytes are the space usable by
        // apps.
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        rom[0] = data.getTotalBytes();
        rom[1] = data.getAvailableBytes();
        File sdcard = Environment.getExternalStorageDirectory();
        // The external slots stay null unless storage is mounted and the directory exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && sdcard.exists()) {
            StatFs external = new StatFs(sdcard.getPath());
            rom[2] = external.getTotalBytes();
            rom[3] = external.getAvailableBytes();
        }
        return rom;
    }

    public String getOsName() {
        return osName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Reads Build on each call, while getSdkVersion returns the same level captured at
     * construction, as a string.
     */
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getKernelVersion() {
        return System.getProperty("os.version");
    }

    /**
     * Reads the current default locale on each call, unlike language, which getInstance stores
     * once.
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }


    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Start, end and duration are stored as given, with no check that they agree.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setUserId(String userId) {
        // Keeps the first 32 characters, e.g. a 40-character id loses its last 8; null passes
        // through.
        this.userId = (userId != null && userId.length() > 32) ? userId.substring(0, 32) : userId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = (deviceId != null && deviceId.length() > 32) ? deviceId.substring(0, 32) : deviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setImei(String imei) {
        this.imei = (imei != null && imei.length() > 32) ? imei.substring(0, 32) : imei;
    }

    public void setMacAddress(String mac) {
        this.macAddress = (mac != null && mac.length() > 32) ? mac.substring(0, 32) : mac;
    }

    public String getPlatform() {
        return platform;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = (ipAddress != null && ipAddress.length() > 32) ? ipAddress.substring(0, 32) : ipAddress;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = (appVersion != null && appVersion.length() > 32) ? appVersion.substring(0, 32) : appVersion;
    }

    public String getSdkVersion() {
        return String.valueOf(sdkVersion);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = (sessionId != null && sessionId.length() > 32) ? sessionId.substring(0, 32) : sessionId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = (networkType != null && networkType.length() > 32) ? networkType.substring(0, 32) : networkType;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = (carrier != null && carrier.length() > 32) ? carrier.substring(0, 32) : carrier;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = (resolution != null && resolution.length() > 32) ? resolution.substring(0, 32) : resolution;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setUserAgent(String userAgent) {
        // Allows 128 characters, four times the limit most other setters use.
        this.userAgent = (userAgent != null && userAgent.length() > 128) ? userAgent.substring(0, 128) : userAgent;
    }

    public void setLanguage(String language) {
        this.language = (language != null && language.length() > 32) ? language.substring(0, 32) : language;
    }

    public void setExtraInfo(String extra) {
        // Same 128-character cap as the user agent.
        this.extraInfo = (extra != null && extra.length() > 128) ? extra.substring(0, 128) : extra;
    }

    public void setTimezone(String timezone) {
        this.timezone = (timezone != null && timezone.length() > 32) ? timezone.substring(0, 32) : timezone;
    }
}
