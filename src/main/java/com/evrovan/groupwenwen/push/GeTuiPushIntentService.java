/*
 * Receives GeTui SDK callbacks and turns pass-through messages into screen launches. When a client
 * id arrives, it is reported to the server. When a message payload arrives, it is parsed from JSON
 * into a ChannelPushMessage, tagged with channel 2, reported as a click and then opened. If the
 * named process and any listed screen are running, the message type picks an activity to open
 * directly; otherwise SplashActivity starts with the whole message. The other callbacks only log.
 */
package com.evrovan.groupwenwen.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralrorex.model.distinct.ChannelPushMessage;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SystemUtils;
import com.evrovan.groupwenwen.core.RequestSubscriber;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 集成第三方推送
 *
 */

public class GeTuiPushIntentService extends GTIntentService {
    public GeTuiPushIntentService() {
        Log.i("KOVA", "GeTuiPushIntentService");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("KOVA", "onReceiveServicePid ->  pid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("KOVA", "onReceiveClientId -> clientid = " + clientId);
        Log.i("KOVA", "上报用户信息");
        // The literal "4" is sent unchanged with the client id; the reply only produces a log
        // line, and no failure is retried.
        RetrofitClient
                .getInstance()
                .getRequestService()
                .reportUserInfo("4", clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleResponse((CommonResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("KOVA", "上报用户信息失败:" + e.getMessage());
                    }

                    public void handleResponse(CommonResponse response) {
                        Log.i("KOVA", "上报用户信息成功");
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        Log.i("KOVA", "上报用户信息失败:" + message);
                    }
                });
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        Log.i("KOVA", "onReceiveMessageData");
        byte[] payload = message.getPayload();
        //透传消息的处理
        if (payload == null) {
            Log.i("KOVA", "receiver playload == null");
        } else {
            // The bytes are decoded with the platform default charset before Gson parses them.
            String data = new String(payload);
            Log.i("KOVA", "receiver data:" + data);
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException on malformed JSON and nothing here catches it, so
            // such a payload stops the callback before any report or launch.
            final ChannelPushMessage channelPushMessage = gson.fromJson(data, ChannelPushMessage.class);
            final int channelType = 2;
            // The channel is overwritten with 2 whatever the payload held, so both the click
            // report and any message handed to SplashActivity see that value. The report below
            // runs asynchronously, and the launch after it does not wait for its outcome, which is
            // only logged.
            channelPushMessage.setChannel(channelType);

            //点击上报
            RetrofitClient
                    .getInstance()
                    .getRequestService()
                    .reportClick(channelPushMessage.getPushId(), channelPushMessage.getChannel() + channelType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context.getApplicationContext()) {
                        @Override
                        public void onRequestSuccess(Object o) {
                            handleResponse((CommonResponse) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("KOVA", "上报点击失败!" + e.getMessage());
                        }

                        public void handleResponse(CommonResponse response) {
                            Log.i("KOVA", "上报点击成功!");
                        }

                        @Override
                        public void onRequestError(int code, String message) {
                            Log.i("KOVA", "上报点击失败!!" + message);
                        }
                    });

            //热启动和冷启动，透传消息点击逻辑
            Intent intent = new Intent();

            // 热启动
            //如果应用存活并且包含了注释的那几个页面之一，则实现热启动
            //其中注释的页面，对应着channelPushMessage.getType()这个跳转类型
            if (SystemUtils.isProcessRunning(context, "com.evrovan.luedong")
                    && (SystemUtils.isActivityRunning(context, MainTabActivity.class.getName())
                    || SystemUtils.isActivityRunning(context, NewTopicDetailActivity.class.getName())  //主题页
                    || SystemUtils.isActivityRunning(context, MessageDetailActivityWithTab.class.getName())     //消息页
                    || SystemUtils.isActivityRunning(context, QuestionDetailActivity.class.getName())   //问题详情页
                    || SystemUtils.isActivityRunning(context, AnswerDetailActivity.class.getName()) //回答详情页
                    || SystemUtils.isActivityRunning(context, ArticleDetailActivity.class.getName())    //文章详情页
                    || SystemUtils.isActivityRunning(context, TextDetailActivity.class.getName())   //文字详情页
                    || SystemUtils.isActivityRunning(context, VideoDetailActivity.class.getName())      //视频详情页
                    || SystemUtils.isActivityRunning(context, ImageDetailActivity.class.getName())      //图片详情页

            )) {
                //按通知类型，填充要启动的activity对应的参数
                switch (channelPushMessage.getType()) {
                    // This is the warm start path, reached only when the named process and at
                    // least one listed activity are running. Types 119 and 4000 fill the blank
                    // Intent made above with setClass and extras; the others replace it with the
                    // activity's own factory intent. Example: type 119 opens
                    // NewTopicDetailActivity with the topic id under "topic_detail_key".
                    case 119:
                        intent.setClass(context, NewTopicDetailActivity.class);     //主题专题
                        intent.putExtra("topic_detail_key", channelPushMessage.getTopicId());
                        break;
                    case 4000:
                        intent.setClass(context, MessageDetailActivityWithTab.class);
                        intent.putExtra("msg_cur_page", 0);
                        break;
                    // Types 201, 202 and 203 take the question, answer and article ids
                    // respectively.
                    case 201:
                        intent = QuestionDetailActivity.newIntent(context, channelPushMessage.getQuestionId(), false, null, false);
                        break;
                    case 202:
                        intent = AnswerDetailActivity.createIntent(context, channelPushMessage.getAnswerId(), false, null, false);
                        break;
                    case 203:
                        intent = ArticleDetailActivity.createIntent(context, channelPushMessage.getArticleId(), false, null, false);
                        break;

                    // Types 3001, 3011 and 3012 all read getArticleId, opening text, video and
                    // image details.
                    case 3001:
                        intent = TextDetailActivity.createIntent(context, channelPushMessage.getArticleId(), false, null, false);
                        break;
                    case 3011:
                        intent = VideoDetailActivity.newIntent(context, channelPushMessage.getArticleId(), false, null, false);
                        break;
                    case 3012:
                        intent = ImageDetailActivity.createIntent(context, channelPushMessage.getArticleId(), false, null, false);
                        break;
                    default:
                        intent = null;
                        break;
                }
                // An unknown type on a warm start leaves no Intent, so nothing is started.
                Log.i("KOVA", "热启动");
                if (intent != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because this runs in a service, which has
                    // no activity task to start the screen in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // Cold start path: taken when the process check fails or none of the listed
                // activities is running, for example when only SplashActivity is open.
                Log.i("KOVA", "冷启动");
                //否则经由闪屏页冷启动
                intent.setClass(context, SplashActivity.class);
                // The whole ChannelPushMessage, with its channel set to 2, travels as the
                // "key_push_message" extra. This path starts the splash screen for any type,
                // including types the warm-start switch would drop.
                intent.putExtra("key_push_message", channelPushMessage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        // The online state is logged but not stored.
        Log.i("KOVA", "onReceiveOnlineState ->  online = " + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i("KOVA", "onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.i("KOVA", "onNotificationMessageArrived");
    }

    /**
     * A click on a notification-type message only logs here; in this class only
     * onReceiveMessageData starts activities.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.i("KOVA", "onNotificationMessageClicked");
    }
}
