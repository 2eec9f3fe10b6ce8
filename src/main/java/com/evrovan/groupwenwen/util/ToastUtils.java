/*
 * Builds and shows toasts from the app's own layouts. Every entry point that may receive a null
 * context falls back to the application from TinkerApplicationLike, except showToast with a
 * resource id and a length. makeToast inflates toast_global and places it near the top. The
 * parse-failure toast reuses the loading dialog layout with an error icon and is centered.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;

public class ToastUtils {
    /**
     * showLength is not read; makeToast always sets LENGTH_SHORT.
     */
    public static void showToast(Context c, String text, int showLength){
        Toast toast = makeToast(c, text);
        toast.show();
    }

    public static void showToast(Context c, int resId, int showLength){
        Toast toast = makeToast(c, c.getResources().getString(resId));
        toast.show();
    }

    public static void showToast(Context c, String text){
        showToast(c,text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context c, int resId){
        if (c == null) {
            c = TinkerApplicationLike.getApplicationLike().getApplication();
        }
        showToast(c,c.getResources().getString(resId));
    }

    public static Toast makeToast(Context c, String text){
        if(c==null){
            c = TinkerApplicationLike.getApplicationLike().getApplication();
        }
        Toast toast = new Toast(c);
        View view = View.inflate(c, R.layout.toast_global, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        ViewCompat.setElevation(tv, 2f);
        // Empty or null text leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(text)){
            tv.setText(text);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        // Placed at the top with a vertical offset of 79 dp, converted through
        // com.ralrorex.util.PhoneUtil rather than this package's PhoneUtil.
        toast.setGravity(Gravity.TOP, 0, PhoneUtil.dpToPx(c, 79));
        return toast;
    }

    public static void showToast(final String info){
        final Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        // Toasts need a Looper thread, so calls from other threads are reposted through
        // Worker.postOnMainThread.
        if (mainLooper == currentLooper) {
            ToastUtils.showToast(null, info);
        }else{
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // On the main thread this re-entry takes the first branch and shows the toast.
                    ToastUtils.showToast(info);
                }
            });
        }
    }

    /**
     * Shows the fixed parse-failure toast from makeParseFailedToast.
     */
    public static void showParseFailedToast(Context c) {
        if(c == null){
            c = TinkerApplicationLike.getApplicationLike().getApplication();
        }
        Toast toast = makeParseFailedToast(c);
        toast.show();
    }

    private static Toast makeParseFailedToast(Context c){
        if(c==null){
            c = TinkerApplicationLike.getApplicationLike().getApplication();
        }
        Toast toast = new Toast(c);
        // Reuses the loading dialog's layout: its image is swapped for an error icon and stripped
        // of padding and background, and its hint gets the fixed message.
        View v = View.inflate(c, R.layout.fragment_dialog_loading, null);

        ImageView iv = (ImageView)v.findViewById(R.id.iv_loading) ;
        TextView tv = (TextView)v.findViewById(R.id.tv_hint);
        iv.setImageResource(R.drawable.ic_add_uri_error);
        iv.setPadding(0,0,0,0);
        iv.setBackground(null);
        tv.setText("解析失败，换一个吧~");
        ViewCompat.setElevation(tv, 2f);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL  | Gravity.CENTER_HORIZONTAL,0,0);
        return toast;
    }
}
