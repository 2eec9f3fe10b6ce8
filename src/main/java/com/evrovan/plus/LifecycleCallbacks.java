/*
 * Only two callbacks do work; the others exist because the interface requires them. Every resume
 * calls SogouPlus.startAppUnchecked and every pause SogouPlus.postRealtime with that activity, so
 * moving between screens posts for the one leaving before the next one resumes.
 */
package com.evrovan.plus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by SogouPlus.init: each resumed screen starts (or continues) the app's session, each
 * paused one posts the realtime report.
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
        SogouPlus.startAppUnchecked(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SogouPlus.postRealtime(activity);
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
    }
}
