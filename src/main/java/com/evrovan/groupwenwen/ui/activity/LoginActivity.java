/*
 * Shows the login choice screen: three login rows, a visitor entry, and two underlined links that
 * open the service agreement and the privacy policy in NewWebViewActivity. The rows and the
 * visitor entry all route through the one onClick, which calls a login or navigation method of
 * BaseLoginActivity and then logs a matching analytics event.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.config.AppConfig;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_guide);

        Intent it = getIntent();
        // The expiry toast appears only when the launching intent carries isShowToast set to true;
        // a missing extra reads as false, so a plain launch shows nothing.
        if (it != null && it.getBooleanExtra("isShowToast", false)) {
            ToastUtils.showToast(context, "登录信息已过期，请重新登录");
        }
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_login_one);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_login_two);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll_login_three);
        TextView goToHome = (TextView) findViewById(R.id.login_visitor_bt);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        goToHome.setOnClickListener(this);
        // The UserManager status is set to 0 each time this screen is created.
        UserManager.getInstance().setStatus(0);

        TextView tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        SpannableString spuser = new SpannableString("《用户协议》");
        // The span runs from 0 to the full length, so the whole bracketed label is underlined;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the underline.
        spuser.setSpan(new UnderlineSpan(), 0, spuser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spprivacy = new SpannableString("《隐私政策》");
        spprivacy.setSpan(new UnderlineSpan(), 0, spprivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserProtocol.setText(spuser);
        tvPrivacyPolicy.setText(spprivacy);
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both link handlers pass the page title in key_title and the address in key_url.
                // The agreement title is the app name with a suffix, while the privacy title is
                // fixed.
                Intent intent = new Intent(LoginActivity.this, NewWebViewActivity.class);
                intent.putExtra("key_title", getString(R.string.app_name) + "服务协议");
                intent.putExtra("key_url", AppConfig.serviceUrl);
                startActivity(intent);
            }
        });
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, NewWebViewActivity.class);
                intent.putExtra("key_title", "隐私政策");
                intent.putExtra("key_url", AppConfig.privateUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case runs its action first and records the analytics event after it. A view id not
        // listed here does nothing.
        switch (v.getId()) {
            case R.id.login_visitor_bt:
                goToMainTab();
                MobclickAgent.onEvent(context,"login_free_but_click");
                break;
            case R.id.ll_login_one:
                initPresenter();
                MobclickAgent.onEvent(context,"login_qq_but_click");
                break;
            case R.id.ll_login_two:
                loginWithWeixin();
                MobclickAgent.onEvent(context,"login_weixin_but_click");
                break;
            case R.id.ll_login_three:
                // The third row calls loginWithPassport, and the first row calls initPresenter,
                // both inherited from the base class.
                loginWithPassport();
                MobclickAgent.onEvent(context,"login_sogou_but_click");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard tied to the window's decor view while the screen is torn down,
        // after the base class has run its own cleanup.
        PhoneUtil.hideSoftInput(LoginActivity.this,getWindow().getDecorView());
    }

}
