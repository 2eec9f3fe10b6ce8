package com.ralrorex.exoplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the activities that are resumed, so a player only starts for a screen the user sees.
 */
public class PlayerHolderLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final Set<Activity> resumed = new HashSet<>();

    public boolean contains(Activity activity) {
        return resumed.contains(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        resumed.remove(activity);
    }
}
