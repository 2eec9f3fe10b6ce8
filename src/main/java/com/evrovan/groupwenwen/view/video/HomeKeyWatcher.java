/*
 * Turns the system close-dialogs broadcast into a home-key callback. setOnHomePressedListener
 * creates the receiver, register adds it to the context once, and unregister removes exactly the
 * instance that was registered. register does nothing until a listener has been set.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键广播
 * <p>
 * 需要调用{@link HomeKeyWatcher#register()}注册广播
 *
*/
public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private OnHomePressedListener listener;
    private InnerReceiver receiver;
    /**
     * Holds the receiver actually registered with the context, which can differ from receiver once
     * the listener has been replaced.
     */
    private InnerReceiver registeredReceiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * 设置监听
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // Each call makes a new receiver. A receiver that is already registered still reads this
        // listener field, so it calls the new listener without registering again.
        this.receiver = new InnerReceiver();
    }

    /**
     * 开始监听，注册广播
     */
    public void register() {
        // A second register while one receiver is registered is ignored, which prevents a double
        // registration.
        if (receiver != null && registeredReceiver == null) {
            context.registerReceiver(receiver, filter);
            registeredReceiver = receiver;
        }
    }

    /**
     * 停止监听，注销广播
     */
    public void unregister() {
        if (registeredReceiver != null) {
            context.unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }

    /**
     * 广播接收者
     *
     */
    class InnerReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //按下Home键会发送此广播
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (listener != null) {
                        // Only the home-key reason fires the callback; any other reason on the
                        // same broadcast is ignored.
                        if (reason.equals(homeKeyReason)) {
                            //短按Home键会发送此消息
                            listener.onHomePressed();
                        }
                    }
                }
            }
        }
    }


    /**
     * 广播监听
     *
     */
    public interface OnHomePressedListener {
        void onHomePressed();
    }

}
