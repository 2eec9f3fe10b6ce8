/*
 * Reads and writes the logged-in account's profile as separate SharedPreferences keys through the
 * application context, and runs the logout teardown. saveUser copies a server-supplied NewUser
 * into those keys on the network executor. The single-field setters write on the caller's thread.
 * getLocalUser rebuilds a NewUser from the same keys and returns null when no uid is stored. The
 * stored login mode decides guest state, and a missing key counts as guest. logout cancels
 * notifications, removes the search record, sends an empty push client id, unregisters push, logs
 * out the token, clears user data, routes to login and clears focus data. status lives only in
 * memory.
 */
package com.evrovan.groupwenwen.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.push.PushMessageManager;
import com.evrovan.groupwenwen.push.PushManager;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.io.IOException;

/**
 * <pre>
 *     desc   : 用户信息管理类
 * </pre>
 */

public class UserManager {
    /**
     * The JVM initializes Holder once, on the first getInstance call, so every caller gets this
     * one instance.
     */
    private UserManager() {
    }

    private static class Holder {
        private static final UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.instance;
    }

    /**
     * Not persisted, so it starts at 0 in each process. It is also public, so code can change it
     * without setStatus.
     */
    public int status;

    /**
     * 获取登录方式
     */
    public int getLoginMode() {
        // A missing "login_mode" key reads as 0, which isGuest treats as a guest login.
        int mode = SharedPreferencesUtils.getDefaultInt(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "login_mode", 0);
        return mode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 判断当前是否为游客登录
     */
    public boolean isGuest() {
        int mode = getLoginMode();
        // Mode 0, including the missing-key default, means guest. Any other value counts as a
        // logged-in account.
        return mode == 0;
    }

    /**
     * 获取UserId
     */
    public String getUid() {
        String uid = SharedPreferencesUtils.getString(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "user_uid", "");
        return uid;
    }

    /**
     * 获取用户昵称
     */
    public String getNickname() {
        String nickname = SharedPreferencesUtils.getString(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "user_nickname", "");
        return nickname;
    }

    /**
     * 获取用户头像地址
     */
    public String getPortraitUrl() {
        String url = SharedPreferencesUtils.getString(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "user_portrait_url", "");
        return url;
    }

    /**
     * 检测当前是否已绑定手机号
     */
    public int getBindPhoneState() {
        int bindFlag = SharedPreferencesUtils.getInt(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "user_is_bind_phone", 0);//默认未绑定手机号

        return bindFlag;
    }

    /**
     * 获取本地保存的 ldkey
     */
    public String getLdkey() {
        String token = SharedPreferencesUtils.getString(
                TinkerApplicationLike.getApplicationLike().getApplication(),
                "user_ldkey", "");
        return token;
    }

    /**
     * 获取消息推送配置
     */
    public NewUser.MsgSetting getMsgSetting() {
        // Builds a new object on every call, filled only with the stored receive_push flag (0 when
        // unset). Changing the returned object does not change what is stored.
        NewUser.MsgSetting item = new NewUser.MsgSetting();
        item.setReceive_push(
                SharedPreferencesUtils.getInt(
                        TinkerApplicationLike.getApplicationLike().getApplication().getApplicationContext(),
                        "receive_push_key", 0));
        return item;
    }

    /**
     * 保存接口返回的用户基本信息
     */
    public void saveUser(final NewUser user, final Context context) {
        // A null user writes nothing and leaves the previous account's keys in place.
        if (user != null) {
            // saveUser returns before any key is written, so a getter called right afterwards may
            // still read the previous account's values.
            AppExecutors.getNetworkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // receive_push_key is overwritten only when the response carries a MsgSetting.
                    // Otherwise the earlier flag stays.
                    if (user.getMsgSetting() != null) {
                        SharedPreferencesUtils.putInt(context, "receive_push_key", user.getMsgSetting().getReceive_push());
                    }
                    // The remaining keys are written on every save, under the same names the
                    // getters and getLocalUser read back.
                    SharedPreferencesUtils.putString(context, "user_uid", user.getUid());
                    SharedPreferencesUtils.putString(context, "user_portrait_url", user.getPortraitUrl());
                    SharedPreferencesUtils.putString(context, "user_nickname", user.getNickName());
                    SharedPreferencesUtils.putInt(context, "user_verify_type", user.getVerifyType());
                    SharedPreferencesUtils.putString(context, "user_verify_msg", user.getVerifyMsg());
                    SharedPreferencesUtils.putString(context, "user_short_intro", user.getShortIntro());
                    SharedPreferencesUtils.putInt(context, "user_is_bind_phone", user.getIsBindPhone());
                    SharedPreferencesUtils.putString(context, "user_ldkey", user.getLdkey());
                }
            });
        }
    }

    /**
     * 设置“个人简介”
     */
    public void setShortIntro(String shortIntro) {
        // These setters write on the caller's thread to the same keys saveUser fills, so a later
        // saveUser overwrites whatever they stored.
        SharedPreferencesUtils.putString(TinkerApplicationLike.getApplicationLike().getApplication(), "user_short_intro", shortIntro);
    }

    /**
     * 本地保存当前登录帐号的消息推送开关
     */
    public void setReceivePush(int flag) {
        SharedPreferencesUtils.putInt(TinkerApplicationLike.getApplicationLike().getApplication(), "receive_push_key", flag);
    }

    /**
     * 设置用户昵称
     */
    public void setNickname(String nickname) {
        SharedPreferencesUtils.putString(TinkerApplicationLike.getApplicationLike().getApplication(), "user_nickname", nickname);
    }

    /**
     * 本地保存当前登录帐号是否已绑定手机号
     */
    public void setBindPhoneState(int flag) {
        SharedPreferencesUtils.putInt(TinkerApplicationLike.getApplicationLike().getApplication(), "user_is_bind_phone", flag);
    }

    public void setPortraitUrl(String portraitUrl) {
        SharedPreferencesUtils.putString(TinkerApplicationLike.getApplicationLike().getApplication(), "user_portrait_url", portraitUrl);
    }

    /**
     * 获取本地保存的当前登录帐号信息，读取出错时返回 null
     */
    public NewUser getLocalUser() {
        // Stays null when no uid is stored or when a read below throws.
        NewUser user = null;
        try {
            String uid = SharedPreferencesUtils.getString(
                    TinkerApplicationLike.getApplicationLike().getApplication(), "user_uid", "");
            // Only the uid decides whether a local account exists. The other keys fall back to
            // their defaults when missing.
            if (!TextUtils.isEmpty(uid)) {
                NewUser localUser = new NewUser();
                localUser.setUid(uid);
                localUser.setNickName(
                        SharedPreferencesUtils.getString(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_nickname", ""));
                localUser.setPortraitUrl(
                        SharedPreferencesUtils.getString(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_portrait_url", ""));
                // Verify type defaults to -1 here, while the other integer keys default to 0.
                localUser.setVerifyType(
                        SharedPreferencesUtils.getInt(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_verify_type", -1));
                localUser.setVerifyMsg(
                        SharedPreferencesUtils.getString(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_verify_msg", ""));
                localUser.setShortIntro(
                        SharedPreferencesUtils.getString(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_short_intro", ""));
                localUser.setIsBindPhone(
                        SharedPreferencesUtils.getInt(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_is_bind_phone", 0));
                localUser.setLdkey(
                        SharedPreferencesUtils.getString(
                                TinkerApplicationLike.getApplicationLike().getApplication(), "user_ldkey", ""));
                NewUser.MsgSetting item = new NewUser.MsgSetting();
                item.setReceive_push(
                        SharedPreferencesUtils.getInt(
                                TinkerApplicationLike.getApplicationLike().getApplication().getApplicationContext(),
                                "receive_push_key", 0));
                localUser.setMsgSetting(item);
                user = localUser;
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller gets null, the same as when no
            // account is stored.
            SGLog.logInfo("getLocalCurUserInfo()发生异常");
        }

        return user;
    }

    /**
     * 注销，清除当前账户的数据
     */
    public void logout(Context context, boolean gotoLogin) {
        // The order matters: notifications and push state are torn down before
        // AccessTokenManager.logout and clearUserData wipe the account.
        PushMessageManager.cancelAllNotifications();
        //清除搜索记录
        SharedPreferencesUtils.removeValue(context, "search_record");
        //清除推送 CID
        uploadPushClientId("", context.getApplicationContext());
        //注销推送
        PushManager.getInstance().getPushCenter().unregister(context.getApplicationContext());
        AccessTokenManager.logout(context);
        //清除用户数据
        SharedPreferencesUtils.clearUserData(context);
        // Runs after the stored user data is cleared, so the login flow starts with no uid in
        // preferences.
        TinkerApplicationLike.getApplicationLike().gotoLogin(gotoLogin);
        //清除关注信息
        UserFocusManager.clear();
    }

    /**
     * 上传推送 CID
     *
     * @param pushClientId CID
     */
    public void uploadPushClientId(String pushClientId, Context context) {
        SGLog.logMessage("uploadPushClientId=" + pushClientId);
        // Only null is rejected. An empty id, as logout sends, still goes to the server.
        if (pushClientId == null) {
            SGLog.logMessage("uploadPushClientId=null");
            return;
        }
        // The outcome is only logged. A failed upload is not retried.
        HttpExecutor.uploadClientId(context, pushClientId, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData result) {
                SGLog.logMessage("upload clientId success");
            }

            @Override
            public void onError(IOException e) {
                SGLog.logMessage("upload clientId failed");
            }
        });

    }
}
