/*
 * Presents login as an activity shaped like a dialog, with three login buttons and a close button.
 * start and startFromExpired launch it with an optional expiry flag and the login_dialog animation
 * pair. onCreate reads the flag, binds the title and buttons, and then changes the title for
 * expired sessions, sets UserManager's status to 1 and records a page-view event.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.BaseLoginActivity;
import com.umeng.analytics.MobclickAgent;

public class LoginDialogActivity extends BaseLoginActivity implements View.OnClickListener {

    private TextView titleText;
    private boolean fromExpired = false;

    public static void start(Context context) {
        startFromExpired(context, false);
    }

    /**
     * The extra is added only when the flag is true, and readExpiredFlag treats a missing extra as
     * false. The custom transition is applied only when the context is an AppCompatActivity; other
     * contexts get the default transition.
     */
    public static void startFromExpired(Context context, boolean fromExpired) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (fromExpired) {
            intent.putExtra("isFromExpired", true);
        }
        context.startActivity(intent);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).overridePendingTransition(R.anim.login_dialog_in
                    , R.anim.login_dialog_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);

        readExpiredFlag();
        bindTitle();
        bindLoginButtons();
        // This must run after bindTitle, because it writes to titleText.
        setupPage();
    }

    private void readExpiredFlag() {
        if (getIntent() != null && getIntent().hasExtra("isFromExpired")) {
            fromExpired = getIntent().getBooleanExtra("isFromExpired", false);
        }
    }

    private void bindTitle() {
        titleText = (TextView) findViewById(R.id.login_dialog_title);
    }

    private void bindLoginButtons() {
        findViewById(R.id.login_by_qq).setOnClickListener(this);
        findViewById(R.id.login_by_weixin).setOnClickListener(this);
        findViewById(R.id.login_by_sogou).setOnClickListener(this);
        findViewById(R.id.login_dialog_close).setOnClickListener(this);
    }

    private void setupPage() {
        if (fromExpired) {
            titleText.setText("登录过期，请重新登录");
        }
        UserManager.getInstance().setStatus(1);

        MobclickAgent.onEvent(context, "loginwindow_pv");
    }

    /**
     * Each login button calls its method in BaseLoginActivity and then records its own analytics
     * event. Close records its event, finishes the activity and applies the same animation pair
     * used on entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_by_qq:
                initPresenter();
                MobclickAgent.onEvent(context, "loginwindow_qq_but_click");
                break;
            case R.id.login_by_weixin:
                loginWithWeixin();
                MobclickAgent.onEvent(context, "loginwindow_weixin_but_click");
                break;
            case R.id.login_by_sogou:
                loginWithPassport();
                MobclickAgent.onEvent(context, "loginwindow_sogou_but_click");
                break;
            case R.id.login_dialog_close:
                MobclickAgent.onEvent(context, "loginwindow_close_but_click");
                finish();
                overridePendingTransition(R.anim.login_dialog_in, R.anim.login_dialog_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also applies the login_dialog animation pair after the default handling.
        overridePendingTransition(R.anim.login_dialog_in, R.anim.login_dialog_out);
    }

}
