/*
 * Keeps one static instance, set as soon as the base context is attached, through which the app
 * reaches the WeChat API, the phone's ids and the list of open screens. onCreate installs leak
 * watching and patch loading, then the app's network, statistics, database and push services. The
 * splash screen then calls initOnSplashActivity on the main thread and initAsyncOnSplashActivity
 * off it. addActivity and removeActivity maintain the list that gotoLogin closes.
 */
package com.evrovan.groupwenwen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.database.SGDatabaseLoader;
import com.evrovan.groupwenwen.core.manager.SearchHotWordManager;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceManager;
import com.evrovan.groupwenwen.push.PushManager;
import com.evrovan.groupwenwen.ui.activity.LoginActivity;
import com.evrovan.groupwenwen.tinker.service.LDResultService;
import com.evrovan.plus.SogouPlus;
import com.ralrorex.config.AppConfig;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ChannelUtil;
import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.VUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.tinker.anno.DefaultLifeCycle;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's life cycle, hosted by the Tinker application {@code LDApplication} that the
 * annotation generates and the manifest names. Holds the open screens and runs the set-up that
 * nothing else calls: the cheap part in onCreate, the rest once the splash screen has shown.
 */
@DefaultLifeCycle(application = "com.evrovan.groupwenwen.LDApplication",
        flags = ShareConstants.TINKER_ENABLE_ALL, loadVerifyFlag = false)
public class TinkerApplicationLike extends DefaultApplicationLike {
    /**
     * Null until onBaseContextAttached runs; after that it is the single instance the host
     * application created.
     */
    private static TinkerApplicationLike applicationLike;
    /**
     * The LeakCanary watcher installed in onCreate; null before then.
     */
    private static RefWatcher refWatcher;

    /** Set once the splash screen has run the deferred set-up. */
    public boolean isLateInitDone;
    /**
     * Open screens in the order they were added; the list is only as complete as the addActivity
     * and removeActivity calls made on it.
     */
    private final List<Activity> activities = new ArrayList<>();
    private IWXAPI iwxapi;
    private PhoneDevice phoneDevice;

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static TinkerApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Set here rather than in onCreate, so getApplicationLike already works for code that runs
        // between attach and onCreate.
        applicationLike = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        refWatcher = LeakCanary.install(app);
        VUtil.setApplication(app);
        // A received patch is applied by Tinker and its result reported by LDResultService. Tinker
        // keeps one instance per process, so it is installed once.
        if (!Tinker.isTinkerInstalled()) {
            // The reporters and the patch listener are Tinker's defaults bound to the application;
            // only the result service is the app's own.
            TinkerInstaller.install(this, new DefaultLoadReporter(app), new DefaultPatchReporter(app),
                    new DefaultPatchListener(app), LDResultService.class, new UpgradePatch());
        }
        RetrofitClient.getInstance().init(app);
        SGStatisticManager.init(app);
        SGDatabaseLoader.initDatabase(app);
        // App id and channel come from the manifest's SOGOUPLUS_APPID and SOGOUPLUS_CHANNEL.
        SogouPlus.init(app);
        PushManager.getInstance().getPushCenter().init(app);
    }

    /** Set-up deferred to the splash screen, on the main thread. */
    public void initOnSplashActivity() {
        Application app = getApplication();
        ChannelUtil.saveRawChannel(app);
        SGPerformanceManager.loadPerformanceData(app);
        // Set last, so the flag becomes true only after both calls above have returned without
        // throwing.
        isLateInitDone = true;
    }

    /** Set-up deferred to the splash screen that may run in the background. */
    public void initAsyncOnSplashActivity() {
        SearchHotWordManager.getInstance().requestHotWords(getApplication());
    }

    /** The WeChat API, registered with the app's WeChat app id on first use. */
    public synchronized IWXAPI getIwxapi() {
        // Because the method is synchronized, concurrent first callers share one instance; later
        // calls return the cached API without registering it again.
        if (iwxapi == null) {
            Application app = getApplication();
            String appId = AppConfig.getWeixinAppId(app);
            iwxapi = WXAPIFactory.createWXAPI(app, appId, false);
            iwxapi.registerApp(appId);
        }
        return iwxapi;
    }

    public synchronized PhoneDevice getPhoneDevice() {
        if (phoneDevice == null) {
            // The ids are read once, on the first call. The constructor turns a missing
            // phone-state permission into null, so a permission granted later is not picked up by
            // this cached instance.
            phoneDevice = new PhoneDevice(getApplication());
        }
        return phoneDevice;
    }

    public void addActivity(Activity activity) {
        // Adding the same screen twice keeps two entries, and one removeActivity call then removes
        // only the first of them.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that was never added does nothing.
        activities.remove(activity);
    }

    /** Closes every open screen and opens the login screen, with a toast when showToast is set. */
    public void gotoLogin(boolean showToast) {
        // Iterates over a copy, so a removeActivity call made during the loop cannot change the
        // list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        Application app = getApplication();
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("isShowToast", showToast);
        // NEW_TASK is required to start a screen from the application context. CLEAR_TASK empties
        // that task, so the login screen is the only one left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * This phone's ids, model and system version, read once. The ids are null where the phone-state
     * permission is not granted.
     */
    public static class PhoneDevice {
        private final String imei;
        private final String imsi;

        PhoneDevice(Context context) {
            imei = readId(context, true);
            imsi = readId(context, false);
        }

        /**
         * A SecurityException from DeviceUtil becomes null; any other exception still reaches the
         * constructor and getPhoneDevice.
         */
        private static String readId(Context context, boolean imei) {
            try {
                return imei ? DeviceUtil.getImei(context) : DeviceUtil.getImsi(context);
            } catch (SecurityException e) {
                return null;
            }
        }

        public String getIMEI() {
            return imei;
        }

        public String getIMSI() {
            return imsi;
        }

        /**
         * Unlike the ids, the model and system version are fetched from DeviceUtil on every call.
         */
        public String getDeviceName() {
            return DeviceUtil.getDeviceModel();
        }

        public String getOS() {
            return DeviceUtil.getOsVersion();
        }
    }
}
