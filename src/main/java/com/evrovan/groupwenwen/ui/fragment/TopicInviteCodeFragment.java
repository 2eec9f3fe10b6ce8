/*
 * A modal dialog that checks a 4-character invite code for a private topic. newInstance puts the
 * topic id into the arguments, and onCreate reads it back. The window is dimmed, given a
 * background, and set to a fixed width in onStart. onResume posts a request to show the keyboard.
 * The sure button calls submitInviteCode. It rejects codes of the wrong length, uses isRequesting
 * to let only one request run at a time, and sends verifyInviteCode on an IO thread, with results
 * handled on the main thread. On success the dialog is dismissed and the listener is called. On a
 * request error the server message is shown in the hint in red. On an error from onError a network
 * toast is shown. Cancel, and the back key, dismiss the dialog and also finish the host activity.
 * onDestroyView disposes of any request still running.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.view.InviteCodeInputView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 私密群的邀请码验证fragment
 */
public class TopicInviteCodeFragment extends DialogFragment {

    public static TopicInviteCodeFragment newInstance(String topicId) {
        TopicInviteCodeFragment fragment = new TopicInviteCodeFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that onCreate reads, so the id survives when the system recreates
        // the fragment.
        bundle.putString("privacy_topic_id_key", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView hintView;
    private InviteCodeInputView inputView;

    private String topicId;

    /**
     * Set before the request starts and cleared on success, on a request error and on onError, so
     * taps made while a request runs are ignored.
     */
    private boolean isRequesting = false;
    /**
     * Captured in onSubscribe so onDestroyView can cancel a request that is still running.
     */
    private Disposable verifyRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the framework builds the dialog, so the custom theme and the
        // no-title style apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.inviteCodeDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getString("privacy_topic_id_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the content behind the dialog to 60%.
            lp.dimAmount = 0.6F;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.bg_topic_invite_code);
        }
        return inflater.inflate(R.layout.dialog_topic_invite_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        inputView = (InviteCodeInputView) view.findViewById(R.id.iv_input);

        View cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the host activity as well as the dialog.
                dismissWithActivity();
            }
        });

        View sure = view.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });
    }

    private void submitInviteCode() {
        String inviteCode = inputView.getInviteCode();
        // The code must be exactly 4 characters: "1234" passes, while "" or "12345" shows a toast
        // and sends nothing.
        if (TextUtils.isEmpty(inviteCode) || inviteCode.length() != 4) {
            ToastUtils.showToastOnMainThread("请填写正确的话题邀请码！");
            return;
        }

        // Length is checked first, so a bad code still gets its toast while a request is running.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        RetrofitClient.getInstance().getRequestService()
                .verifyInviteCode(topicId, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<BaseData>(getContext()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        verifyRequest = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onRequestSuccess(BaseData data) {
                        handleSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared so the user can try again after a failure.
                        isRequesting = false;
                        ToastUtils.showToastOnMainThread(TopicInviteCodeFragment.this.getResources().getString(R.string.no_network_load_data_tip));
                    }

                    public void handleSuccess(BaseData data) {
                        isRequesting = false;
                        // Hides the keyboard before dismissing, while inputView is still attached.
                        PhoneUtil.hideSoftInput(TopicInviteCodeFragment.this.getContext(), inputView);
                        dismissAllowingStateLoss();
                        // The listener is called after the dismiss request. A null listener is
                        // skipped.
                        if (listener != null) {
                            listener.onVerifySuccess();
                        }
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        isRequesting = false;
                        // The server's message is shown in the hint and turned red. The dialog
                        // stays open so the code can be changed.
                        hintView.setText(message);
                        hintView.setTextColor(TopicInviteCodeFragment.this.getResources().getColor(R.color.color_FF4C4C));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // A reply that comes after the dialog is gone has no view or resources left to show in.
        if (verifyRequest != null) {
            verifyRequest.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The width comes from a fixed dimension resource, and the height wraps the content.
            // This is set in onStart, after the dialog window exists.
            int width = getResources().getDimensionPixelSize(R.dimen.length_312dp);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the main thread, so showSoftInput runs after the current resume work has
        // finished.
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                PhoneUtil.showSoftInput(getContext(), inputView);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside does not close the dialog, so the only ways out are cancel, back, or a
        // successful check.
        dialog.setCanceledOnTouchOutside(false);
        //键盘监听
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is handled. Returning true consumes it, so the
                // default cancel does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissWithActivity();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    private void dismissWithActivity() {
        PhoneUtil.hideSoftInput(getContext(), inputView);
        dismissAllowingStateLoss();
        // The activity can be null once the fragment is detached. In that case only the dialog is
        // dismissed.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Public and set from outside. It stays null unless setListener is called, and in that case
     * success only dismisses the dialog.
     */
    public InviteCodeVerifySuccessListener listener;

    public void setListener(InviteCodeVerifySuccessListener listener) {
        this.listener = listener;
    }

    public interface InviteCodeVerifySuccessListener {
        void onVerifySuccess();
    }
}
