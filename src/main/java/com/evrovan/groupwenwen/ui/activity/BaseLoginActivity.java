/*
 * Drives third-party sign-in for the login screens: QQ through the Tencent SDK, WeChat through an
 * auth request whose code comes back as an EventBus event and is exchanged over HTTP, and passport
 * login through a login manager. Each route ends in handleAccessToken. That method records a login
 * mode (1 QQ, 2 WeChat, 3 passport), stores the token, then asks the server for the user's status.
 * The status reply decides which screen follows: profile editing, topic selection or the main tab.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so WeChat codes
 * only reach it between those calls.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CheckUserData;
import com.ralrorex.model.distinct.CheckUserResult;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.QQWTAccessToken;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.model.distinct.WeixinAccessToken;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.plus.SogouPlus;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginActivity extends BaseActivity {

    private Tencent tencent;
    private LoginManagerFactory loginManagerFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Tencent instance must exist before initPresenter runs, because that method uses it
        // without a null check.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", TinkerApplicationLike.getApplicationLike().getApplication());
        // The passport factory is only created when the plus SDK is initialized; otherwise it
        // stays null and loginWithPassport returns at once.
        if (SogouPlus.isInitialized()){
            loginManagerFactory = LoginManagerFactory.getInstance(TinkerApplicationLike.getApplicationLike().getApplication());
        }

        // Registration lets onWXLoginCode receive WeChat login codes; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    /**
     * 启动二方授权页面
     */
    protected void initPresenter() {
        // When the stored QQ session is still valid no login page opens, so no token reaches
        // handleAccessToken from this call.
        if (!tencent.isSessionValid()) {
            // IUiListener类，用于接收请求页面授权返回的消息
            tencent.login(this, "login", qqLoginListener);
        }
    }

    /**
     * Used both by tencent.login and by onActivityResult, which hands the returned page result
     * back to this same listener.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            if (response == null) {
                return;
            }

            // Only a JSONObject response carries the token fields; any other type is ignored
            // without a message.
            if (!(response instanceof JSONObject)){
                return;
            }

            try {

                JSONObject jse = (JSONObject) response;

                QQWTAccessToken token = new QQWTAccessToken();
                // getString throws JSONException when access_token or openid is missing, so
                // handleAccessToken is skipped and only the stack trace is printed.
                token.setAccess_token(jse.getString("access_token"));
                token.setOpenid(jse.getString("openid"));
                handleAccessToken(token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToastOnMainThread("登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToastOnMainThread("取消登录");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Tencent SDK, which then calls onComplete, onError or onCancel
        // on qqLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信登录
     */
    protected void loginWithWeixin() {

        // 检查微信是否安装
        if (!TinkerApplicationLike.getApplicationLike().getIwxapi().isWXAppInstalled()) {
            ToastUtils.showToast(BaseLoginActivity.this, "请先安装微信！");
            return;
        }

        // scope asks for user-info access and state travels with the request; the answer arrives
        // later as a login code in Event.WXLoginEvent.
        SendAuth.Req req = new SendAuth.Req();
        // 授权读取用户信息
        req.scope = "snsapi_userinfo";
        // 自定义信息
        req.state = "wechat_sdk_app_login";
        TinkerApplicationLike.getApplicationLike().getIwxapi().sendReq(req);
    }

    /**
     * 处理微信返回的accesstoken
     */
    public void handleWeixinToken(WeixinAccessToken accessToken) {

        if (accessToken == null){
            return;
        }

        handleAccessToken(accessToken);
    }

    /**
     * 监听微信登录回调
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWXLoginCode(Event.WXLoginEvent wxEvent) {

        // Runs on an EventBus background thread, and an empty code means no request. A non-empty
        // code is exchanged for an access token using the app id, the secret and the grant type
        // authorization_code.
        if (!TextUtils.isEmpty(wxEvent.mLoginCode)) {

            // The server base can be overridden through the luedong.server system property;
            // otherwise the default host is used.
            HttpExecutor.getWeChatAccessToken(System.getProperty("luedong.server", "https://api.weixin.qq.com") + "/sns/oauth2/access_token", AppConfig.getWeixinAppId(context), AppConfig.getWeixinSecret(context), wxEvent.mLoginCode, "authorization_code", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The whole body is read here. Only a non-empty reply is parsed into
                    // WeixinAccessToken, and handleWeixinToken drops a null result.
                    String jsonResp = response.body().string();

                    if (!TextUtils.isEmpty(jsonResp)) {

                        WeixinAccessToken accessToken = (new Gson()).fromJson(jsonResp, WeixinAccessToken.class);
                        handleWeixinToken(accessToken);
                    }
                }
            });
        }
    }

    /**
     * 通行证账号登录
     */
    protected void loginWithPassport() {
        if (loginManagerFactory == null) {
            return;
        }
        // The entity carries the client id, the secret and the password-recovery return address
        // that the login manager receives.
        UserEntity loginEntity = new UserEntity();
        loginEntity.setClientId("YOUR_CLIENT_ID");
        loginEntity.setClientSecret(AppConfig.getSogoSecret(context));
        loginEntity.setFindPasswordReturnUrl("http://www.portal.example");

        ILoginManager manager =
                loginManagerFactory.createLoginManager(
                        TinkerApplicationLike.getApplicationLike().getApplication(),
                        loginEntity,
                        LoginManagerFactory.ProviderType.SOGOU);

        loginManagerFactory
                .createLoginManager(
                        TinkerApplicationLike.getApplicationLike().getApplication(),
                        loginEntity,
                        LoginManagerFactory.ProviderType.SOGOU);

        // On success the JSON reply is turned back into text and parsed into a passport token, and
        // only a non-null token goes on to handleAccessToken.
        manager.login(this, null, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SogouAccessToken accessToken = parsePassportToken(jsonObject.toString());
                if (accessToken != null) {
                    handleAccessToken(accessToken);
                }
            }

            @Override
            public void onFail(int code, String errorMessage) {
            }
        }, false);
    }

    /**
     * Gson fills SogouAccessToken by matching JSON field names.
     */
    protected SogouAccessToken parsePassportToken(String result) {
        SogouAccessToken loginAccessToken = (new Gson()).fromJson(result, SogouAccessToken.class);

        return loginAccessToken;
    }

    /**
     * 跳转至主页面
     */
    protected void goToMainTab() {

        // login_mode is reset to 0 before the main tab opens and this screen closes.
        SharedPreferencesUtils.putDefaultInt(getApplicationContext(),
                "login_mode", 0);
        startActivity(new Intent(BaseLoginActivity.this, MainTabActivity.class));
        finish();
    }

    protected void handleAccessToken(final Object accessToken) {

        // The loading dialog is only shown for status 0 while this activity is resumed. Posting to
        // the main thread lets callers on background threads, such as the WeChat callback, use
        // this method.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance().getStatus() == 0 && BaseLoginActivity.this.isActivityResumed()) {
                    showLoadingDialog();
                }
            }
        });

        // Maps the token class to a mode: QQ 1, WeChat 2, passport 3. Any other object leaves -1,
        // so no token is saved and no status request is made.
        int loginMode = -1;

        if (accessToken instanceof QQWTAccessToken) {
            loginMode = 1;
        } else if (accessToken instanceof WeixinAccessToken) {
            loginMode = 2;
        } else if (accessToken instanceof SogouAccessToken) {
            loginMode = 3;
        }

        if (loginMode > 0){

            // The mode and token are stored before getUserStatus is called.
            SharedPreferencesUtils.putDefaultInt(TinkerApplicationLike.getApplicationLike().getApplication(),
                    "login_mode", loginMode);

            saveAccessToken(accessToken, loginMode);

            HttpExecutor.getUserStatus(this, new HttpRequestCallBack<CheckUserResult>() {
                @Override
                public void onSuccess(CheckUserResult data) {
                    handleCheckUserResult((CheckUserResult) data);
                }

                @Override
                public void onError(IOException e) {
                    // On a network failure the main thread closes the loading dialog and shows the
                    // no-connection toast.
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.showToast(context, getString(R.string.passport_string_content_net_no_conn));
                        }
                    });
                }

                public void handleCheckUserResult(final CheckUserResult result) {

                    // errno 0 means success; any other value shows the server's errmsg on the main
                    // thread.
                    if (result.getResult().getErrno() == 0) {

                        final CheckUserData checkUserData = result.getData();
                        if (checkUserData != null) {
                            // The user is saved and the login event is sent on the callback's
                            // thread, before the UI steps are posted to the main thread.
                            UserManager.getInstance().saveUser(checkUserData.getUserInfo(), getApplicationContext());

                            // 发送登录成功的事件
                            EventManager.getInstance().sendLoginEvent();

                            Worker.postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    ToastUtils.showToast(BaseLoginActivity.this, getString(R.string.login_success));

                                    NewUser newUser = checkUserData.getUserInfo();

                                    //未设置昵称
                                    int isModifyNickname = checkUserData.getIsModifyNickname();
                                    // isModifyNickname 1 opens ModifyProfileActivity with the
                                    // user, the topic guide flag and the topic list. 0 picks the
                                    // next screen from isShowTopicGuide.
                                    if (isModifyNickname == 1) {
                                        Intent intent = new Intent(BaseLoginActivity.this, ModifyProfileActivity.class);
                                        intent.putExtra("key_user", newUser);
                                        intent.putExtra("is_show_topic_guide", checkUserData.getIsShowTopicGuide());
                                        intent.putParcelableArrayListExtra("key_topic_guide_list", checkUserData.getTopicInfos());
                                        startActivity(intent);


                                    }
                                    //已设置昵称
                                    else if (isModifyNickname == 0) {
                                        int i = checkUserData.getIsShowTopicGuide();
                                        // With no topic guide, MainTabActivity is only started for
                                        // status 0; otherwise this screen just finishes and the
                                        // screen below it shows again.
                                        if (i == 0) {
                                            // 首次登陆的情况 需要跳转到首页
                                            if (UserManager.getInstance().getStatus() == 0) {
                                                startActivity(new Intent(BaseLoginActivity.this, MainTabActivity.class));
                                            }
                                        }
                                        //推荐标签
                                        else if (i == 1) {
                                            // Status 0 is passed to SelectAreaActivity as the
                                            // first-login flag.
                                            boolean isFirstLogin = UserManager.getInstance().getStatus() == 0;
                                            Intent intent = SelectAreaActivity.createIntent(BaseLoginActivity.this, checkUserData.getTopicInfos(), isFirstLogin);
                                            startActivity(intent);
                                        }
                                    }

                                    // The login screen finishes on every success path, including
                                    // nickname flags other than 0 and 1.
                                    finish();

                                    // Status 1 uses the login dialog animations for leaving.
                                    if (UserManager.getInstance().getStatus() == 1) {
                                        overridePendingTransition(R.anim.login_dialog_in, R.anim.login_dialog_out);
                                    }
                                }
                            });
                        }
                    } else {
                        Worker.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showToast(context, result.getResult().getErrmsg());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The mode is set first, then the token is saved with the application context.
     */
    protected void saveAccessToken(Object token, int loginMode) {
        AccessTokenManager.setLoginMode(loginMode);
        AccessTokenManager.saveToken(token, getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        if (tencent != null) {
            tencent = null;
        }

        // Unregistering stops EventBus from delivering WeChat codes to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

}
