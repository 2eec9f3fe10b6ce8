/*
 * Push center that forwards init, register and destroy to HuaWeiPushUtil, so register may end in
 * the GeTui fallback when the Huawei connection fails. The alias, topic and unregister calls are
 * empty.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class HuaweiPushCenter implements PushCenter {

    @Override
    public void init(Application application) {
        HuaWeiPushUtil.init(application);
    }

    @Override
    public void register(Activity activity) {
        HuaWeiPushUtil.connect(activity);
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
        HuaWeiPushUtil.destroy();
    }
}
