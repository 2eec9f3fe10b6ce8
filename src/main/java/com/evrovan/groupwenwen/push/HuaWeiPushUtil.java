/*
 * Static wrapper over HMSAgent for Huawei push: init starts the agent, connect reaches the service
 * and on success requests a token, and destroy shuts the agent down. A failed connection hands the
 * activity to PushManager so that GeTui push is used instead.
 */
package com.evrovan.groupwenwen.push;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * 华为推送与SDK之间的通信工具类。
 */
public class HuaWeiPushUtil {

    /**
     * 初始化SDK。
     *
     * @param application 应用入口类。
     */
    public static void init(Application application) {
        Log.i("KOVA", "init HMSAgent");
        HMSAgent.init(application);
    }

    /**
     * 连接hms，获取连接结果；连接失败时交给PushManager处理
     */
    public static void connect(final Activity activity) {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // Example: a result of 0 goes on to getToken; any other code is logged and falls
                // back to GeTui.
                if (rst == 0) {
                    //连接成功，获取token
                    getToken();
                } else {
                    Log.i("KOVA", "request connect end:" + rst);
                    PushManager.getInstance().fallbackToGeTui(activity);
                }
            }
        });
    }

    /**
     * 异步获取华为推送的token
     */
    public static void getToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                //进行获取token结果的处理
                Log.i("KOVA", "get token end:" + rst);
            }
        });
    }

    /**
     * 反初始化SDK
     */
    public static void destroy() {
        HMSAgent.destroy();
    }
}
