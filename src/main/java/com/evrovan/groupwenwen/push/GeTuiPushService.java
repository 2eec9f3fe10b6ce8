/*
 * A bare service whose onStartCommand returns START_STICKY, so the system recreates it after
 * killing it; binding is refused with null.
 */
package com.evrovan.groupwenwen.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service that GeTui runs in (GeTuiPushCenter hands it to the SDK's
 * initialize); the manifest puts it in its own process.
 */
public class GeTuiPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
