package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush (a push service, not served by any registry): each command succeeds
 * at once and its result goes to the app's PushMessageReceiver as a broadcast, as the SDK's
 * answers do. The registration id is made once per install.
 */
public class MiPushClient {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";

    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are ignored here; the MiPush SDK registers the app with them and gets
        // the registration id from its push service.
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).apply();
        }
        send(context, new MiPushCommandMessage("register", Collections.singletonList(regId), null));
    }

    public static void unregisterPush(Context context) {
        send(context, new MiPushCommandMessage("unregister", Collections.<String>emptyList(), null));
    }

    public static void setAlias(Context context, String alias, String category) {
        send(context, new MiPushCommandMessage("set-alias", Arrays.asList(alias), category));
    }

    public static void unsetAlias(Context context, String alias, String category) {
        send(context, new MiPushCommandMessage("unset-alias", Arrays.asList(alias), category));
    }

    public static void subscribe(Context context, String topic, String category) {
        send(context, new MiPushCommandMessage("subscribe-topic", Arrays.asList(topic), category));
    }

    private static void send(Context context, MiPushCommandMessage message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, message);
        context.sendBroadcast(intent);
    }
}
