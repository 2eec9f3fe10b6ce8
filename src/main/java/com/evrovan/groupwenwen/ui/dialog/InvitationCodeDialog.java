/*
 * Shows five invitation codes, each as four characters with a copy button, inside a dialog whose
 * rows stay hidden under cover views until the server returns exactly five codes. onCreateDialog
 * inflates the layout, binds the views, wires the listeners and applies the display mode, which
 * also puts the covers on. onStart sizes the window and calls loadInvitationCodes. That method
 * fetches codes on an IO thread and handles the result on the main thread, then fillCodeViews
 * writes each row. The codes list is shared by the loader, the fill step and the copy listeners,
 * which index into it by row position.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralrorex.model.distinct.InvitationCode;
import com.ralrorex.model.distinct.InvitationCodeResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.RequestSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码弹窗
 */

public class InvitationCodeDialog extends DialogFragment {

    /**
     * The separator and the switch text are shown only in display mode 2. Tapping the switch text
     * requests a new set of codes.
     */
    private View bottomSeparator;
    private TextView switchText;
    private TextView closeText;

    /**
     * Each row has two cover views that hide it until codes arrive, four checkable cells for the
     * code's characters and a copy button. The checked state marks a used code.
     */
    private View row1CoverCode;
    private View row1CoverCopy;
    private CheckedTextView row1Digit1;
    private CheckedTextView row1Digit2;
    private CheckedTextView row1Digit3;
    private CheckedTextView row1Digit4;
    private CheckedTextView row1CopyButton;

    private View row2CoverCode;
    private View row2CoverCopy;
    private CheckedTextView row2Digit1;
    private CheckedTextView row2Digit2;
    private CheckedTextView row2Digit3;
    private CheckedTextView row2Digit4;
    private CheckedTextView row2CopyButton;

    private View row3CoverCode;
    private View row3CoverCopy;
    private CheckedTextView row3Digit1;
    private CheckedTextView row3Digit2;
    private CheckedTextView row3Digit3;
    private CheckedTextView row3Digit4;
    private CheckedTextView row3CopyButton;

    private View row4CoverCode;
    private View row4CoverCopy;
    private CheckedTextView row4Digit1;
    private CheckedTextView row4Digit2;
    private CheckedTextView row4Digit3;
    private CheckedTextView row4Digit4;
    private CheckedTextView row4CopyButton;

    private View row5CoverCode;
    private View row5CoverCopy;
    private CheckedTextView row5Digit1;
    private CheckedTextView row5Digit2;
    private CheckedTextView row5Digit3;
    private CheckedTextView row5Digit4;
    private CheckedTextView row5CopyButton;

    /**
     * 接口Key
     */
    private String pageKey;

    /**
     * 显示方式（1：隐藏底部的分隔线和切换）
     */
    private int displayMode = 1;

