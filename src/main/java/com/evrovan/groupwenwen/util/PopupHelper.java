/*
 * Shows a single drop-down PopupWindow below an anchor view, listing photo buckets in a
 * RecyclerView. Static fields hold the window and a showing flag shared by every caller. While the
 * flag is set, a second showBucketPopup call returns early, so only one popup is open at a time.
 * Every dismissal path clears the flag, and closing the window also calls the item listener with a
 * null bucket.
 */
package com.evrovan.groupwenwen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.BucketAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 该工具类用于显示图片多级目录选择窗口
 */

public class PopupHelper{
    private static PopupWindow popupWindow;
    /**
     * Set before the window is built, and cleared by dismissPopup, by hidePopup and by the dismiss
     * listener.
     */
    private static boolean showing = false;
    public static void showBucketPopup(final Context context,
                                       View anchor,
                                       ArrayList<PhotoBucket> photoBucketArrayList,
                                       final BucketAdapter.ItemListener listener) {
        if(showing){
            return;
        }
        showing = true;
        // The context must be an Activity, or this cast throws ClassCastException.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) context);
        LayoutInflater popupInflater = activityWeakReference.get().getLayoutInflater();
        View windowView = popupInflater.inflate(R.layout.camera_rl, null);
        // The window is full width, 300 dp tall and focusable (the last argument), so it takes key
        // and touch input.
        popupWindow = new PopupWindow(windowView, LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtil.dpToPx(context, 300), true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is needed so that touches outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activityWeakReference.get().getResources(), (Bitmap) null));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);



        //set the window dismiss callback
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showing = false;
                // The listener receives null whenever the popup closes, whether by an outside
                // touch, by hidePopup or by dismissPopup.
                listener.onBucketClick(null);
                resetAndDismiss();
            }
        });

        RecyclerView mRecyclerView=(RecyclerView) windowView.findViewById(com.evrovan.luedong.R.id.view_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        BucketAdapter adapter = new BucketAdapter(context);
        adapter.setItemListener(listener);
        mRecyclerView.setAdapter(adapter);
        // Buckets are handed to the adapter after it is attached, and item clicks go straight to
        // the caller's listener.
        adapter.setBuckets(photoBucketArrayList);
        try {
            // If showing fails, dismissPopup clears the flag so that a later call can try again.
            popupWindow.showAsDropDown(anchor);
        } catch (Exception e) {
            PopupHelper.dismissPopup();
            e.printStackTrace();
        }
    }

    static void resetAndDismiss() {
        dismissPopup();
    }

    public static void hidePopup() {
            try{
                // Does nothing unless the window exists and is visible. Dismissing it also fires
                // the dismiss listener set above.
                if(popupWindow!=null && popupWindow.isShowing()){
                    showing = false;
                    popupWindow.dismiss();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
    }

    /**
     * Assumes popupWindow was created: a call before any showBucketPopup would throw
     * NullPointerException.
     */
    private static void dismissPopup(){
        showing = false;
        popupWindow.dismiss();
    }

    /**
     * Reports the flag, not popupWindow.isShowing(), so it is true from the start of
     * showBucketPopup until a dismissal path clears it.
     */
    public static boolean isShowing() {
        return showing;
    }
}
