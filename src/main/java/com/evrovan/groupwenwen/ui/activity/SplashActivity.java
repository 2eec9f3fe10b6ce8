/*
 * Decides where a launch lands: a push notification's detail screen, the login screen or the main
 * tabs. onCreate first handles a push_data extra by reporting the click; when the app already has
 * one of the listed screens running, it jumps straight there and finishes. Otherwise it queues
 * deep-link data, shows the splash layout, and either picks up a parcelable push message or resets
 * the badge. The first onResume requests the storage and phone-state permissions, and
 * proceedAfterPermissions runs only once all of them are held; it does the late app init and then
 * branches on the stored login mode. The logged-in branch fetches the user first, and the shared
 * pushMessage field then chooses between openPushTarget and a 500 ms delayed jump through handler.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ChannelPushMessage;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.NewUserResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.SystemUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.WebLaunchManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Used only for delayed navigation. onDestroy clears its callbacks and nulls it, after which
     * navigateAfterDelay does nothing.
     */
    private Handler handler = new Handler();

    /**
     * Makes onResume ask for permissions only once, so later resumes don't start a second request.
     */
    private boolean permissionsRequested = false;
    private final int permissionRequestCode = 123;
    /**
     * proceedAfterPermissions goes on only when all three of these are granted.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Set from the push_data JSON in initPresenter, or from the parcelable key_push_message extra
     * in handleLaunchIntent. When it is non-null, the user is sent to openPushTarget instead of
     * the main tabs, and openPushTarget then clears it.
     */
    public ChannelPushMessage pushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ZINK","SplashActivity");
        // A true result means a running app was sent to the push target and this activity is
        // finishing, so no layout is set.
        if (initPresenter()){
            return;
        }
        handleDeepLink(getIntent());
        setContentView(R.layout.activity_splash_layout);
        handleLaunchIntent();
    }

    private boolean initPresenter() {
        if(getIntent() != null && getIntent().hasExtra("push_data")){
            String data = getIntent().getStringExtra("push_data");
            // The channel is forced to 1, so the click report below sends 2 + 1 = 3, and the
            // hot-start check that follows applies to each parsed push.
            pushMessage = new Gson().fromJson(data,ChannelPushMessage.class);
            pushMessage.setChannel(1);
            // The click report runs on an io thread and only logs its outcome; navigation does not
            // wait for it.
            RetrofitClient.getInstance().getRequestService()
                    .reportClick(pushMessage.getPushId(),2+pushMessage.getChannel())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestSubscriber(context.getApplicationContext()) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            onPushClickSuccess((CommonResponse) result);
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.i("ZINK","上报点击失败!"+e.getMessage());
                        }
                        @Override
                        public void onRequestError(int responseCode, String msg) {
                            Log.i("ZINK","上报点击失败!!"+msg);
                        }
                        private void onPushClickSuccess(CommonResponse result) {
                            Log.i("ZINK","上报点击成功!");
                        }
            });
            if(pushMessage!=null&&pushMessage.getChannel()==1){
                // Hot start needs the named process and at least one of the listed screens to be
                // running. Each type code maps to the same screen that openPushTarget uses, but
                // the factory methods get false as their last argument where openPushTarget passes
                // true, and the topic and message cases add no key_push_message.
                Intent intent = new Intent();
                //热启动跳转
                if (SystemUtils.isProcessRunning(this,"com.evrovan.luedong")&&(SystemUtils.isActivityRunning(this,MainTabActivity.class.getName()) || SystemUtils.isActivityRunning(this,NewTopicDetailActivity.class.getName())
                        || SystemUtils.isActivityRunning(this,MessageDetailActivityWithTab.class.getName())||SystemUtils.isActivityRunning(this,QuestionDetailActivity.class.getName())||SystemUtils.isActivityRunning(this,AnswerDetailActivity.class.getName())
                        ||SystemUtils.isActivityRunning(this,ArticleDetailActivity.class.getName())||SystemUtils.isActivityRunning(this,TextDetailActivity.class.getName())
                        ||SystemUtils.isActivityRunning(this,VideoDetailActivity.class.getName())||SystemUtils.isActivityRunning(this,ImageDetailActivity.class.getName()))) {
                    Log.i("ZINK","热启动");
                    switch (pushMessage.getType()) {
                        case 119:
                            intent.setClass(this, NewTopicDetailActivity.class);
                            intent.putExtra("topic_detail_key", pushMessage.getTopicId());
                            break;
                        case 201:
                            intent = QuestionDetailActivity.newIntent(this,pushMessage.getQuestionId(),false,null,false);
                            break;
                        case 202:
                            intent = AnswerDetailActivity.createIntent(this,pushMessage.getAnswerId(),false,null,false);
                            break;
                        case 203:
                            intent = ArticleDetailActivity.createIntent(this,pushMessage.getArticleId(),false,null,false);
                            break;
                        case 3001:
                            intent = TextDetailActivity.createIntent(this,pushMessage.getArticleId(),false,null,false);
                            break;
                        case 3011:
                            intent = VideoDetailActivity.newIntent(this,pushMessage.getArticleId(),false,null,false);
                            break;
                        case 3012:
                            intent = ImageDetailActivity.createIntent(this,pushMessage.getArticleId(),false,null,false);
                            break;
                        case 4000://消息
                            intent.setClass(this, MessageDetailActivityWithTab.class);
                            intent.putExtra("msg_cur_page", 0);
                            break;
                        // An unknown type leaves no Intent, so nothing is started.
                        default:
                            intent = null;
                            break;
                    }
                    Log.i("ZINK","热启动");
                    if(intent!=null) {
                        // If the target is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
                        // screens above it instead of stacking a new copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // The splash finishes even when no Intent was built.
                    finish();
                    return true;
                } else {
                    //冷启动跳转
                    Log.i("ZINK","冷启动");
                }
            }
        }else{
            // Reached when the Intent is null or carries no push_data extra.
            Log.i("ZINK","Intent is null");
        }
        // Returning false, including after a cold-start push, lets onCreate go on. pushMessage
        // stays set and is opened after the permission and login checks.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!permissionsRequested) {
            permissionsRequested = true;
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // When everything is already granted, no dialog appears and the flow goes on at once.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            proceedAfterPermissions();
        } else {
            EasyPermissions.requestPermissions(this, "请授予应用运行所需基本权限, 否则应用将无法正常运行!", permissionRequestCode, requiredPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A partial grant waits: the denied ones are asked again, and the grant that completes
        // them moves on.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            proceedAfterPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can't be asked again in-app, so the settings dialog is shown, and its
        // return arrives in onActivityResult. Any other denial repeats the request until it is
        // granted or permanently denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权请求").setPositiveButton("现在设置").setRationale("请授予应用运行所需基本权限, 否则应用将无法正常运行!").build().show();
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings dialog is handled here; if any permission is still
        // missing, the splash stays on screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
                proceedAfterPermissions();
            }
        }
    }

    private void proceedAfterPermissions() {
        // The application's deferred init runs here and is skipped once the application reports
        // isLateInitDone.
        if(!TinkerApplicationLike.getApplicationLike().isLateInitDone) {
            TinkerApplicationLike.getApplicationLike().initOnSplashActivity();
            TinkerApplicationLike.getApplicationLike().initAsyncOnSplashActivity();
        }
        // -1 is also what comes back when login_mode was never stored, which sends the user to
        // login. Mode 0 skips the user fetch, and any other value fetches user info first.
        int loginMode = SharedPreferencesUtils.getDefaultInt(getApplicationContext(), "login_mode", -1);
        if (loginMode == -1) {
            navigateAfterDelay(LoginActivity.class);
        } else if (loginMode == 0) {
            if (pushMessage != null) {
                openPushTarget();
            } else {
                navigateAfterDelay(MainTabActivity.class);
            }
        } else {
            fetchUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending runnables keeps a delayed jump from starting an activity after this
            // one is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void fetchUserInfo() {
        HttpExecutor.getUserInfo(this, new HttpRequestCallBack<NewUserResult>() {
            @Override
            public void onSuccess(NewUserResult result) {
                NewUserResult newUserResult = (NewUserResult)result;
                handleUserInfoResult(newUserResult);
            }

            @Override
            public void onError(IOException e) {
                // A network failure still moves on to the main tabs after a toast, instead of
                // leaving the user on the splash.
                Worker.postOnMainThread(() -> {
                    ToastUtils.showToast(SplashActivity.this, getResources().getString(R.string.passport_string_content_net_no_conn));
                    navigateAfterDelay(MainTabActivity.class);
                });
            }

            private void handleUserInfoResult(NewUserResult newUserResult) {
                // errno 0 is success, and the user is saved before the jump so the next screen can
                // read it. Any other errno shows the server's errmsg and goes to the main tabs,
                // even when a push message is set.
                if (newUserResult.getResult().getErrno() == 0) {
                    NewUser user = newUserResult.getData();

                    UserManager.getInstance().saveUser(user, SplashActivity.this);

                    Worker.postOnMainThread(() -> {
                        if (pushMessage != null) {
                            openPushTarget();
                        } else {
                            navigateAfterDelay(MainTabActivity.class);
                        }
                    });
                } else {
                    Worker.postOnMainThread(() -> {
                        ToastUtils.showToast(context, newUserResult.getResult().getErrmsg());
                        navigateAfterDelay(MainTabActivity.class);
                    });
                }
            }
        });
    }

    private void openPushTarget() {
        // This builds intents for a cold launch. Unlike the hot-start switch, the factories get
        // true as their last argument, and the topic and message cases add key_push_message.
        Intent intent = new Intent();
        switch (pushMessage.getType()) {
            case 119:
                intent.setClass(context, NewTopicDetailActivity.class);
                intent.putExtra("topic_detail_key", pushMessage.getTopicId());
                intent.putExtra("key_push_message",true);
                break;
            case 201:
                intent = QuestionDetailActivity.newIntent(context,pushMessage.getQuestionId(),false,null,true);
                break;
            case 202:
                intent = AnswerDetailActivity.createIntent(context,pushMessage.getAnswerId(),false,null,true);
                break;
            case 203:
                intent = ArticleDetailActivity.createIntent(context,pushMessage.getArticleId(),false,null,true);
                break;
            case 3001:
                intent = TextDetailActivity.createIntent(context,pushMessage.getArticleId(),false,null,true);
                break;
            case 3011:
                intent = VideoDetailActivity.newIntent(context,pushMessage.getArticleId(),false,null,true);
                break;
            case 3012:
                intent = ImageDetailActivity.createIntent(context,pushMessage.getArticleId(),false,null,true);
                break;
            case 4000://消息
                intent.setClass(context, MessageDetailActivityWithTab.class);
                intent.putExtra("msg_cur_page", 0);
                intent.putExtra("key_push_message",true);
                break;
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(context, MainTabActivity.class));
        }
        // An unknown type opens the main tabs; pushMessage is cleared either way.
        pushMessage = null;
        finish();
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        // A push_data launch keeps the message parsed from JSON. Only other launches read the
        // parcelable extra, which may be absent.
        if (intent != null && !intent.hasExtra("push_data")) {
            pushMessage = (ChannelPushMessage) intent.getParcelableExtra("key_push_message");
        }
        // Without a push message, the stored message count is reset and badge support is assumed.
        // updateBadgeCount then clears the icon badge, and it may record that badges are
        // unsupported.
        if (pushMessage == null) {
            SharedPreferencesUtils.putInt(context, "messageCount", 0);
            SharedPreferencesUtils.putBoolean(context, "isSupportBadge", true);
            updateBadgeCount(getApplicationContext(), 0);
        }
    }

    public void updateBadgeCount(Context context, int count) {
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", context.getPackageName());
            // Looks up the launcher activity's class name, which the badge call needs along with
            // the package name.
            String launcherClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
            bunlde.putString("class", launcherClassName);
            bunlde.putInt("badgenumber", count);
            // Calls change_badge on a launcher settings provider. Where that provider is missing
            // the call throws, and the catch records isSupportBadge as false; a null launch intent
            // lands in the same catch.
            TinkerApplicationLike.getApplicationLike().getApplication().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
        } catch (Exception ex) {
            SharedPreferencesUtils.putBoolean(context, "isSupportBadge", false);
        }
    }

    /** 处理深度链接 */
    public void handleDeepLink(Intent intent) {
        // Returns early for a null Intent, for a link already taken by isMiOpenLink, and for an
        // Intent without a data string.
        if (intent == null || isMiOpenLink(intent) || TextUtils.isEmpty(intent.getDataString()))
            return;
        Uri uri = intent.getData();
        // Only the query string is queued; for a URI ending in ?a=1&b=2 that is "a=1&b=2". An
        // empty query adds nothing.
        String data = uri.getQuery();
        if  (!TextUtils.isEmpty(data)) {
            WebLaunchManager.getInstance().addLaunchData(data);
        }
    }

    /** 处理路径以 /miOpen 开头的链接 */
    private boolean isMiOpenLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null)
            return false;
        String path = uri.getPath();
        // A matching link is queued whole through addUrl, and true tells handleDeepLink not to
        // queue its query as well.
        if (!TextUtils.isEmpty(path) && path.startsWith("/miOpen")) {
            WebLaunchManager.getInstance().addUrl(uri.toString());
            return true;
        }
        return false;
    }

    private void navigateAfterDelay(Class target) {
        if (handler != null) {
            // After 500 ms the runnable checks context and isActivityCreated() again before it
            // starts the target, because the activity may have changed during the delay. The
            // Intent is marked with from_splash.
            handler.postDelayed(() -> {
                if (context != null && isActivityCreated()) {
                    Intent intent = new Intent();
                    intent.setClass(context, target);
                    intent.putExtra("from_splash", true);
                    startActivity(intent);
                    finish();
                }
            }, 500);
        }
    }
}
