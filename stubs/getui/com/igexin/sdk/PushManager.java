package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK (a push service, not served by any registry): initialize starts
 * the app's push service; registering the intent service hands it this install's client id, as the
 * SDK does once it is online. The client id is made once per install.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentServiceClass) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            // The id is made locally, whereas the real SDK gets its client id from its server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }
}
