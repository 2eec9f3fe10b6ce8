/*
 * Collects a link from the user, typed or taken from the clipboard hint row, and sends it
 * Base64-encoded to analyseShareUri. A loading dialog shows while the request runs. On success the
 * result's data goes to PublishShareUriActivity, started for result with request code 100. When
 * that screen returns RESULT_OK, this activity also finishes with RESULT_OK, so both close
 * together. onResume, the hint tap and the text watcher share the hint state through showClipHint
 * and lastClipText.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.domain.AnalysisUriResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.fragment.LoadingDialogFragment;
import com.evrovan.groupwenwen.view.DeletableEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class AddUriActivity extends BaseActivity {
    private ImageView closeButton;
    private TextView nextButton;
    private DeletableEditText uriInput;
    private ViewGroup clipHintLayout;
    private TextView clipUriText;
    private ClipboardManager clipboardManager;

    /**
     * Stays true until the user edits the field or taps the hint; while it is true, any non-empty
     * clipboard text is offered on resume.
     */
    private boolean showClipHint = true;
    /**
     * Holds the clipboard text seen at the previous resume, so the hint comes back only when the
     * clipboard has changed.
     */
    private CharSequence lastClipText;
    private LoadingDialogFragment loadingDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_uri);
        initPresenter();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CharSequence clipText = clipboardManager.getText();
        // Example: the user taps the hint, which clears showClipHint, then copies a new link
        // elsewhere and comes back; the text differs from lastClipText, so the hint shows again.
        // Coming back with the same clipboard text hides it.
        if (!TextUtils.isEmpty(clipText) && (showClipHint || (lastClipText == null && clipText != null) || (lastClipText != null && !lastClipText.equals(clipText)))) {
            clipHintLayout.setVisibility(View.VISIBLE);
            clipUriText.setText(String.format(getResources().getString(R.string.add_uri_hint), clipText));
        } else {
            clipHintLayout.setVisibility(View.GONE);
        }
        // Recorded on every resume, even when the hint is hidden, so the next comparison is
        // against the clipboard the user last saw.
        lastClipText = clipText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing from an unfinished request; bindUntilEvent disposes of
        // the request itself on DESTROY.
        hideLoading();
        loadingDialogFragment = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK from the publish screen closes this one; cancelling there brings
            // the user back to this input.
            if (requestCode == 100) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private void initPresenter() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        nextButton = (TextView) findViewById(R.id.tv_next);
        uriInput = (DeletableEditText) findViewById(R.id.et_uri);
        clipHintLayout = (ViewGroup) findViewById(R.id.llyt_clip_hint);
        clipUriText = (TextView) findViewById(R.id.tv_clip_uri);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    private void setListeners() {
        clipHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipHintLayout.setVisibility(View.GONE);
                showClipHint = false;
                // Setting the text also fires onTextChanged, which enables the next button; the
                // cursor is then placed at the end.
                uriInput.setText(clipboardManager.getText());
                uriInput.setSelection(clipboardManager.getText().length());
            }
        });

        uriInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the hint until the clipboard changes. The next button is enabled
                // only for non-empty trimmed text, so whitespace alone keeps it disabled.
                clipHintLayout.setVisibility(View.GONE);
                showClipHint = false;
                if (TextUtils.isEmpty(uriInput.getText().toString().trim())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUri();
            }
        });
    }

    private void submitUri() {
        // Encodes the input's UTF-8 bytes; Base64.DEFAULT wraps long output into lines and ends
        // with a newline, and that newline stays in the sent string.
        String base64Uri = new String(Base64.encode(uriInput.getText().toString().getBytes(Charset.forName("utf-8")), Base64.DEFAULT));
        // The whole encoded string must be one or more characters outside U+4E00–U+9FA5, so an
        // empty encoding fails and shows the toast.
        Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5]+");
        if (!pattern.matcher(base64Uri).matches()) {
            ToastUtils.showToastOnMainThread("请输入正确链接");
            return;
        }

        if (!AppUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
            return;
        }

        showLoading();
        // The request runs on the io scheduler and its callbacks on the main thread, and the
        // subscription ends when the activity is destroyed.
        RetrofitClient.getInstance()
                .getRequestService()
                .analyseShareUri(base64Uri)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(context) {
                    @Override
                    public void onRequestSuccess(Object t) {
                        AnalysisUriResult analysisUriResult = (AnalysisUriResult) t;
                        onAnalysisSuccess(analysisUriResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is hidden in every outcome, but toasts and navigation
                        // happen only while the activity is resumed, so a paused screen neither
                        // starts an activity nor shows a message.
                        hideLoading();
                        if (isActivityResumed()) {
                            ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                        }
                    }

                    public void onAnalysisSuccess(AnalysisUriResult data) {
                        hideLoading();
                        if (isActivityResumed()) {
                            Intent intent = new Intent(context, PublishShareUriActivity.class);
                            intent.putExtra("data", data.getData());
                            startActivityForResult(intent, 100);
                        }
                    }

                    @Override
                    public void onRequestError(int code, String errorMsg) {
                        hideLoading();
                        if (isActivityResumed()) {
                            ToastUtils.showErrorToast(context);
                        }
                    }
                });
    }

    private void showLoading() {
        // One fragment instance is created on first use and reused for later requests.
        if (loadingDialogFragment == null) {
            loadingDialogFragment = new LoadingDialogFragment();
        }
        loadingDialogFragment.show(getSupportFragmentManager(), null);
    }

    private void hideLoading() {
        // Dismissing only when the dialog exists and is showing lets every callback and onDestroy
        // call this without checking state first.
        if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
            loadingDialogFragment.dismiss();
        }
    }
}
