/*
 * Lets the user edit either their nickname or their signature, with the mode chosen by the title
 * string passed in the intent. onCreate sets the screen title and shapes the edit field for the
 * mode. In signature mode the field gets more lines and a larger length. If no current text is
 * given it shows a hint; otherwise it is prefilled. The save button routes to submitNickname or
 * submitSignature. Each submit checks the input locally, then sends a modifyUser request on the io
 * scheduler with only its own field filled. On success it stores the returned value in
 * UserManager, broadcasts a user-info change with a mode code, shows a toast and closes the
 * screen.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.model.distinct.ModifyUserResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.view.NickNameEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class ModifyNicknameActivity extends BaseActivity {

    private NickNameEditText nicknameEdit;
    /**
     * The intent title both labels the screen and selects the mode. A title that matches neither
     * mode string leaves the save button doing nothing.
     */
    private String pageTitle;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        Intent intent = getIntent();
        String extraText = null;
        if (intent != null) {
            pageTitle = intent.getStringExtra("title_key");
            extraText = intent.getStringExtra("content_key");
        }
        TextView title = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        title.setText(pageTitle);
        saveButton = (TextView) findViewById(R.id.tv_right_text);
        saveButton.setVisibility(View.VISIBLE);
        nicknameEdit = (NickNameEditText) findViewById(R.id.et_nickname);
        // In signature mode the field allows up to 5 lines, and the maxLength field on
        // NickNameEditText is set to 80.
        if ("修改签名".equals(pageTitle)) {
            nicknameEdit.setMaxLines(5);
            nicknameEdit.maxLength = 80;
        }
        // With no current text, the field gets a hint for its mode. Otherwise it is prefilled and
        // the cursor goes to the end; 6 characters of text put the cursor at 6. Any exception from
        // setSelection is caught and ignored.
        if (TextUtils.isEmpty(extraText)) {
            if ("修改昵称".equals(pageTitle)) {
                nicknameEdit.setHint("输入昵称");
            } else if ("修改签名".equals(pageTitle)) {
                nicknameEdit.setHint("输入签名");
            }
        } else {
            nicknameEdit.setText(extraText);
            try {
                nicknameEdit.setSelection(extraText.length());
            } catch (Exception e) {

            }
        }
        initPresenter();
    }
    private void initPresenter() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("修改昵称".equals(pageTitle)) {
                    submitNickname();
                } else if ("修改签名".equals(pageTitle)) {
                    submitSignature();
                }
            }
        });
    }
    private void submitSignature() {
        // Input that is empty after trimming is rejected. The 40-character check uses the
        // untrimmed text, so leading and trailing spaces count toward it.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            ToastUtils.showToast(context,"签名不能为空哦");
        } else if (nicknameEdit.getText().toString().length() > 40) {
            ToastUtils.showToast(context, "个性签名最多40字哦");
        } else {
            // Only the signature part is filled in the modifyUser call. The nickname part and the
            // image part are passed as null.
            RequestBody signature = RequestBody.create(null, nicknameEdit.getText().toString());
            RetrofitClient.getInstance().getRequestService()
                    .modifyUser(null, signature, null)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            this.handleResult((ModifyUserResult) response);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Network failures and server error codes show the same generic
                            // message. The screen stays open, so the user can press save again.
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, getResources().getString(R.string.server_error_please_try_later));

                        }
                        @Override
                        public void onRequestError(int code, String errorMsg) {
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, getResources().getString(R.string.server_error_please_try_later));
                        }
                        // Stores the signature taken from the server response, not the local text.
                        // It then sends change event code 2, shows a toast and closes the screen.
                        public void handleResult(ModifyUserResult result) {
                            UserManager.getInstance().setShortIntro(result.getData().getShortIntro());
                            EventManager.getInstance().sendUserInfoChangeEvent(2);
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, "修改成功");
                            finish();
                        }
                    });
        }
    }
    private void submitNickname() {
        // For nicknames only emptiness after trimming is checked. There is no length check here.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            ToastUtils.showToast(context,"昵称不能为空哦");
        } else {
            RequestBody nickname = RequestBody.create(null, nicknameEdit.getText().toString());
            RetrofitClient.getInstance().getRequestService()
                    .modifyUser(nickname, null, null)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new RequestSubscriber(context) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            this.handleResult((ModifyUserResult) response);
                        }
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, getResources().getString(R.string.server_error_please_try_later));
                        }
                        @Override
                        public void onRequestError(int code, String errorMsg) {
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, getResources().getString(R.string.server_error_please_try_later));
                        }
                        public void handleResult(ModifyUserResult result) {
                            UserManager.getInstance().setNickname(result.getData().getNickName());
                            // Code 1 tells EventManager listeners that the nickname changed, as
                            // opposed to code 2, which submitSignature sends.
                            EventManager.getInstance().sendUserInfoChangeEvent(1);
                            ToastUtils.showToast(ModifyNicknameActivity.this.context, "修改成功");
                            finish();
                        }
                    });
        }
    }
}
