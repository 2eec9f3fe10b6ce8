/*
 * Lazily creates one shared instance that holds the application context and a tag-keyed message
 * map. It also offers a static call that cancels every notification the app has posted, through
 * the system NotificationManager. logout calls that static method directly, without creating an
 * instance.
 */
package com.evrovan.groupwenwen.core.push;

import android.app.NotificationManager;
import android.content.Context;

import com.evrovan.groupwenwen.TinkerApplicationLike;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PushMessageManager {

    private List<String> pendingMessages = null;
    private Map<Object, Object> messages = new HashMap<>();
    private Context context;

    private static PushMessageManager instance = null;

    private PushMessageManager() {
        context = TinkerApplicationLike.getApplicationLike().getApplication();
    }


    public static PushMessageManager getInstance() {
        // The second check inside the lock stops two threads that both passed the first check from
        // each creating an instance.
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null) {
                    instance = new PushMessageManager();
                }
            }
        }
        return instance;
    }


    public void removeMessage(Object tag) {
        // Removing a tag that is not in the map does nothing.
        messages.remove(tag);
    }

    /**
     * Static, so it needs no instance. cancelAll only clears notifications posted by this app.
     */
    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) TinkerApplicationLike.getApplicationLike()
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
