/*
 * Inflates one layout that holds a loading view, an end text and an empty view, and shows at most
 * one of them for each State. setState only switches visibility. The texts and image set through
 * setNoMoreDataText and setEmptyContent survive state changes, so they can be set before or after
 * the state.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

/**
 * List footer: nothing while Normal, a spinner while Loading, the no-more-data line at TheEnd,
 * and an image with a tip for EmptyData.
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        Normal, Loading, TheEnd, EmptyData
    }

    /**
     * Package-visible, so code in this package can read the current state; setState keeps it in
     * step with the visible view.
     */
    State state;
    private View loadingView;
    private TextView endText;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_loading_footer, this);
        loadingView = findViewById(R.id.footer_loading);
        endText = (TextView) findViewById(R.id.footer_end_text);
        emptyView = findViewById(R.id.footer_empty);
        emptyImage = (ImageView) findViewById(R.id.footer_empty_image);
        emptyText = (TextView) findViewById(R.id.footer_empty_text);
        // Starts at Normal, so nothing shows until another state is set.
        setState(State.Normal);
    }

    public void setState(State state) {
        this.state = state;
        // Normal matches none of the three checks, so all three views are hidden.
        loadingView.setVisibility(state == State.Loading ? VISIBLE : GONE);
        endText.setVisibility(state == State.TheEnd ? VISIBLE : GONE);
        emptyView.setVisibility(state == State.EmptyData ? VISIBLE : GONE);
    }

    public void setNoMoreDataText(String text) {
        endText.setText(text);
    }

    /** Tip and image of the EmptyData state; an image id of 0 shows no image. */
    public void setEmptyContent(String tip, int imageResId) {
        emptyText.setText(tip);
        emptyImage.setImageResource(imageResId);
    }
}
