/*
 * Shows one text vote option as a title and a percent label inflated from layout_vote_item. Once
 * the current user has voted, onDraw paints a bar behind the content whose width is the option's
 * percent of the row width, colored by whether the user picked this option. Otherwise the percent
 * is hidden and no bar is drawn. setCurUserVoted must be called before setTextAndPercent or
 * updateState, because updateState reads curUserVoted to choose the styling.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;

public class VoteViewTextItem extends RelativeLayout {

    /**
     * Row size captured from the first layout that has a nonzero measurement; later size changes
     * do not rescale the bar.
     */
    private int baseWidth;
    private int baseHeight;
    private Paint paint;

    private int percent;
    private View contentView;
    private TextView titleView;
    private TextView percentView;
    private Context context;
    /**
     * Bar color chosen in updateState; it keeps its previous value when percent is 0.
     */
    private int fillColor;

    private boolean voted = false;

    // 当前用户是否投票了
    private boolean curUserVoted = false;

    public VoteViewTextItem(Context context) {
        this(context, null);
    }

    public VoteViewTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteViewTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        contentView = inflate(context, R.layout.layout_vote_item, this);
        // Needed because a ViewGroup otherwise skips onDraw, and the bar is drawn there.
        this.setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        titleView = (TextView) contentView.findViewById(R.id.vote_item_title);
        percentView = (TextView) contentView.findViewById(R.id.vote_item_percent);
    }

    public void setCurUserVoted(boolean voted) {
        curUserVoted = voted;
    }

    // 假如当前用户未投票，不显示百分比
    public void setTextAndPercent(boolean voted, String text, int percent) {
        titleView.setText(text);
        updateState(voted, percent);
    }

    public void updateState(boolean voted, int percent) {
        SGLog.logMessage("percent="+percent);
        this.voted = voted;
        this.percent = percent;
        percentView.setText(String.valueOf(percent) + "%");
        if (curUserVoted) {
            // A zero percent keeps the label visible but leaves fillColor and the title size
            // unchanged; the computed bar width is then 0.
            if (percent > 0) {
                if (voted) { //如果被当前用户选中
                    fillColor = ColorUtil.getColor(context, R.color.color_vote_item_voted);
                } else {
                    fillColor = ColorUtil.getColor(context, R.color.color_vote_item_vote);
                }
                titleView.setTextColor(ColorUtil.getColor(context, R.color.color_black2));
                titleView.setTextSize(16);
                percentView.setVisibility(VISIBLE);
            } else {
                titleView.setTextColor(ColorUtil.getColor(context, R.color.color_black2));
                percentView.setVisibility(VISIBLE);
            }
            ColorUtil.setBackgroundColor(this, R.drawable.shape_bg_round_rect_ring_black);
            // Redraws so that onDraw paints the bar with the new percent and color.
            invalidate();
        } else {
            percentView.setVisibility(GONE);
            titleView.setTextColor(ColorUtil.getColor(context, R.color.color_vote_item_voted));
            ColorUtil.setBackgroundColor(this, R.drawable.shape_bg_round_rect_ring_black);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first nonzero measurement is kept, so the bar's scale stays fixed at that size.
        if (baseWidth <= 0) {
            baseWidth = this.getMeasuredWidth();
        }
        if (baseHeight <= 0) {
            baseHeight = this.getMeasuredHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (curUserVoted) {
            paint.setColor(fillColor);
            paint.setStrokeWidth(1);
            int radius = PhoneUtil.dpToPx(context, 3);
            int strokeSpace = PhoneUtil.dpToPx(context, 1);
            // Example: percent 40 on a 500px row gives a 200px bar. At 100 percent the width is
            // clamped to the row width minus the 1dp inset, which keeps the bar inside the ring
            // background.
            float width = ((float) percent * baseWidth / 100);
            if (width >= baseWidth - strokeSpace) {
                width = baseWidth - strokeSpace;
            }
            RectF rect = new RectF(strokeSpace, strokeSpace, width, baseHeight - strokeSpace);
            canvas.drawRoundRect(rect, radius, radius, paint);

            // draw the mask
            float maskWidth = width + 0.5f;
            if (maskWidth >= baseWidth - strokeSpace) {
                maskWidth = baseWidth - strokeSpace;
            }
            RectF maskRect = new RectF(2 * strokeSpace, strokeSpace, maskWidth, baseHeight - strokeSpace);
            canvas.drawRect(maskRect, paint);
        }
    }
}
