/*
 * Receives Huawei push callbacks: it reports each new token to the server, logs push state and
 * pass-through payloads, clears a tapped notification and lowers the launcher badge. The badge
 * count is kept in shared preferences under "messageCount", next to an "isSupportBadge" flag.
 * MiPushMessageReceiver raises the same count when a notification arrives. Both receivers turn the
 * flag off when the launcher badge call throws, and after that their badge code is skipped.
 */
package com.evrovan.groupwenwen.push;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.RequestSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HuaweiPushReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        Log.i("ZINK", "get token:" + token);

        // 上报用户信息
        Log.i("ZINK", "上报用户信息");
        // The token is sent to reportUserInfo with type "3". The request runs on the io scheduler
        // and results come back on the main thread, where success and both failure paths only log.
        RetrofitClient.getInstance().getRequestService().reportUserInfo("3", token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<CommonResponse>(context) {
            @Override
            public void onRequestSuccess(CommonResponse response) {
                handleResponse(response);
            }

            @Override
            public void onRequestError(int code, String msg) {
                Log.i("ZINK", "上报用户信息失败:" + msg);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ZINK", "上报用户信息失败:" + e.getMessage());
            }

            public void handleResponse(final CommonResponse response) {
                Log.i("ZINK", "上报用户信息成功");
            }

        });
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        Log.i("ZINK", "get push state:" + pushState);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The payload bytes are read as UTF-8 and only logged. A decoding failure is caught and
        // printed instead of escaping the callback.
        try {
            // CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Log.i("ZINK", "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the fallback when the extras hold no id, and the check below skips cancelling
            // in that case.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i("ZINK", "收到通知栏消息点击事件, notifyId:" + notifyId);
            if (notifyId != 0) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
            }
        }
        super.onEvent(context, event, extras);

        // This badge step runs for every event, not only opened or button-click events. The count
        // only drops while it is above zero: a stored 3 becomes 2, and a stored 0 stays 0 with no
        // launcher call.
        boolean isSupportBadge = SharedPreferencesUtils.getBoolean(context, "isSupportBadge", true);
        int messageCount = SharedPreferencesUtils.getInt(context, "messageCount", 0);
        if (isSupportBadge && messageCount > 0) {
            messageCount--;
            updateBadge(context, messageCount);
            SharedPreferencesUtils.putInt(context, "messageCount", messageCount);
        }
    }

    /**
     * 设置华为桌面角标数字，失败时记为不支持角标
     *
     * @param context
     * @param badgeNum
     */
    public void updateBadge(Context context, int badgeNum) {
        try {
            // The bundle carries the package, the launch activity and the new count in the keys
            // read by the launcher's change_badge call.
            Bundle extra = new Bundle();
            extra.putString("package", "com.evrovan.luedong");
            extra.putString("class", "com.evrovan.groupwenwen.ui.activity.SplashActivity");
            extra.putInt("badgenumber", badgeNum);
            TinkerApplicationLike.getApplicationLike().getApplication().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                            extra);
        } catch (Exception e) {
            // Any failure here, such as a launcher without this provider, records that badges are
            // unsupported, so later badge updates in both receivers are skipped.
            SharedPreferencesUtils.putBoolean(context, "isSupportBadge", false);
        }
    }
}
