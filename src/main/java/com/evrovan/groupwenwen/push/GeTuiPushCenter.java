/*
 * Push center backed by the GeTui SDK, in which only register does any work. It starts the SDK
 * with GeTuiPushService and routes its callbacks to GeTuiPushIntentService, both using the
 * activity's application context. The remaining lifecycle, alias and topic methods are empty.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class GeTuiPushCenter implements PushCenter {

    @Override
    public void init(Application application) {

    }

    @Override
    public void register(Activity activity) {
        com.igexin.sdk.PushManager.getInstance().initialize(activity.getApplicationContext(), GeTuiPushService.class);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(), GeTuiPushIntentService.class);
    }

    @Override
    public void setAlias(Context context) {

    }

    @Override
    public void unsetAlias(Context context) {

    }

    @Override
    public void subscribeTopic(Context context) {

    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void destroy(Application application) {

    }
}
