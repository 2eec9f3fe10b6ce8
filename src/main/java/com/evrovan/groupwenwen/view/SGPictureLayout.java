/*
 * setData rebuilds the children on every call. Each picture gets a SquareImageView with weight 1
 * and width 0, so the shown pictures share the row equally. A single picture fills the row; three
 * pictures take a third each, less the gaps. Each click listener captures its own index.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrorex.image.GlideImageLoader;

import java.util.List;

/**
 * A row of up to three square pictures of a post; while the layout is clickable, tapping one
 * reports its position.
 */
public class SGPictureLayout extends LinearLayout {

    private static final int MAX_PICTURES = 3;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener listener;

    public SGPictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The layout is clickable by default, so taps report until setClickable(false) is called.
        setClickable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> pictures) {
        removeAllViews();
        // A 3 dp gap, put as a left margin on every picture but the first.
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        // Pictures past the third are ignored.
        for (int i = 0; i < pictures.size() && i < MAX_PICTURES; i++) {
            final int position = i;
            ImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i == 0 ? 0 : gap;
            addView(imageView, params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClickable is checked at tap time, so turning clicks off after setData also
                    // silences pictures already built.
                    if (listener != null && isClickable()) {
                        listener.onClick(position);
                    }
                }
            });
            GlideImageLoader.with(imageView).load(pictures.get(i));
        }
    }
}
