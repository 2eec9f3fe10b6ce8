package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * Stand-in for Huawei's HMS agent and push (a push service, not served by any registry): connect
 * succeeds; getToken hands the app's PushReceiver this install's token as a broadcast, as HMS does.
 * The token is made once per install.
 */
public class HMSAgent {
    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(application != null ? 0 : -1);
    }

    public static void destroy() {
        application = null;
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            if (application == null) {
                handler.onResult(-1);
                return;
            }
            SharedPreferences prefs = application.getSharedPreferences("hms_stand_in", Application.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            application.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN)
                    .setPackage(application.getPackageName()).putExtra(PushReceiver.EXTRA_TOKEN, token));
            handler.onResult(0);
        }
    }
}
