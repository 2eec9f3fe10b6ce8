/*
 * Handles Xiaomi push callbacks: it counts arriving notifications on the launcher badge, reports a
 * tapped notification and routes it to the matching screen, and records registration and command
 * results. On a successful register it saves the registration id, then subscribes the app version
 * as a topic and sets the user alias through the current PushCenter. The set-alias and
 * subscribe-topic results come back to onCommandResult, which saves the alias and version in the
 * "push_config" preferences and reports user info. The badge count is shared with
 * HuaweiPushReceiver through the "messageCount" and "isSupportBadge" preference keys.
 */
package com.evrovan.groupwenwen.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.ChannelPushMessage;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.SystemUtils;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ArticleDetailActivity;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;
import com.evrovan.groupwenwen.ui.activity.MessageDetailActivityWithTab;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.activity.SplashActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * These hold the latest register or command argument for this receiver instance; the values
     * that are persisted go to "push_config".
     */
    private String mRegId;
    private String mVersion;
    private String mUserId;

    private static final String TAG = "ZINK";

    /**
     * Pass-through messages are ignored; only notification messages are handled.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Every extra key and value is logged, and nothing else reads them here.
        Map<String, String> extra = message.getExtra();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.i(TAG, "消息到达 key:" + key + " value:" + value);
        }
        boolean isSupportBadge = SharedPreferencesUtils.getBoolean(context, "isSupportBadge", true);
        int messageCount = SharedPreferencesUtils.getInt(context, "messageCount", 0);
        // While badges are supported, the count rises on every arrival: a stored 2 becomes 3 and
        // the launcher shows 3. onNotificationMessageClicked and HuaweiPushReceiver.onEvent lower
        // it again.
        if (isSupportBadge && messageCount >= 0) {
            messageCount++;
            setBadgeNumber(context, messageCount);
            SharedPreferencesUtils.putInt(context, "messageCount", messageCount);
        }
    }

    /**
     * This makes the same launcher badge call as HuaweiPushReceiver.updateBadge. Any exception
     * turns "isSupportBadge" off, which stops later increments and decrements.
     */
    public void setBadgeNumber(Context context, int badgeNum) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", "com.evrovan.luedong");
            extra.putString("class", "com.evrovan.groupwenwen.ui.activity.SplashActivity");
            extra.putInt("badgenumber", badgeNum);
            TinkerApplicationLike.getApplicationLike().getApplication().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                            extra);
        } catch (Exception e) {
            SharedPreferencesUtils.putBoolean(context, "isSupportBadge", false);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The content is parsed below as ChannelPushMessage JSON, for both the click report and
        // the routing.
        String content = message.getContent();
        Log.i(TAG, "推送过来的数据:" + content);
        boolean isSupportBadge = SharedPreferencesUtils.getBoolean(context, "isSupportBadge", true);
        int messageCount = SharedPreferencesUtils.getInt(context, "messageCount", 0);
        // A click lowers the badge by one, and the count is never taken below zero.
        if (isSupportBadge && messageCount > 0) {
            messageCount--;
            setBadgeNumber(context, messageCount);
            SharedPreferencesUtils.putInt(context, "messageCount", messageCount);
        }
        // The application context is used for the report and for starting activities, so that work
        // does not depend on the receiver's context.
        final Context application = TinkerApplicationLike.getApplicationLike().getApplication();

        final ChannelPushMessage channelMessage = new Gson().fromJson(content, ChannelPushMessage.class);
        // The channel is forced to 0, so the click report sends 0 + 2 = 2, the value PushManager
        // uses as the Xiaomi push type. The report's callbacks only log, and the navigation below
        // does not wait for it.
        channelMessage.setChannel(0);
        // 上报点击
        RetrofitClient.getInstance().getRequestService().reportClick(channelMessage.getPushId(),
                channelMessage.getChannel() + 2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<CommonResponse>(application.getApplicationContext()) {
            @Override
            public void onRequestSuccess(CommonResponse response) {
                handleResponse(response);
            }

            @Override
            public void onRequestError(int code, String msg) {
                Log.i(TAG, "上报点击失败!!" + msg);
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "上报点击失败!" + e.getMessage());
            }

            public void handleResponse(final CommonResponse response) {
                Log.i(TAG, "上报点击成功!");
            }

        });

        // 跳转页面
        Intent intent = new Intent();
        // 热启
        if (SystemUtils.isProcessRunning(application, "com.evrovan.luedong") && (SystemUtils
                .isActivityRunning(application,
                        MainTabActivity.class.getName())
                || SystemUtils.isActivityRunning(application, NewTopicDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, MessageDetailActivityWithTab.class.getName())
                || SystemUtils.isActivityRunning(application, QuestionDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, AnswerDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, ArticleDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, TextDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, VideoDetailActivity.class.getName())
                || SystemUtils.isActivityRunning(application, ImageDetailActivity.class.getName()))) {
            // A warm start needs the app process running and at least one of the listed activities
            // alive; it then opens the detail screen directly. The message type picks the screen
            // and the id field it reads, and types 3001, 3011 and 3012 all read the article id.
            switch (channelMessage.getType()) {
                case 119:
                    intent.setClass(application, NewTopicDetailActivity.class);
                    // The topic screen gets its id through the "topic_detail_key" extra instead of
                    // a factory method.
                    intent.putExtra("topic_detail_key", channelMessage.getTopicId());
                    break;
                case 201:
                    intent = QuestionDetailActivity
                            .newIntent(application, channelMessage.getQuestionId(), false, null, false);
                    break;
                case 202:
                    intent = AnswerDetailActivity
                            .createIntent(application, channelMessage.getAnswerId(), false, null, false);
                    break;
                case 203:
                    intent = ArticleDetailActivity
                            .createIntent(application, channelMessage.getArticleId(), false, null, false);
                    break;
                case 3001:
                    intent = TextDetailActivity
                            .createIntent(application, channelMessage.getArticleId(), false, null, false);
                    break;
                case 3011:
                    intent = VideoDetailActivity
                            .newIntent(application, channelMessage.getArticleId(), false, null, false);
                    break;
                case 3012:
                    intent = ImageDetailActivity
                            .createIntent(application, channelMessage.getArticleId(), false, null, false);
                    break;
                case 4000:
                    intent.setClass(application, MessageDetailActivityWithTab.class);
                    // The message screen opens on its first page, index 0.
                    intent.putExtra("msg_cur_page", 0);
                    break;
                default:
                    // Unknown types leave no intent, so nothing is started below.
                    intent = null;
                    break;
            }
            Log.i(TAG, "热启动");
            if (null != intent) {
                // NEW_TASK is needed because the start comes from the application context, not
                // from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        } else {
            Log.i(TAG, "冷启动");
            // A cold start, or a running process with none of the listed activities, goes through
            // SplashActivity, which receives the whole parsed message under "key_push_message".
            intent.setClass(application, SplashActivity.class);
            intent.putExtra("key_push_message", channelMessage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "收到注册回应消息");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only a register result with code 0 and a non-empty first argument stores the id and
        // continues setup; every other result only logs.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                Log.i(TAG, "开启服务成功!");
                mRegId = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
                if (!TextUtils.isEmpty(mRegId)) {
                    // commit writes synchronously, so reg_id is stored before the topic
                    // subscription and alias requests start.
                    SharedPreferences.Editor editor = context.getSharedPreferences("push_config",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("reg_id", mRegId);
                    editor.commit();

                    // This goes through PushManager's current center, which is XiaoMiPushCenter
                    // when PushManager picked Xiaomi; that center subscribes the app version name
                    // as a topic.
                    PushManager.getInstance().getPushCenter().subscribeTopic(context);

                    // The alias is set only for a logged-in user whose message settings exist and
                    // have receive_push equal to 1. Its result arrives in onCommandResult as
                    // set-alias.
                    if (!TextUtils.isEmpty(UserManager.getInstance().getUid())
                            && UserManager.getInstance().getMsgSetting() != null && UserManager
                            .getInstance().getMsgSetting().getReceive_push() == 1) {
                        Log.i(TAG, "开启用户");
                        PushManager.getInstance().getPushCenter().setAlias(context);
                    }
                }
            } else {
                Log.e(TAG, "开启服务失败!" + message.getReason());
            }
        } else if ("unregister".equals(command)) {
            if (message.getResultCode() == 0) {
                Log.i(TAG, "关闭服务成功!");
            } else {
                Log.e(TAG, "关闭服务失败!");
            }
        } else {
            Log.e(TAG, "开启/关闭服务失败!" + message.getReason());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument, or null when the list is missing or empty, is read as the alias or
        // topic the command acted on.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserId = cmdArg1;
                Log.i(TAG, "开启用户成功!" + mUserId);
                if (!TextUtils.isEmpty(mUserId)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("push_config",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("alias", mUserId);
                    editor.commit();
                }
                // 上报用户信息
                Log.i(TAG, "上报用户信息");
                // After a successful alias, user info is reported with type "2" and no token. As
                // with the click report, the callbacks only log.
                RetrofitClient.getInstance().getRequestService().reportUserInfo("2", null).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber<CommonResponse>(context) {
                    @Override
                    public void onRequestSuccess(CommonResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        Log.i(TAG, "上报用户信息失败:" + msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "上报用户信息失败:" + e.getMessage());
                    }

                    public void handleResponse(final CommonResponse response) {
                        Log.i(TAG, "上报用户信息成功");
                    }

                });
            } else {
                Log.e(TAG,
                        "开启账户失败!" + message.getReason() +
                                message.getResultCode() + message.getCategory());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserId = cmdArg1;
                Log.i(TAG, "关闭用户成功!" + mUserId);
                // The stored alias is removed only when the result names one, and mUserId keeps
                // the unset value.
                if (!TextUtils.isEmpty(mUserId)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("push_config",
                            Context.MODE_PRIVATE).edit();
                    editor.remove("alias");
                    editor.commit();
                }
            } else {
                Log.e(TAG, "关闭用户失败!" + message.getReason());
            }

        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                // A topic containing a dot or "dev" is treated as the app version subscribed by
                // XiaoMiPushCenter.subscribeTopic. For example, "1.2.0" is saved under "version",
                // while a plain topic such as "news" is only logged.
                if (!TextUtils.isEmpty(cmdArg1) && (cmdArg1.contains(".") || cmdArg1.contains("dev"))) {
                    mVersion = cmdArg1;
                    Log.i(TAG, "设置Version成功!" + mVersion);
                    if (!TextUtils.isEmpty(mVersion)) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("push_config",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("version", mVersion);
                        editor.commit();
                    }
                } else {
                    Log.i(TAG, "设置话题成功!" + cmdArg1);
                }
            } else {
                Log.e(TAG, "设置版本/话题失败!" + message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                // This uses the same version test as subscribe, but the version is only kept in
                // the field and "push_config" is left unchanged.
                if (!TextUtils.isEmpty(cmdArg1) && (cmdArg1.contains(".") || cmdArg1.contains("dev"))) {
                    mVersion = cmdArg1;
                    Log.i(TAG, "取消设置Version成功!" + mVersion);
                } else {
                    Log.i(TAG, "取消设置话题成功!" + cmdArg1);
                }
            } else {
                Log.e(TAG, "取消设置版本/话题失败!" + message.getReason());
            }

        }
    }
}
