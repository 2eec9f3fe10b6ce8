/*
 * Dialog that binds a phone number to the account in two steps: sendCode asks the server to text a
 * code to the typed number, and bindPhone sends the number together with that code. Both read the
 * trimmed input, refuse empty fields with a toast, and pass the server reply to showResult, which
 * toasts the outcome and reports whether errno was 0. The static showing flag is true from
 * onCreate until onDismiss, so callers can avoid opening a second dialog. After a successful bind,
 * the user's state is updated, other screens are told through EventManager, and the dialog closes.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;

import java.io.IOException;

/**
 * 绑定手机号：先发短信验证码，再用验证码绑定。发布前未绑定手机的用户看到它。
 */
public class VerifyMobileFragment extends DialogFragment {

    // 同一时间只弹一个
    public static boolean showing = false;

    private EditText phoneEdit;
    private EditText codeEdit;

    public static VerifyMobileFragment newInstance() {
        return new VerifyMobileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate rather than when the dialog is shown, so the flag is already true as
        // soon as the fragment is created.
        showing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_mobile, container, false);
        phoneEdit = view.findViewById(R.id.et_verify_phone);
        codeEdit = view.findViewById(R.id.et_verify_code);
        view.findViewById(R.id.tv_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * No format check is done here: any non-empty trimmed text goes to the server, whose errno
     * decides whether the number is accepted.
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        HttpExecutor.sendSmsCode(getContext(), phone, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData data) {
                showResult(data, "验证码已发送");
            }

            @Override
            public void onError(IOException e) {
                // Passing null makes showResult fall through to the no-connection toast, so no
                // done text is needed on this path.
                showResult(null, null);
            }
        });
    }

    private void bindPhone() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getContext(), "请输入手机号和验证码");
            return;
        }
        HttpExecutor.bindPhone(getContext(), phone, code, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData data) {
                // Only an errno of 0 leads on. On any other reply the dialog stays open, so the
                // user can correct the code and retry.
                if (showResult(data, "绑定成功")) {
                    // The bind state is stored before the event is sent, so whatever reacts to the
                    // event already reads the new state from UserManager.
                    UserManager.getInstance().setBindPhoneState(1);
                    EventManager.getInstance().sendVerifyFragmentEvent();
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // dismissAllowingStateLoss lets the dialog close without throwing if
                            // the host's state has already been saved by the time the reply
                            // arrives.
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            @Override
            public void onError(IOException e) {
                showResult(null, null);
            }
        });
    }

    /**
     * Toasts the outcome of a request; only errno 0 counts as done.
     */
    private boolean showResult(BaseData data, String doneText) {
        // Example: a result with errno 0 gives ok true and toasts doneText. A non-zero errno
        // toasts the server's errmsg. A null reply or null result toasts the no-connection string.
        boolean ok = data != null && data.getResult() != null && data.getResult().getErrno() == 0;
        if (ok) {
            ToastUtils.showToastOnMainThread(doneText);
        } else if (data != null && data.getResult() != null) {
            ToastUtils.showToastOnMainThread(data.getResult().getErrmsg());
        } else {
            ToastUtils.showResourceToastSafely(getContext(), R.string.passport_string_content_net_no_conn);
        }
        return ok;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared here so a later caller can open the dialog again; the cancel button and the
        // dismiss after binding both end up here.
        showing = false;
    }
}
