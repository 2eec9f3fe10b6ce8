/*
 * Lays out a thumbnail strip and a thin cursor in one frame. The cursor is added later, so it
 * draws on top, and ColorfulProgress is inserted between them at index 1. Touches become seekTo
 * calls on the controller, which answers by calling moveCursor with the new x. setViewWidth should
 * get the same width as the controller's, so the cursor's x and the touch's x share one scale.
 */
package com.evrovan.groupwenwen.view.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The effect screen's progress strip: the video's thumbnails side by side across the given width,
 * with a cursor at the current time. Touching the strip seeks through its controller.
 */
public class VideoProgressView extends FrameLayout {

    private final LinearLayout thumbnailStrip;
    private final View cursor;
    private VideoProgressController controller;
    private int viewWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnailStrip = new LinearLayout(context);
        addView(thumbnailStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        cursor.setBackgroundColor(Color.WHITE);
        // Math.round of 2 times density: at density 3 the cursor is 6 px wide.
        addView(cursor, new LayoutParams(Math.round(2 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        // Changes the strip's existing layout params object in place.
        thumbnailStrip.getLayoutParams().width = viewWidth;
    }

    public void setThumbnailData(List<Bitmap> thumbnails) {
        thumbnailStrip.removeAllViews();
        for (Bitmap bitmap : thumbnails) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            // Width 0 with weight 1 shares the strip equally: ten bitmaps on 500 px get 50 px
            // each.
            thumbnailStrip.addView(imageView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    void setController(VideoProgressController controller) {
        this.controller = controller;
    }

    void moveCursor(int x) {
        // Keeps the cursor inside the strip: with width 500 and a 6 px cursor, x is capped at 494
        // so the cursor stays visible at the end.
        cursor.setTranslationX(Math.min(x, Math.max(0, viewWidth - cursor.getLayoutParams().width)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a controller there is nothing to seek, so the frame's default handling applies.
        if (controller == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over a drag that began on the strip.
                getParent().requestDisallowInterceptTouchEvent(true);
                controller.seekTo(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.seekTo(event.getX(), true);
                return true;
            default:
                // Consuming every action keeps the rest of the gesture coming to this view.
                return true;
        }
    }
}
