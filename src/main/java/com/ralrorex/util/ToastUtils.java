/*
 * Builds toasts from custom layouts and shows them. makeToast inflates the message layout, uses a
 * short duration and places the toast near the top, 79dp down. makeErrorToast reuses a loading
 * layout with an error icon and fixed hint, centred. Null contexts fall back to
 * VUtil.getApplication(). The thread-aware variants, when called off the main thread, post
 * themselves to it through Worker and run again there.
 */
package com.ralrorex.util;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastWithDuration(Context context, String message, int duration) {
        makeToast(context, message).show();
    }

    public static void showResourceToastWithDuration(Context context, int resId, int duration) {
        String message = context.getResources().getString(resId);
        makeToast(context, message).show();
    }

    public static void showToast(Context context, String message) {
        makeToast(context, message).show();
    }

    public static void showResourceToastSafely(Context context, final int resId) {
        // The null context is replaced before any posting, so the re-run receives a non-null
        // context.
        if (context == null) {
            context = VUtil.getApplication();
        }
        if (VUtil.isMainThread()) {
            String message = context.getResources().getString(resId);
            makeToast(context, message).show();
        } else {
            // The context parameter was reassigned above, so the anonymous Runnable needs this
            // final copy to capture it.
            final Context toastContext = context;
            Worker.postOnMainThread(new Runnable() {
                public void run() {
                    showResourceToastSafely(toastContext, resId);
                }
            });
        }

    }

    public static Toast makeToast(Context context, String message) {
        if(context == null) {
            context = VUtil.getApplication();
        }

        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.toast_global, null);
        TextView messageView = (TextView)view.findViewById(R.id.message);
        ViewCompat.setElevation(messageView, 2.0F);
        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        // Duration 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(view);
        int xOffset = 0;
        // Gravity 48 is Gravity.TOP; the y offset then pushes the toast down from the top edge.
        int gravity = 48;
        // PhoneUtil loads the display metrics on the first call, so the offset depends on the
        // density available at that time.
        int yOffset = PhoneUtil.dpToPx(context, 79.0F);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static void showToastOnMainThread(final String message) {
        // Comparing loopers detects the main thread; otherwise the call is re-posted and repeated
        // there with the application context.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            showToast((Context)null, message);
        } else {
            Worker.postOnMainThread(new Runnable() {
                public void run() {
                    ToastUtils.showToastOnMainThread(message);
                }
            });
        }

    }

    public static void showErrorToast(Context context) {
        if(context == null) {
            context = VUtil.getApplication();
        }

        Toast toast = makeErrorToast(context);
        toast.show();
    }

    private static Toast makeErrorToast(Context context) {
        if(context == null) {
            context = VUtil.getApplication();
        }

        Toast toast = new Toast(context);
        // The loading layout's image is given the error drawable, and its padding and background
        // are cleared so only the icon shows.
        View view = View.inflate(context, R.layout.fragment_dialog_loading, null);
        ImageView iconView = (ImageView)view.findViewById(R.id.iv_loading);
        TextView hintView = (TextView)view.findViewById(R.id.tv_hint);
        iconView.setImageResource(R.drawable.ic_add_uri_error);
        iconView.setPadding(0, 0, 0, 0);
        iconView.setBackground(null);
        hintView.setText("解析失败，换一个吧~");
        ViewCompat.setElevation(hintView, 2.0F);
        toast.setDuration(0);
        toast.setView(view);
        // Gravity 17 is Gravity.CENTER, so the toast sits in the middle of the screen with no
        // offset.
        int gravity = 17;
        toast.setGravity(gravity, 0, 0);
        return toast;
    }
}
