/*
 * Builds and shows app dialogs from inflated layouts, each button dismissing the dialog before
 * calling its optional listener. createNormalDialog is the general form behind the simple and
 * single-button variants and returns a DialogWrapper exposing its views; the icon, plain and
 * centered variants each use their own two-button layout and return the AlertDialog. Content is
 * put into the window only after show(), because AlertDialog installs its default layout when
 * first shown and would otherwise replace it. Loading dialogs come back unshown, while the
 * compress progress and uploading dialogs are shown at once.
 */
package com.evrovan.groupwenwen.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.dialog.LoadingViewDialog;
import com.evrovan.groupwenwen.ui.dialog.VideoCompressProgressDialog;

public class DialogUtils {

    /**
     * Returns a shown dialog; which rows and buttons appear depends on the empty checks below.
     */
    public static DialogWrapper createNormalDialog(Context context, String title, String msg,
                                                   String okBtnStr, String cancelBtnStr,
                                                   OnPositiveClickListenerInterface posListener,
                                                   OnNegativeClickListenerInterface negListener) {

        // Cancelable by back press and by a touch outside the window.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NormalDialogTheme).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Failures of show are printed and ignored; the views are still built and wired.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        final Button neg = contentView.findViewById(R.id.btn_dialog_cancel);
        final Button pos = contentView.findViewById(R.id.btn_dialog_ok);
        final TextView titleView = contentView.findViewById(R.id.dialog_title);
        final LinearLayout titleLayout = contentView.findViewById(R.id.titleLayout);
        final LinearLayout msgLayout = contentView.findViewById(R.id.msgLayout);
        final TextView msgTxt = contentView.findViewById(R.id.dialog_msg);

        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs with the dialog already closing.
                dialog.dismiss();
                if (posListener != null) {
                    posListener.onClick();
                }
            }
        });

        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negListener != null) {
                    negListener.onClick();
                }
            }
        });

        // An empty title hides titleLayout entirely rather than leaving a blank row; the message
        // row works the same way.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            msgTxt.setText(msg);
        } else {
            msgLayout.setVisibility(View.GONE);
        }

        // Null or empty button strings keep the text defined in dialog_normal.
        if (!TextUtils.isEmpty(okBtnStr)) {
            pos.setText(okBtnStr);
        }
        if (!TextUtils.isEmpty(cancelBtnStr)) {
            neg.setText(cancelBtnStr);
        }
        // With neither listener given the cancel button is hidden, leaving one button; a single
        // listener keeps both.
        if (posListener == null && negListener == null) {
            neg.setVisibility(View.GONE);
        }

        // Replaces the window content that show() installed, so this must stay after the show
        // call.
        dialog.getWindow().setContentView(contentView);

        // Exposes the dialog and its views so callers can change texts or visibility after
        // creation.
        DialogWrapper res = new DialogWrapper();
        res.dialog = dialog;
        res.negativeButton = neg;
        res.positiveButton = pos;
        res.titleView = titleView;
        res.messageView = msgTxt;
        return res;
    }

    /**
     * Keeps the layout's default button texts.
     */
    public static DialogWrapper createSimpleDialog(Context context, String title, String msg,
                                                   OnPositiveClickListenerInterface posListener,
                                                   OnNegativeClickListenerInterface negListener) {
        return createNormalDialog(context, title, msg, null, null, posListener, negListener);
    }

    /**
     * The listener goes to the positive button; no negative listener is passed.
     */
    public static DialogWrapper createSingleButtonDialog(Context context, String title, String msg,
                                                         OnPositiveClickListenerInterface listener) {
        return createNormalDialog(context, title, msg, null, null, listener, null);
    }

    public interface OnPositiveClickListenerInterface {
        void onClick();
    }

    public interface OnNegativeClickListenerInterface {
        void onClick();
    }

    /**
     * Plain holder filled once by createNormalDialog.
     */
    public static class DialogWrapper {
        public AlertDialog dialog;
        public Button negativeButton;
        public Button positiveButton;
        public TextView titleView;
        public TextView messageView;
    }

    /**
     * 创建图标+2个按钮的类型
     */
    public static AlertDialog createIconDialog(Context context, String content, String positive, String negative, final OnPositiveClickListenerInterface positiveListener, final OnNegativeClickListenerInterface negativeListener, int resId) {
        // Unlike createNormalDialog, show() is called only after every view is wired, not right
        // after creation.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NormalDialogTheme).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_normal_2, null);
        // A resId of 0, as createContentDialog passes, leaves the top image as the layout defines
        // it.
        if (resId > 0) {
            ImageView dialogTop = (ImageView) contentView.findViewById(R.id.iv_dialog_top);
            dialogTop.setImageResource(resId);
        }
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_content);
        // Texts are set as given, with no empty check as in createNormalDialog.
        contentText.setText(content);

        TextView positiveTV = (TextView) contentView.findViewById(R.id.tv_positive);
        positiveTV.setText(positive);
        // Each button dismisses before invoking its listener, which may be null.
        positiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });

        TextView negativeTV = (TextView) contentView.findViewById(R.id.tv_negative);
        negativeTV.setText(negative);
        negativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });

        // show() precedes setContentView for the same reason as in createNormalDialog, and the
        // gravity centers the window.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    public static AlertDialog createContentDialog(Context context, String content, String positive, String negative, final OnPositiveClickListenerInterface positiveListener, final OnNegativeClickListenerInterface negativeListener) {
        // Icon dialog with no image override.
        return createIconDialog(context, content, positive, negative, positiveListener, negativeListener, 0);
    }

    /**
     * 创建简单的2个按钮的类型
     */
    public static AlertDialog createPlainDialog(Context context, String content, String positive, String negative, final OnPositiveClickListenerInterface positiveListener, final OnNegativeClickListenerInterface negativeListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NormalDialogTheme).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Same wiring as createIconDialog, but on dialog_normal_3 and with no image step.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_normal_3, null);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_content);
        contentText.setText(content);

        TextView positiveTV = (TextView) contentView.findViewById(R.id.tv_positive);
        positiveTV.setText(positive);
        positiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });

        TextView negativeTV = (TextView) contentView.findViewById(R.id.tv_negative);
        negativeTV.setText(negative);
        negativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    /**
     * 创建固定宽度（296dp）、2个按钮的类型
     */
    public static AlertDialog createCenteredDialog(Context context, String content, String positive, String negative, final OnPositiveClickListenerInterface positiveListener, final OnNegativeClickListenerInterface negativeListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NormalDialogTheme).create();
        // Same two-button wiring as createPlainDialog, differing in layout and in the fixed window
        // width.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_normal_4, null);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_content);
        contentText.setText(content);

        TextView positiveTV = (TextView) contentView.findViewById(R.id.tv_positive);
        positiveTV.setText(positive);
        positiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });

        TextView negativeTV = (TextView) contentView.findViewById(R.id.tv_negative);
        negativeTV.setText(negative);
        negativeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });

        dialog.show();
        // The attributes are read after show() so the width override applies to the live window;
        // 296 is converted through PhoneUtil.dpToPx and passed together with the content view.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = PhoneUtil.dpToPx(context, 296);
        dialog.getWindow().setContentView(contentView, layoutParams);
        // Centers the fixed-width window on screen.
        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    /**
     * 加载框
     */
    public static Dialog createLoadingDialog(Context context) {
        // Returned without show(); the caller shows and dismisses it.
        Dialog dialog = new LoadingViewDialog(context, R.style.loading_dialog);
        return dialog;
    }

    public static Dialog createLoadingDialogWithStyle(Context context, int style) {
        // The style id goes straight to LoadingViewDialog in place of R.style.loading_dialog.
        Dialog dialog = new LoadingViewDialog(context, style);
        return dialog;
    }

    /** Shows the video compression progress dialog; the caller updates and dismisses it. */
    public static VideoCompressProgressDialog showVideoCompressProgressDialog(Context context) {
        VideoCompressProgressDialog dialog = new VideoCompressProgressDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * 上传框
     */
    public static Dialog createUploadingDialog(Context context) {
        // Uses the alertDialog style rather than NormalDialogTheme, and sets content on the dialog
        // itself after show().
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_uploading_view, null);
        dialog.show();
        // No listeners are attached to this layout here.
        dialog.setContentView(contentView);
        return dialog;
    }
}
