/*
 * Common contract for each vendor push service; PushManager picks one implementation, and callers
 * drive registration, alias and topic calls through it.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface PushCenter {
    void init(Application application);

    void register(Activity activity);

    void setAlias(Context context);

    void unsetAlias(Context context);

    void subscribeTopic(Context context);

    void unregister(Context context);

    void destroy(Application application);
}
