/*
 * Runs a three-step phone sign-up screen: step 0 takes a phone number, step 1 takes a password and
 * an SMS verify code, and step 2 shows the terms page in a WebView. onClick checks each input with
 * RegistManager.formatCheck, then starts a getVerifyCode or regist call. The listeners of those
 * calls only post messages to one Handler, and the Handler runs the retry countdown, moves to step
 * 1, calls hideLoading, shows error toasts and finishes the activity. currentStep is the shared
 * state that back navigation reads, and showStep both changes it and slides the layouts.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.util.AnimationUtil;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;

/**
 * 手机号注册页面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private static final String className = RegistActivity.class.getSimpleName();

    /**
     * Built in onCreate from the clientId and clientSecret extras. Used for format checks,
     * verify-code requests and the final regist call.
     */
    private RegistManager registManager;
    private String clientId;
    private String clientSecret;

    private RelativeLayout accountLayout; // 注册流程第一步
    private RelativeLayout passwordLayout; // 注册流程第二步
    private RelativeLayout protocolLayout; // 注册流程第三步

    private PassportTextViewWithClean accountEditText; // 用户输入手机号码
    private Button accountButton; // 以上用户输入合法，button才可用

    private PassportTextViewWithClean passwordEditText; // 用户输入密码
    private PassportTextViewWithClean verifyCodeEditText; // 用户输入验证码
    private Button retrieveButton; // 免费再次获取验证码
    private Button acceptButton; // 接受协议并注册按钮
    private TextView readButton;

    private WebView protocolWebView;
    private String phoneNumber;
    private String password;
    private String verifyCode;

    /**
     * Seconds left before the retrieve button is enabled again. It is set to 60 after each
     * verify-code success and drops by one per handler tick; zero means the button is usable.
     */
    private int countdownSeconds = 0; // 倒计时，免费再次获取验证码
    /**
     * 0 is the account layout, 1 the password and verify code layout, 2 the protocol layout. The
     * back key and the title-left click both step back by one from this value.
     */
    private int currentStep = 0;

    /**
     * Replaced by a fresh dialog each time a verify-code request fails with the check-code error.
     */
    private PassportDialogCheckCode checkCodeDialog;

    private AnimationUtil enterFromRightAnim;
    private AnimationUtil enterFromLeftAnim;
    private AnimationUtil exitToRightAnim;
    private AnimationUtil exitToLeftAnim;
    /**
     * One-element holders shared with the animation listeners. animateStep writes the layouts into
     * them, and the listeners read them when an animation starts or ends.
     */
    private View[] enteringViews;
    private View[] leavingViews;

    /**
     * from is read before currentStep changes, so animateStep can tell the direction. Any value
     * other than 0, 1 or 2 leaves currentStep and all visibilities as they were; from then equals
     * currentStep and no animation plays. Example: at step 1, showStep(0) shows the account
     * layout, hides the other two and slides from 1 to 0.
     */
    private void showStep(int to) {
        int from = currentStep;
        if (to == 0) {
            currentStep = 0;
            accountLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.INVISIBLE);
            protocolLayout.setVisibility(View.INVISIBLE);

            // Sets this activity as the title-left click listener again on each step. onClick then
            // uses currentStep to go back a step or to cancel.
            super.showTitleLeft(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
            super.setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_title_regist_page1")));

        } else if (to == 1) {
            currentStep = 1;
            accountLayout.setVisibility(View.INVISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            protocolLayout.setVisibility(View.INVISIBLE);

            super.showTitleLeft(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
            super.setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_title_regist_page2")));

        } else if (to == 2) {
            currentStep = 2;
            accountLayout.setVisibility(View.INVISIBLE);
            passwordLayout.setVisibility(View.INVISIBLE);
            protocolLayout.setVisibility(View.VISIBLE);

            super.showTitleLeft(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
            super.setTitleText(getString(ResourceUtil.getStringId(this, "passport_string_title_regist_page3")));

        }

        // When to equals the current step, no branch in animateStep matches, so only visibility
        // and title are reset. This happens with showStep(0) from initViews, or when
        // MSG_SHOW_STEP2 arrives while already at step 1.
        animateStep(from, currentStep);
    }

    /**
     * Plays the slide only for the four neighbouring transitions: 0 to 1, 1 to 0, 1 to 2 and 2 to
     * 1. enteringViews[0] holds the layout coming in and leavingViews[0] holds the layout going
     * out. The enter listeners make enteringViews[0] visible at start, and the exit listeners hide
     * leavingViews[0] at end.
     */
    private void animateStep(int from, int to) {
        if (from == 0 && to == 1) {
            enteringViews[0] = passwordLayout;
            leavingViews[0] = accountLayout;

            // showStep has already made the leaving layout INVISIBLE. setAnimation attaches the
            // animation so the parent keeps drawing the layout while it slides out, and the exit
            // listener hides it again at the end.
            leavingViews[0].setAnimation(exitToLeftAnim);
            enteringViews[0].setAnimation(enterFromRightAnim);
            leavingViews[0].startAnimation(exitToLeftAnim);
            enteringViews[0].startAnimation(enterFromRightAnim);

        } else if (from == 1 && to == 0) {
            enteringViews[0] = accountLayout;
            leavingViews[0] = passwordLayout;

            leavingViews[0].setAnimation(exitToRightAnim);
            enteringViews[0].setAnimation(enterFromLeftAnim);
            leavingViews[0].startAnimation(exitToRightAnim);
            enteringViews[0].startAnimation(enterFromLeftAnim);

        } else if (from == 1 && to == 2) {
            enteringViews[0] = protocolLayout;
            leavingViews[0] = passwordLayout;

            leavingViews[0].setAnimation(exitToLeftAnim);
            enteringViews[0].setAnimation(enterFromRightAnim);
            leavingViews[0].startAnimation(exitToLeftAnim);
            enteringViews[0].startAnimation(enterFromRightAnim);

        } else if (from == 2 && to == 1) {
            enteringViews[0] = passwordLayout;
            leavingViews[0] = protocolLayout;

            leavingViews[0].setAnimation(exitToRightAnim);
            enteringViews[0].setAnimation(enterFromLeftAnim);
            leavingViews[0].startAnimation(exitToRightAnim);
            enteringViews[0].startAnimation(enterFromLeftAnim);

        }
    }

    /**
     * Puts the credentials under the keys clientId and clientSecret, which onCreate reads back.
     * The caller gets the result in onActivityResult with requestCode.
     */
    public static void start(Activity activity, String clientIdIn, String clientSecretIn, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RegistActivity.class);
        intent.putExtra("clientId", clientIdIn);
        intent.putExtra("clientSecret", clientSecretIn);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Looks up every view by resource name through ResourceUtil, then opens at step 0.
     */
    private void initViews() {
        // 注册流程第一步与第二步向左向右切换，accountLayout与passwordLayout
        accountLayout = (RelativeLayout) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_account"));
        passwordLayout = (RelativeLayout) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw"));
        protocolLayout = (RelativeLayout) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_protocol"));

        accountEditText = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_account_et"));
        accountButton = (Button) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_account_btn"));
        passwordEditText = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw_psw_et"));
        verifyCodeEditText = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw_verifycode_et"));
        retrieveButton = (Button) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw_retrieve_btn"));
        acceptButton = (Button) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw_accept_btn"));
        readButton = (TextView) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_psw_read_btn"));

        protocolWebView = (WebView) super.findViewById(ResourceUtil.getId(this, "passport_activity_regist_page_protocol_wv"));
        // The terms page starts loading as soon as the views are built, before the user reaches
        // step 2.
        protocolWebView.loadUrl("http://www.passport.example/docs/terms.htm");

        // Runs before initAnimations. From step 0 to step 0 animateStep matches nothing, so the
        // still-null view arrays are never touched.
        showStep(0);
    }

    /**
     * Wires the clicks, the text listeners and the two network response listeners. Every UI change
     * from a response goes through handler messages.
     */
    private void initListeners() {
        accountButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        readButton.setOnClickListener(this);

        // Both buttons start disabled. They are handed to the text listeners below as their
        // targets.
        accountButton.setEnabled(false);
        acceptButton.setEnabled(false);

        accountEditText.addTextChangedListener(ViewUtil.getNewEditTextListener(accountEditText.getEditText(),
                        new EditText[] { accountEditText.getEditText() }, new TextView[] { accountButton }, 11));

        // The password and verify-code fields pass the same pair of fields and the same accept
        // button, so each listener sees both inputs.
        passwordEditText.addTextChangedListener(ViewUtil.getNewEditTextListener(passwordEditText.getEditText(),
                        new EditText[] { passwordEditText.getEditText(), verifyCodeEditText.getEditText() }, new TextView[] { acceptButton }, 16));
        verifyCodeEditText.addTextChangedListener(ViewUtil.getNewEditTextListener(verifyCodeEditText.getEditText(),
                        new EditText[] { passwordEditText.getEditText(), verifyCodeEditText.getEditText() }, new TextView[] { acceptButton }, 0));

        // Serves the first request from step 0 and the retries from step 1.
        verifyCodeListener = new IResponseUIListener() {

            @Override
            public void onFail(int code, String message) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                // 20257 is the only failure code that opens the check-code dialog. Any other code
                // only shows its message as a toast.
                if (code == 20257) {
                    // needs check code
                    String timestamp = System.currentTimeMillis() + "";
                    // The token is the MD5 hex digest of the current time in milliseconds. It goes
                    // to the dialog together with the stored phone number and the client
                    // credentials.
                    String checkCodeToken = MD5.hexdigest(timestamp);
                    // The dialog is built anew on each need, so it carries the current phone
                    // number and a fresh token.
                    checkCodeDialog = null;
                    if (checkCodeDialog == null) {
                        checkCodeDialog = new PassportDialogCheckCode(RegistActivity.this, clientId, clientSecret, phoneNumber, checkCodeToken,
                                        new IResponseUIListener() {

                                            @Override
                                            public void onFail(int errorCode, String errorMessage) {
                                                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                                                Message msg = handler.obtainMessage(MSG_SHOW_ERROR_TOAST, errorMessage);
                                                handler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                                                // A null response leaves the countdown and the step
                                                // unchanged.
                                                if (null != response) {
                                                    // Pending ticks are dropped before the reset to 60,
                                                    // so only one countdown chain runs. Without this,
                                                    // two chains would each take a second off
                                                    // countdownSeconds every second.
                                                    handler.removeMessages(MSG_REFRESH_VERIFYCODE_COUNTDOWN);
                                                    countdownSeconds = 60;
                                                    handler.sendEmptyMessage(MSG_REFRESH_VERIFYCODE_COUNTDOWN);
                                                    handler.sendEmptyMessage(MSG_SHOW_STEP2);
                                                }
                                            }

                                        });
                    }
                    checkCodeDialog.show();
                } else {
                    Message msg = handler.obtainMessage(MSG_SHOW_ERROR_TOAST, message);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Same reason as the check-code path: clear the old chain, reset to 60 and start
                // one new tick.
                handler.removeMessages(MSG_REFRESH_VERIFYCODE_COUNTDOWN);
                countdownSeconds = 60;
                handler.sendEmptyMessage(MSG_REFRESH_VERIFYCODE_COUNTDOWN);
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                // From step 0 this slides to step 1. On a retry from step 1 it only re-applies
                // step 1, with no animation.
                handler.sendEmptyMessage(MSG_SHOW_STEP2);
            }
        };

        // Used only for the final regist call made from the accept button.
        registListener = new IResponseUIListener() {

            @Override
            public void onFail(int code, String message) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                Message msg = handler.obtainMessage(MSG_SHOW_ERROR_TOAST, message);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                handler.sendEmptyMessage(MSG_DISMISS_LOADING_DIALOG);
                Intent intent = new Intent();
                // The response goes back to the caller as a JSON string under the key result, with
                // RESULT_OK. The activity then finishes through MSG_REGIST_SUCCESS.
                intent.putExtra("result", response.toString());
                RegistActivity.this.setResult(RESULT_OK, intent);
                handler.sendEmptyMessage(MSG_REGIST_SUCCESS);
            }

        };
    }

    /**
     * Each animation spans the full screen width and lasts 300 ms. It must run before any showStep
     * call that changes step, since animateStep writes into enteringViews and leavingViews.
     */
    private void initAnimations() {
        // One slot each, because at most one layout enters and one leaves per transition.
        enteringViews = new View[1];
        leavingViews = new View[1];

        enterFromRightAnim = new AnimationUtil();
        // All four slides move by the full display width and last 300 ms.
        enterFromRightAnim.setTranslate((float) getResources().getDisplayMetrics().widthPixels, 0f, 0f, 0f);
        enterFromRightAnim.setDuration(300);

        exitToLeftAnim = new AnimationUtil();
        // Uses the negative width, so it mirrors exitToRightAnim.
        exitToLeftAnim.setTranslate(0f, 0f, 0f - (float) getResources().getDisplayMetrics().widthPixels, 0f);
        exitToLeftAnim.setDuration(300);

        enterFromLeftAnim = new AnimationUtil();
        enterFromLeftAnim.setTranslate(0f - (float) getResources().getDisplayMetrics().widthPixels, 0f, 0f, 0f);
        enterFromLeftAnim.setDuration(300);

        exitToRightAnim = new AnimationUtil();
        exitToRightAnim.setTranslate(0f, 0f, (float) getResources().getDisplayMetrics().widthPixels, 0f);
        exitToRightAnim.setDuration(300);

        // Enter listeners act only at start, making the incoming layout visible as it begins to
        // slide. Exit listeners act only at end, hiding the outgoing layout once it has left.
        enterFromRightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (enteringViews != null && enteringViews.length > 0) {
                    enteringViews[0].setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        exitToLeftAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (leavingViews != null && leavingViews.length > 0) {
                    leavingViews[0].setVisibility(View.INVISIBLE);
                }
            }
        });

        enterFromLeftAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (enteringViews != null && enteringViews.length > 0) {
                    enteringViews[0].setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        exitToRightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (leavingViews != null && leavingViews.length > 0) {
                    leavingViews[0].setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // ============================================================================================
    // register
    // ============================================================================================

    private Handler handler = new Handler() {
        // The handler is created on the thread that builds the activity and uses that thread's
        // looper. Routing every response through it makes each view change run on that thread.
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Example: after countdownSeconds is set to 60, the first tick shows (59s) and
                // schedules the next tick in 1000 ms. The tick that sees 1 shows (0s), and the
                // next one sees 0 and re-enables the button, so it stays disabled for about 60
                // seconds.
                case MSG_REFRESH_VERIFYCODE_COUNTDOWN: {
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        retrieveButton.setEnabled(false);
                        retrieveButton.setText(getString(ResourceUtil.getStringId(RegistActivity.this, "passport_string_content_regist_retrieve_verifycode_btn"))
                                        + "(" + countdownSeconds + "s)");
                        retrieveButton.setBackgroundResource(ResourceUtil.getColorId(RegistActivity.this,
                                        "passport_color_activity_regist_page_psw_retrieve_btn_disable"));
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_VERIFYCODE_COUNTDOWN, 1000);
                    } else {
                        retrieveButton.setEnabled(true);
                        retrieveButton.setText(getString(ResourceUtil.getStringId(RegistActivity.this, "passport_string_content_regist_retrieve_verifycode_btn")));
                        retrieveButton.setBackgroundResource(ResourceUtil.getColorId(RegistActivity.this,
                                        "passport_color_activity_regist_page_psw_retrieve_btn_enable"));
                    }
                }
                    break;
                case MSG_SHOW_STEP2: {
                    // Shows step index 1, the password and verify code layout.
                    showStep(1);
                }
                    break;
                case MSG_DISMISS_LOADING_DIALOG: {
                    hideLoading();
                }
                    break;
                case MSG_REGIST_SUCCESS: {
                    finish();
                }
                    break;
                case MSG_SHOW_ERROR_TOAST: {
                    // A null or empty message falls back to PassportConstant.ERROR_MSG_DEFAULT.
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast("" + errorMsg);
                    } else {
                        showToast(PassportConstant.ERROR_MSG_DEFAULT);
                    }
                }
                    break;
            }
        }
    };

    /**
     * handleMessage switches on these values, so each one must be distinct.
     */
    private static final int MSG_REFRESH_VERIFYCODE_COUNTDOWN = 0;
    private static final int MSG_DISMISS_LOADING_DIALOG = 1;
    private static final int MSG_SHOW_STEP2 = 2;
    private static final int MSG_SHOW_ERROR_TOAST = 3;
    private static final int MSG_REGIST_SUCCESS = 4;

    private IResponseUIListener verifyCodeListener;
    private IResponseUIListener registListener;

    // ============================================================================================
    // pre, post
    // ============================================================================================

    private void fillSavedAccount() {
        // Prefills the phone field only when a user entity exists and its account is not empty.
        // onCreate calls this after initListeners, so the text listeners are already attached.
        if (LoginManagerFactory.userEntity != null && !TextUtils.isEmpty(LoginManagerFactory.userEntity.getUserAccount())) {
            accountEditText.setEditString(LoginManagerFactory.userEntity.getUserAccount());
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window gives the same window token, so the account field works at every
        // step.
        imm.hideSoftInputFromWindow(accountEditText.getWindowToken(), 0);
    }

    // ============================================================================================
    // events
    // ============================================================================================
    @Override
    public void onBackPressed() {
        // Matches the title-left button except at step 0, where it finishes without calling
        // setResult. An activity that never sets a result returns RESULT_CANCELED to its caller.
        hideLoading();

        if (currentStep == 0) {
            super.finish();
        } else if (currentStep == 1) {
            showStep(0);
        } else if (currentStep == 2) {
            showStep(1);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch compares the clicked id with an id looked up by resource name.
        if (viewId == ResourceUtil.getId(this, "passport_activity_regist_page_account_btn")) {
            Editable editable = accountEditText.getEditText().getEditableText();
            if (editable != null) {
                int resultCode = registManager.formatCheck(RegistManager.FormatCheckType.PHONE, editable.toString());
                // formatCheck returns a positive code on failure; zero or less accepts the input.
                if (resultCode > 0) {
                    String temp = registManager.getErrorMsg(resultCode);
                    // An empty error text falls back to the default message.
                    if (!TextUtils.isEmpty(temp)) {
                        showToast(temp);
                    } else {
                        showToast(PassportConstant.ERROR_MSG_DEFAULT);
                    }
                    return;
                } else {
                    // Stored so that the retrieve button and the final regist call reuse the same
                    // number.
                    phoneNumber = editable.toString();
                    registManager.getVerifyCode(RegistManager.AccountType.PHONE, phoneNumber, null, null, verifyCodeListener);
                }
            }
        } else if (viewId == ResourceUtil.getId(this, "passport_activity_regist_page_psw_retrieve_btn")) {
            // Resends to the phoneNumber saved at step 0. The button stays disabled while the
            // countdown runs.
            registManager.getVerifyCode(RegistManager.AccountType.PHONE, phoneNumber, null, null, verifyCodeListener);
        } else if (viewId == ResourceUtil.getId(this, "passport_activity_regist_page_psw_accept_btn")) {
            // Checks the password first, then the verify code, and stops at the first failure with
            // its error toast. Only when both pass is regist called with the stored phone number.
            Editable editable = passwordEditText.getEditText().getEditableText();
            if (editable != null) {
                int resultCode = registManager.formatCheck(RegistManager.FormatCheckType.PASSWORD, editable.toString());
                if (resultCode > 0) {
                    showToast(registManager.getErrorMsg(resultCode));
                    return;
                } else {
                    password = editable.toString();
                    editable = verifyCodeEditText.getEditText().getEditableText();
                    if (editable != null) {
                        resultCode = registManager.formatCheck(RegistManager.FormatCheckType.VERIFYCODE, editable.toString());
                        if (resultCode > 0) {
                            showToast(registManager.getErrorMsg(resultCode));
                            return;
                        } else {
                            verifyCode = editable.toString();
                            registManager.regist(RegistManager.AccountType.PHONE, phoneNumber, password, verifyCode, registListener);
                        }
                    }
                }
            }

        } else if (viewId == ResourceUtil.getId(this, "passport_activity_regist_page_psw_read_btn")) {
            // Opens the terms layout from step 1. Going back returns to step 1.
            showStep(2);

        } else if (viewId == ResourceUtil.getId(this, "passport_activity_base_title_left_iv")) {
            // At step 0 this cancels the flow; at steps 1 and 2 it moves back one step.
            if (currentStep == 0) {
                // 注册取消, resultCode=0, resultData=null

                RegistActivity.this.setResult(RESULT_CANCELED, null);
                super.finish();
            } else if (currentStep == 1) {
                showStep(0);
            } else if (currentStep == 2) {
                showStep(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_regist"));

        // registManager is created only when an intent is present. A missing extra leaves clientId
        // or clientSecret null.
        Intent intent = super.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                clientId = bundle.getString("clientId");
                clientSecret = bundle.getString("clientSecret");
            }
            registManager = RegistManager.getInstance(RegistActivity.this, clientId, clientSecret);
        }

        // Order matters: initViews finds the layouts, initAnimations fills the view arrays before
        // any later step change, and initListeners wires the handlers before fillSavedAccount
        // edits the text.
        initViews();
        initAnimations();
        initListeners();
        fillSavedAccount();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-rescheduling countdown, so no tick touches retrieveButton after the
        // activity is destroyed.
        handler.removeMessages(MSG_REFRESH_VERIFYCODE_COUNTDOWN);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides the loading dialog on every key press, then hands the key to the default handling.
        hideLoading();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground.
        hideSoftKeyboard();
    }

}
