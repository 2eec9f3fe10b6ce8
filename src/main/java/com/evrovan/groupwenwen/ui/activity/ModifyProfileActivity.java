/*
 * Profile-completion step of onboarding. It shows the nickname and portrait of the user passed in
 * the intent and lets the user open a separate portrait editor. Saving submits the nickname
 * together with a portrait file from the compressed-picture directory. A successful response and
 * the skip button both end in finishOnboarding. That method uses the intent's routing flag and the
 * user's status to decide whether to open the main tabs, the area-selection guide or nothing, and
 * then closes the screen. initPresenter must run before initViews, because initViews reads user.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.ModifyUserResult;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.view.NickNameEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ModifyProfileActivity extends BaseActivity {
    private NewUser user;
    private SoGoImageView portraitView;
    private NickNameEditText nicknameEdit;
    private TextView saveButton;
    /**
     * Routing flag from "is_show_topic_guide". A value of 0 opens the main tabs, but only for new
     * users; 1 opens the area-selection guide; any other value just closes the screen.
     */
    private int showTopicGuide = 0;
    /**
     * Passed unchanged to SelectAreaActivity and used only when showTopicGuide is 1. It is null if
     * the extra is missing.
     */
    private ArrayList<Topic> topicGuideList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        initPresenter();
        initViews();
        setListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Logged in onResume, so every return to this screen counts as another page view,
        // including coming back from the portrait editor.
        MobclickAgent.onEvent(context,"perfect_info_pv");
    }
    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            showTopicGuide = intent.getIntExtra("is_show_topic_guide", 0);
            user = (NewUser) intent.getParcelableExtra("key_user");
            topicGuideList = intent.getParcelableArrayListExtra("key_topic_guide_list");
        }
    }
    private void initViews() {
        saveButton = (TextView) findViewById(R.id.btn_modify);
        nicknameEdit = (NickNameEditText) findViewById(R.id.et_nickname);
        portraitView = (SoGoImageView) findViewById(R.id.img_portrait);
        if (user != null) {
            nicknameEdit.setText(user.getNickName());
            portraitView.loadUrl(user.getPortraitUrl());
        }
    }
    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
                MobclickAgent.onEvent(context,"perfect_info_complete_click");
            }
        });
        findViewById(R.id.pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
                MobclickAgent.onEvent(context,"perfect_info_close_click");
            }
        });
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.hideSoftInput(getApplicationContext(), findViewById(R.id.et_nickname));
                // The portrait editor opens only when a user was passed in, but the analytics
                // event is sent either way.
                if (user != null) {
                    startActivity(new Intent(context, PortraitModifyActivity.class));
                }
                MobclickAgent.onEvent(context,"perfect_info_change_pic_click");
            }
        });
        findViewById(R.id.et_nickname).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(context, "perfect_info_nick_click");
                }
            }
        });
    }
    private void finishOnboarding() {
        // A UserManager status of 0 is treated as a new user.
        boolean isNewUser = UserManager.getInstance().getStatus() == 0;
        // With showTopicGuide 0 and status 0, MainTabActivity opens. With showTopicGuide 0 and any
        // other status, nothing new opens and the screen just finishes.
        if (showTopicGuide == 0) {
            if (isNewUser) {
                Intent intent = new Intent(this, MainTabActivity.class);
                context.startActivity(intent);
            }
        } else if (showTopicGuide == 1) {
            Intent intent = SelectAreaActivity.createIntent(context, topicGuideList, isNewUser);
            context.startActivity(intent);
        }
        // Runs whatever the flag value is, so this screen always closes after routing.
        finish();
    }
    private void submitProfile() {
        // The nickname is not trimmed before the emptiness check, so a nickname of only spaces is
        // sent.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            ToastUtils.showToast(context,"昵称不能为空哦");
        } else {
            // The portrait is read from the fixed file portrait.jpg in the compressed-picture
            // directory on every submit. It is sent as the multipart field "image_file" under the
            // file's own name.
            String path = AppUtil.getCompressPicDir(getApplicationContext()) + "/" + "portrait.jpg";
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image_file", file.getName(), requestFile);
            RequestBody nickname = RequestBody.create(null, nicknameEdit.getText().toString());
            // The nickname and the image are sent; the signature part is null.
            RetrofitClient.getInstance().getRequestService()
                    .modifyUser(nickname, null, image)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ModifyProfileActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            this.handleResult((ModifyUserResult) response);
                        }
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(ModifyProfileActivity.this.context, getResources().getString(R.string.server_error_please_try_later));
                        }
                        @Override
                        public void onRequestError(int code, String errorMsg) {
                            ToastUtils.showToast(ModifyProfileActivity.this.context, getResources().getString(R.string.server_error_please_try_later));
                        }
                        public void handleResult(ModifyUserResult result) {
                            // On success the same finishOnboarding path runs as for the skip
                            // button, guarded by the context check.
                            if (ModifyProfileActivity.this.context != null) {
                                ToastUtils.showToast(ModifyProfileActivity.this.context, "恭喜您，编辑成功");
                                finishOnboarding();
                            }
                        }
                    });
        }
    }
}
