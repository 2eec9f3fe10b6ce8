/*
 * Lets the user write a reason for sharing a link that has already been parsed, then posts it.
 * onCreate reads the parcelable "data" extra, hides the share-circle and video parts of the shared
 * layout, previews the link through showUri, and adds a text watcher that keeps the counter and
 * the publish button in step with the trimmed input. publish checks the length, sends the url and
 * content through the Retrofit publishShare call, and closes the screen when the call succeeds.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorex.model.domain.AnalysisUriData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.view.SpecialImageLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a link that AddUriActivity had the server read ("data", an AnalysisUriData) to the
 * share feed, with the user's words about it (2 to 400 characters); answers AddUriActivity with
 * RESULT_OK.
 */
public class PublishShareUriActivity extends BaseActivity {
    private TextView publishButton;
    private EditText reasonEdit;
    private TextView wordsCountView;
    private AnalysisUriData uriData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_reason);
        // May be null if the extra is missing; showUri then shows nothing and publish refuses to
        // send.
        uriData = getIntent().getParcelableExtra("data");
        ((TextView) findViewById(com.evrovan.luedong.R.id.tv_title)).setText("分享链接");
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.cb_share_circle).setVisibility(View.GONE);
        findViewById(R.id.clyt_video).setVisibility(View.GONE);
        publishButton = (TextView) findViewById(R.id.tv_next);
        reasonEdit = (EditText) findViewById(R.id.et_share_reason);
        wordsCountView = (TextView) findViewById(R.id.tv_words_count);
        showUri();
        // Starts disabled because the input is empty; the watcher below enables it.
        publishButton.setEnabled(false);
        wordsCountView.setText("0/400");
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so spaces alone keep the button off; for example "  ok
                // " shows 2/400. One character already enables the button, though publish still
                // asks for two.
                int size = s.toString().trim().length();
                publishButton.setEnabled(size > 0);
                wordsCountView.setText(size + "/400");
            }
        });
        publishButton.setOnClickListener(v -> publish());
    }

    /**
     * The link's title (or its excerpt when it has none) above its pictures, or else its excerpt.
     */
    private void showUri() {
        TextView uriTitleView = (TextView) findViewById(R.id.tv_uri_title);
        TextView uriContentView = (TextView) findViewById(R.id.tv_uri_content);
        SpecialImageLayout imageLayout = (SpecialImageLayout) findViewById(R.id.slyt_image);
        // With no data the views keep their layout defaults.
        if (uriData == null) {
            return;
        }
        // Example: no title and the excerpt "abc" puts "abc" in the title line; with no pictures
        // the content line is then left blank, so the excerpt does not show twice.
        uriTitleView.setText(TextUtils.isEmpty(uriData.getTitle()) ? uriData.getSimpleContent() : uriData.getTitle());
        if (uriData.getThumbnailImageList() != null && uriData.getThumbnailImageList().size() > 0) {
            imageLayout.setShowImageCount(false);
            imageLayout.setLargeImageEnable(false);
            imageLayout.setData(uriData.getThumbnailImageList());
            uriContentView.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.GONE);
            uriContentView.setText(TextUtils.isEmpty(uriData.getTitle()) ? "" : uriData.getSimpleContent());
        }
    }

    private void publish() {
        String content = reasonEdit.getText().toString().trim();
        // Checked again here because the button needs only one non-space character and the counter
        // does not stop at 400.
        if (content.length() < 2) {
            ToastUtils.showToastOnMainThread("理由最少2个字哦");
            return;
        }
        if (content.length() > 400) {
            ToastUtils.showToastOnMainThread("理由最多400字哦");
            return;
        }
        if (uriData == null || !AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", uriData.getUrl());
        params.put("content", content);
        // Disabled during the request and enabled again only on failure, because success finishes
        // the screen.
        publishButton.setEnabled(false);
        showLoadingDialog();
        RetrofitClient.getInstance().getRequestService()
                .publishShare(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object data) {
                        dismissLoading();
                        ToastUtils.showToast(context, "分享成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        publishButton.setEnabled(true);
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }

                    @Override
                    public void onRequestError(int code, String errorMsg) {
                        dismissLoading();
                        publishButton.setEnabled(true);
                        ToastUtils.showToast(context, errorMsg);
                    }
                });
    }
}
