/*
 * Xiaomi implementation of PushCenter that delegates to MiPushUtil, using the logged-in uid as the
 * alias and the app version name as the topic; init and destroy do nothing.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.SharedPreferencesUtils;
import com.evrovan.groupwenwen.core.manager.UserManager;

public class XiaoMiPushCenter implements PushCenter {

    @Override
    public void init(Application application) {
    }

    @Override
    public void register(Activity activity) {
        // login_mode is read from the default preferences, with -1 when it was never stored.
        final int loginMode = SharedPreferencesUtils
                .getDefaultInt(activity.getApplication(), "login_mode", -1);

        switch (loginMode) {
            case -1: // 第一次使用 注册推送
            case 0: // 未登录模式 注册推送
                MiPushUtil.registerPush(activity);
                break;
            default: // 已登录模式
                // In logged-in mode, registration follows the user's push setting, so a user whose
                // receive_push is not 1 stays unregistered.
                if (UserManager.getInstance().getMsgSetting().getReceive_push() == 1) { // 若开启推送
                    MiPushUtil.registerPush(activity);
                }
                break;
        }
    }

    @Override
    public void setAlias(Context context) {
        MiPushUtil.setAlias(context, UserManager.getInstance().getUid(), null);
    }

    @Override
    public void unsetAlias(Context context) {
        MiPushUtil.unsetAlias(context, UserManager.getInstance().getUid(), null);
    }

    @Override
    public void subscribeTopic(Context context) {
        String version = AppUtil.getVersionName(context);
        // The version name is the topic that MiPushMessageReceiver recognizes by its dot and saves
        // as "version".
        MiPushUtil.subscribeTopic(context, version, null);
    }

    @Override
    public void unregister(Context context) {
        MiPushUtil.unregisterPush(context);
    }

    @Override
    public void destroy(Application application) {
    }
}
