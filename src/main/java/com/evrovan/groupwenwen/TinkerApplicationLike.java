package com.evrovan.groupwenwen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.tinker.anno.DefaultLifeCycle;
import com.tencent.tinker.entry.DefaultApplicationLike;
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
    private static TinkerApplicationLike applicationLike;
    private static RefWatcher refWatcher;

    /** Set once the splash screen has run the deferred set-up. */
    public boolean isLateInitDone;
    private final List<Activity> activities = new ArrayList<>();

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
        applicationLike = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        refWatcher = LeakCanary.install(app);
    }

    /** Set-up deferred to the splash screen, on the main thread. */
    public void initOnSplashActivity() {
        isLateInitDone = true;
    }

    /** Set-up deferred to the splash screen that may run in the background. */
    public void initAsyncOnSplashActivity() {
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
