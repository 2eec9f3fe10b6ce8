/*
 * Horizontal LinearLayout that builds its two children in code: a 20dp square SoGoImageView set
 * round, then a single-line TextView. setContent fills both.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;

/**
 * One line of a small round portrait followed by text, as in the answer previews of a question.
 */
public class ImageTextView extends LinearLayout {

    private final SoGoImageView imageView;
    private final TextView textView;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        imageView = new SoGoImageView(context);
        imageView.setRoundAsCircle(true);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setSingleLine();
        // A width of 0 with weight 1 gives the text all the room left after the portrait, so a
        // long text stays on one line within the row.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContent(String imageUrl, String text) {
        imageView.loadUrl(imageUrl);
        textView.setText(text);
    }
}