    /**
     * Starts empty and is replaced as a whole, not appended to, by each successful load. Entry i
     * backs row i+1. Whether it is empty decides both the offline early return and the second
     * request argument.
     */
    private List<InvitationCode> codes = new ArrayList<>(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to be called here, before onCreateDialog builds the dialog, for the
        // no-title style and theme to apply.
        super.onCreate(savedInstanceState);
        // 以无标题样式显示
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.alertDialog);
    }

    /**
     * bindViews must run before bindListeners and applyDisplayMode, because both of those
     * dereference the fields it sets.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No parent is given, because AlertDialog.Builder.setView attaches the view to the dialog
        // itself.
        View rootView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_invitation_code, null, false);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // With a transparent window background, only the inflated layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bindViews(rootView);
        bindListeners();
        applyDisplayMode();
        return dialog;
    }

    /**
     * 绑定视图
     */
    private void bindViews(View rootView) {
        bottomSeparator = rootView.findViewById(R.id.view_bottom_separator);
        switchText = (TextView) rootView.findViewById(R.id.tv_invitation_code_switch);
        closeText = (TextView) rootView.findViewById(R.id.tv_invitation_code_close);

        // Every row is an included copy of the same layout, so the child IDs repeat. Each lookup
        // is therefore made on that row's root, since a search from rootView would find only the
        // first match.
        View rowView = rootView.findViewById(R.id.include_1rd_row);
        row1CoverCode = rowView.findViewById(R.id.view_cover_invitation_code);
        row1CoverCopy = rowView.findViewById(R.id.view_cover_copy);
        row1Digit1 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_1rd);
        row1Digit2 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_2rd);
        row1Digit3 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_3rd);
        row1Digit4 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_4rd);
        row1CopyButton = (CheckedTextView) rowView.findViewById(R.id.ctv_copy);

        // rowView is reused for each included row in turn.
        rowView = rootView.findViewById(R.id.include_2rd_row);
        row2CoverCode = rowView.findViewById(R.id.view_cover_invitation_code);
        row2CoverCopy = rowView.findViewById(R.id.view_cover_copy);
        row2Digit1 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_1rd);
        row2Digit2 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_2rd);
        row2Digit3 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_3rd);
        row2Digit4 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_4rd);
        row2CopyButton = (CheckedTextView) rowView.findViewById(R.id.ctv_copy);

        rowView = rootView.findViewById(R.id.include_3rd_row);
        row3CoverCode = rowView.findViewById(R.id.view_cover_invitation_code);
        row3CoverCopy = rowView.findViewById(R.id.view_cover_copy);
        row3Digit1 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_1rd);
        row3Digit2 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_2rd);
        row3Digit3 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_3rd);
        row3Digit4 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_4rd);
        row3CopyButton = (CheckedTextView) rowView.findViewById(R.id.ctv_copy);

        rowView = rootView.findViewById(R.id.include_4rd_row);
        row4CoverCode = rowView.findViewById(R.id.view_cover_invitation_code);
        row4CoverCopy = rowView.findViewById(R.id.view_cover_copy);
        row4Digit1 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_1rd);
        row4Digit2 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_2rd);
        row4Digit3 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_3rd);
        row4Digit4 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_4rd);
        row4CopyButton = (CheckedTextView) rowView.findViewById(R.id.ctv_copy);

        rowView = rootView.findViewById(R.id.include_5rd_row);
        row5CoverCode = rowView.findViewById(R.id.view_cover_invitation_code);
        row5CoverCopy = rowView.findViewById(R.id.view_cover_copy);
        row5Digit1 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_1rd);
        row5Digit2 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_2rd);
        row5Digit3 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_3rd);
        row5Digit4 = (CheckedTextView) rowView.findViewById(R.id.ctv_number_4rd);
        row5CopyButton = (CheckedTextView) rowView.findViewById(R.id.ctv_copy);
    }

    /**
     * When visible is true, each row shows its two covers, hides its digit cells with INVISIBLE
     * (they keep their space) and removes its copy button with GONE. When false, the digits and
     * copy button are shown and both covers are removed. All five rows always change together.
     */
    private void setCoversVisible(boolean visible) {
        if (visible) {
            row1CoverCode.setVisibility(View.VISIBLE);
            row1CoverCopy.setVisibility(View.VISIBLE);
            row1Digit1.setVisibility(View.INVISIBLE);
            row1Digit2.setVisibility(View.INVISIBLE);
            row1Digit3.setVisibility(View.INVISIBLE);
            row1Digit4.setVisibility(View.INVISIBLE);
            row1CopyButton.setVisibility(View.GONE);

            row2CoverCode.setVisibility(View.VISIBLE);
            row2CoverCopy.setVisibility(View.VISIBLE);
            row2Digit1.setVisibility(View.INVISIBLE);
            row2Digit2.setVisibility(View.INVISIBLE);
            row2Digit3.setVisibility(View.INVISIBLE);
            row2Digit4.setVisibility(View.INVISIBLE);
            row2CopyButton.setVisibility(View.GONE);

            row3CoverCode.setVisibility(View.VISIBLE);
            row3CoverCopy.setVisibility(View.VISIBLE);
            row3Digit1.setVisibility(View.INVISIBLE);
            row3Digit2.setVisibility(View.INVISIBLE);
            row3Digit3.setVisibility(View.INVISIBLE);
            row3Digit4.setVisibility(View.INVISIBLE);
            row3CopyButton.setVisibility(View.GONE);

            row4CoverCode.setVisibility(View.VISIBLE);
            row4CoverCopy.setVisibility(View.VISIBLE);
            row4Digit1.setVisibility(View.INVISIBLE);
            row4Digit2.setVisibility(View.INVISIBLE);
            row4Digit3.setVisibility(View.INVISIBLE);
            row4Digit4.setVisibility(View.INVISIBLE);
            row4CopyButton.setVisibility(View.GONE);

            row5CoverCode.setVisibility(View.VISIBLE);
            row5CoverCopy.setVisibility(View.VISIBLE);
            row5Digit1.setVisibility(View.INVISIBLE);
            row5Digit2.setVisibility(View.INVISIBLE);
            row5Digit3.setVisibility(View.INVISIBLE);
            row5Digit4.setVisibility(View.INVISIBLE);
            row5CopyButton.setVisibility(View.GONE);
        }
        else {
            row1Digit1.setVisibility(View.VISIBLE);
            row1Digit2.setVisibility(View.VISIBLE);
            row1Digit3.setVisibility(View.VISIBLE);
            row1Digit4.setVisibility(View.VISIBLE);
            row1CopyButton.setVisibility(View.VISIBLE);
            row1CoverCode.setVisibility(View.GONE);
            row1CoverCopy.setVisibility(View.GONE);

            row2Digit1.setVisibility(View.VISIBLE);
            row2Digit2.setVisibility(View.VISIBLE);
            row2Digit3.setVisibility(View.VISIBLE);
            row2Digit4.setVisibility(View.VISIBLE);
            row2CopyButton.setVisibility(View.VISIBLE);
            row2CoverCode.setVisibility(View.GONE);
            row2CoverCopy.setVisibility(View.GONE);

            row3Digit1.setVisibility(View.VISIBLE);
            row3Digit2.setVisibility(View.VISIBLE);
            row3Digit3.setVisibility(View.VISIBLE);
            row3Digit4.setVisibility(View.VISIBLE);
            row3CopyButton.setVisibility(View.VISIBLE);
            row3CoverCode.setVisibility(View.GONE);
            row3CoverCopy.setVisibility(View.GONE);

            row4Digit1.setVisibility(View.VISIBLE);
            row4Digit2.setVisibility(View.VISIBLE);
            row4Digit3.setVisibility(View.VISIBLE);
            row4Digit4.setVisibility(View.VISIBLE);
            row4CopyButton.setVisibility(View.VISIBLE);
            row4CoverCode.setVisibility(View.GONE);
            row4CoverCopy.setVisibility(View.GONE);

            row5Digit1.setVisibility(View.VISIBLE);
            row5Digit2.setVisibility(View.VISIBLE);
            row5Digit3.setVisibility(View.VISIBLE);
            row5Digit4.setVisibility(View.VISIBLE);
            row5CopyButton.setVisibility(View.VISIBLE);
            row5CoverCode.setVisibility(View.GONE);
            row5CoverCopy.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // Dismisses only while the dialog is actually showing.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null && getDialog().isShowing()) {
                    InvitationCodeDialog.this.dismiss();
                }
            }
        });
        // Once a load has filled the list, this reload sends "1" as the second request argument,
        // per the check in loadInvitationCodes.
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInvitationCodes();
            }
        });
        // A checked copy button means fillCodeViews marked the code as used (status 1), so the
        // click is ignored. Copy buttons become visible only after a load returned exactly five
        // codes, so index 0 exists whenever this button can be clicked.
        row1CopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!row1CopyButton.isChecked()) {
                    copyCode(getActivity(), codes.get(0).getCode());
                }
            }
        });
        // Rows 2 to 5 follow the same pattern with indexes 1 to 4, so the order of rows in the
        // layout must match the order of the list.
        row2CopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!row2CopyButton.isChecked()) {
                    copyCode(getActivity(), codes.get(1).getCode());
                }
            }
        });
        row3CopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!row3CopyButton.isChecked()) {
                    copyCode(getActivity(), codes.get(2).getCode());
                }
            }
        });
        row4CopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!row4CopyButton.isChecked()) {
                    copyCode(getActivity(), codes.get(3).getCode());
                }
            }
        });
        row5CopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!row5CopyButton.isChecked()) {
                    copyCode(getActivity(), codes.get(4).getCode());
                }
            }
        });
    }

    /**
     * Mode 1 hides the separator and the switch text, and mode 2 shows them. Any other value
     * leaves them as the layout declares them. The covers are then put on in every mode, so no
     * empty rows appear before data arrives. This runs only from onCreateDialog.
     */
    private void applyDisplayMode() {
        switch (displayMode) {
            case 1: {
                bottomSeparator.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
                break;
            }
            case 2: {
                bottomSeparator.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.VISIBLE);
                break;
            }
        }
        setCoversVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width to 312dp converted to pixels for the device; the height wraps the
        // content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(PhoneUtil.dpToPx(getActivity(), 312.0F)
                    , WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Runs on every start, so the codes are fetched again each time the dialog comes back to
        // the foreground.
        loadInvitationCodes();
    }

    /**
     * 加载邀请码
     */
    public void loadInvitationCodes() {
        // With no network and nothing loaded yet, the covers stay on and no request is made. If
        // codes were already loaded, the request is still attempted offline, and a failure reaches
        // the toast in onError.
        if (!AppUtil.isNetworkConnected(getActivity()) && codes.size() == 0) {
            // 展示覆盖层
            setCoversVisible(true);
            return;
        }
        // The second argument is "1" when the list already holds codes (a switch or refresh) and
        // null on the first load. subscribeOn and observeOn make the network call on an IO thread
        // and deliver the callbacks on the main thread, where the views can be touched.
        RetrofitClient.getInstance().getRequestService()
                .getInviteCode(pageKey, codes.size() != 0 ? "1" : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(getActivity()) {

                    @Override
                    public void onRequestSuccess(Object obj) {
                        onInvitationCodesLoaded((InvitationCodeResult) obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures that arrive after the dialog was dismissed are dropped without
                        // a toast.
                        if (getDialog() != null && getDialog().isShowing()) {
                            ToastUtils.showToast(getActivity(), "获取邀请码失败");
                        }
                    }

                    // The views are touched only while the dialog is showing. The list is replaced
                    // before the covers are set and the rows filled. Example: three codes keep the
                    // covers on and fillCodeViews returns at once; five codes remove the covers
                    // and fill every row.
                    public void onInvitationCodesLoaded(InvitationCodeResult result) {
                        if (getDialog() != null && getDialog().isShowing()) {
                            Log.i("ZINK", "thread:" + Thread.currentThread());
                            codes = result.getData();
                            setCoversVisible(codes.size() != 5);
                            fillCodeViews();
                        }
                    }

                    @Override
                    public void onRequestError(int code, String message) {
                        // Request-level errors get the same toast as transport errors, and also
                        // only while the dialog is showing.
                        if (getDialog() != null && getDialog().isShowing()) {
                            ToastUtils.showToast(getActivity(), "获取邀请码失败");
                        }
                    }
                });
    }

    /**
     * 设置接口Key
     */
    public void setPageKey(String pageKey) {
        // Read on every load, so it must be set before the dialog starts.
        this.pageKey = pageKey;
    }

    /**
     * 设置弹窗显示模式
     * <ul>
     *     <li>1：隐藏底部的分割线、切换按钮</li>
     *     <li>2：显示底部的分割线、切换按钮</li>
     * </ul>
     */
    public void setDisplayMode(int displayMode) {
        // Read only by applyDisplayMode during onCreateDialog, so a change made after the dialog
        // was created has no visible effect.
        this.displayMode = displayMode;
    }

    /**
     * 填充邀请码
     */
    private void fillCodeViews() {
        // Any count but five leaves the rows untouched, under the covers the caller put back.
        if (codes.size() != 5) {
            // 邀请码数量不正确
            return;
        }

        // Status 1 checks all four digit cells and the copy button and shows the used label. Any
        // other status unchecks them and shows the copy label. The copy button's checked state is
        // what its click listener tests.
        InvitationCode ic = codes.get(0);
        if (ic.getStatus() == 1) {
            row1Digit1.setChecked(true);
            row1Digit2.setChecked(true);
            row1Digit3.setChecked(true);
            row1Digit4.setChecked(true);
            row1CopyButton.setChecked(true);
            row1CopyButton.setText("已使用");
        }
        else {
            row1Digit1.setChecked(false);
            row1Digit2.setChecked(false);
            row1Digit3.setChecked(false);
            row1Digit4.setChecked(false);
            row1CopyButton.setChecked(false);
            row1CopyButton.setText("复制");
        }
        // Each code needs at least four characters, since charAt(3) throws
        // StringIndexOutOfBoundsException otherwise. Any extra characters are not shown, but the
        // copy button copies the whole code: "AB12XY" shows A, B, 1, 2 and copies "AB12XY".
        row1Digit1.setText(String.valueOf(ic.getCode().charAt(0)));
        row1Digit2.setText(String.valueOf(ic.getCode().charAt(1)));
        row1Digit3.setText(String.valueOf(ic.getCode().charAt(2)));
        row1Digit4.setText(String.valueOf(ic.getCode().charAt(3)));

        // Rows 2 to 5 repeat the same steps with list entries 1 to 4.
        ic = codes.get(1);
        if (ic.getStatus() == 1) {
            row2Digit1.setChecked(true);
            row2Digit2.setChecked(true);
            row2Digit3.setChecked(true);
            row2Digit4.setChecked(true);
            row2CopyButton.setChecked(true);
            row2CopyButton.setText("已使用");
        }
        else {
            row2Digit1.setChecked(false);
            row2Digit2.setChecked(false);
            row2Digit3.setChecked(false);
            row2Digit4.setChecked(false);
            row2CopyButton.setChecked(false);
            row2CopyButton.setText("复制");
        }
        row2Digit1.setText(String.valueOf(ic.getCode().charAt(0)));
        row2Digit2.setText(String.valueOf(ic.getCode().charAt(1)));
        row2Digit3.setText(String.valueOf(ic.getCode().charAt(2)));
        row2Digit4.setText(String.valueOf(ic.getCode().charAt(3)));

        ic = codes.get(2);
        if (ic.getStatus() == 1) {
            row3Digit1.setChecked(true);
            row3Digit2.setChecked(true);
            row3Digit3.setChecked(true);
            row3Digit4.setChecked(true);
            row3CopyButton.setChecked(true);
            row3CopyButton.setText("已使用");
        }
        else {
            row3Digit1.setChecked(false);
            row3Digit2.setChecked(false);
            row3Digit3.setChecked(false);
            row3Digit4.setChecked(false);
            row3CopyButton.setChecked(false);
            row3CopyButton.setText("复制");
        }
        row3Digit1.setText(String.valueOf(ic.getCode().charAt(0)));
        row3Digit2.setText(String.valueOf(ic.getCode().charAt(1)));
        row3Digit3.setText(String.valueOf(ic.getCode().charAt(2)));
        row3Digit4.setText(String.valueOf(ic.getCode().charAt(3)));

        ic = codes.get(3);
        if (ic.getStatus() == 1) {
            row4Digit1.setChecked(true);
            row4Digit2.setChecked(true);
            row4Digit3.setChecked(true);
            row4Digit4.setChecked(true);
            row4CopyButton.setChecked(true);
            row4CopyButton.setText("已使用");
        }
        else {
            row4Digit1.setChecked(false);
            row4Digit2.setChecked(false);
            row4Digit3.setChecked(false);
            row4Digit4.setChecked(false);
            row4CopyButton.setChecked(false);
            row4CopyButton.setText("复制");
        }
        row4Digit1.setText(String.valueOf(ic.getCode().charAt(0)));
        row4Digit2.setText(String.valueOf(ic.getCode().charAt(1)));
        row4Digit3.setText(String.valueOf(ic.getCode().charAt(2)));
        row4Digit4.setText(String.valueOf(ic.getCode().charAt(3)));

        ic = codes.get(4);
        if (ic.getStatus() == 1) {
            row5Digit1.setChecked(true);
            row5Digit2.setChecked(true);
            row5Digit3.setChecked(true);
            row5Digit4.setChecked(true);
            row5CopyButton.setChecked(true);
            row5CopyButton.setText("已使用");
        }
        else {
            row5Digit1.setChecked(false);
            row5Digit2.setChecked(false);
            row5Digit3.setChecked(false);
            row5Digit4.setChecked(false);
            row5CopyButton.setChecked(false);
            row5CopyButton.setText("复制");
        }
        row5Digit1.setText(String.valueOf(ic.getCode().charAt(0)));
        row5Digit2.setText(String.valueOf(ic.getCode().charAt(1)));
        row5Digit3.setText(String.valueOf(ic.getCode().charAt(2)));
        row5Digit4.setText(String.valueOf(ic.getCode().charAt(3)));
    }

    /**
     * 复制邀请码
     */
    public static void copyCode(Context context, String code) {
        // The code is trimmed before it goes on the clipboard as plain text, so " AB12 " is copied
        // as "AB12". The method is static and takes its own Context, so it needs no dialog
        // instance.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(code.trim());
        ToastUtils.showToast(context, "复制成功");
    }
}
