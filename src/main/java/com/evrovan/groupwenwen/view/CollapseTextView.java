/*
 * TextView that, when its text needs more than maxLines lines, shows a toggle suffix (label plus
 * arrow) and animates its height between the collapsed and full text on click. onMeasure first
 * measures the full text to record overflow and full height. It then clamps to maxLines when
 * collapsed and, on the first overflow, adds padding for the suffix before measuring again. onDraw
 * paints the suffix inside that padding. onClick flips the state and runs ExpandCollapseAnimation
 * toward the stored height; the animating flag makes onMeasure skip its own work until the
 * animation ends. setText resets the view to collapsed.
 */
package com.evrovan.groupwenwen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ralrorex.util.DensityUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

/**
 * TextView has the functionality to collapse
 */

public class CollapseTextView  extends AppCompatTextView implements View.OnClickListener {

    /**
     * Max lines shown when collapsed.
     */
    private int maxLines = 3;
    /**
     * Whether the textview is collapsed or not.
     */
    private boolean collapsed;
    /**
     * Whether the textview's state is changing or not.
     */
    private boolean animating;
    /**
     * Change the textview's state listener.
     */
    private OnExpandStateChangeListener expandStateListener;
    /**
     * Whether the textview's text lines number exceeds max lines.
     */
    private boolean overflow;
    /**
     * Suffix's width.
     */
    private int suffixWidth = 0;
    /**
     * Suffix's height.
     */
    private int suffixHeight = 0;
    /**
     * Arrow icon's width.
     */
    private int iconWidth = 0;
    /**
     * Arrow icon's height.
     */
    private int iconHeight = 0;
    /**
     * Suffix text's width.
     */
    private int textWidth = 0;
    /**
     * Suffix text's height.
     */
    private int textHeight = 0;
    /**
     * Suffix's gravity.
     * 0: left (bottom location) / top (right location)
     * 2: center
     * others: right (bottom location) / bottom (right location)
     */
    private int toggleGravity = 0;
    /**
     * Suffix's location. 0: bottom, others: right.
     */
    private int toggleLocation = 0;
    /**
     * Arrow icon's padding.
     */
    private int textPadding = 2;
    /**
     * Suffix text and icon's padding.
     */
    private int iconPadding = 0;
    /**
     * Whether the layout has been measured or not.
     */
    private boolean measured = false;
    /**
     * Whether the suffix text is shown or not.
     */
    private boolean showToggleText = true;
    /**
     * Expand state's suffix text.
     */
    private String expandText = "展开";
    /**
     * Collapsed state's suffix text.
     */
    private String collapseText = "收起";
    /**
     * Suffix text's color.
     */
    private int toggleTextColor = Color.parseColor("#797979");
    /**
     * Animation duration
     */
    private int animDuration;
    /**
     * Animation min alpha.
     */
    private float minAlpha;
    /**
     * Collapsed state's arrow icon.
     */
    private Drawable arrowDown;
    /**
     * Expanded state's arrow icon.
     */
    private Drawable arrowUp;
    /**
     * Suffix text's size.
     */
    private float toggleTextSize;
    /**
     * This textview's height measured when fully expaned.
     */
    private int fullTextHeight;
    /**
     * Height measured in the collapsed state.
     */
    private int expandedHeight;

    public CollapseTextView(Context context) {
        this(context, null);
    }

    /**
     * Ellipsizing at the end is set here, so the one- and two-argument constructors get it but a
     * direct three-argument call does not.
     */
    public CollapseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public CollapseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // Values are read by index, so indices 0–12 must follow the order of attributes in the
        // CollapseTextView styleable.
        TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.CollapseTextView,
                defStyleAttr, 0);

        // Defaults: 3 lines, 200 ms animation, minimum alpha 0.7.
        maxLines = ts.getInt(0, maxLines);
        animDuration = ts.getInt(1, 200);
        minAlpha = ts.getFloat(2, 0.7f);

        arrowDown = ts.getDrawable(3);
        arrowUp = ts.getDrawable(4);

        toggleGravity = ts.getInteger(5, 0);
        toggleLocation = ts.getInteger(6, 0);
        iconPadding = (int) ts.getDimension(7,
                PhoneUtil.dpToPx(context, 2f));
        showToggleText = ts.getBoolean(8, true);
        String expandString = ts.getString(9);
        // An empty or missing attribute keeps the built-in label.
        if (!TextUtils.isEmpty(expandString)) {
            expandText = expandString;
        }
        String collapseString = ts.getString(10);
        if (!TextUtils.isEmpty(collapseString)) {
            collapseText = collapseString;
        }
        toggleTextColor = ts.getColor(11, Color.parseColor("#797979"));
        toggleTextSize = ts.getDimension(12,
                DensityUtil.sp2px(getContext(), 13f));
        ts.recycle();

        // Built-in arrows are used when the attributes give none, so drawing never meets a null
        // arrow.
        if (arrowDown == null) {
            arrowDown = getDrawableCompat(getContext(), R.drawable.icon_component_arrow_down);
        }
        if (arrowUp == null) {
            arrowUp = getDrawableCompat(getContext(), R.drawable.icon_component_arrow_up);
        }

        // The view handles its own clicks, so a tap anywhere on it toggles the state.
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While animating, the animation's layout height and max height decide the size, so the
        // normal measuring is skipped.
        if (getVisibility() == GONE || animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Resetting to wrap content with unlimited lines makes the first measure report the full
        // line count and height.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the text lines less then max lines,do not have suffix icon.
        if (getLineCount() <= maxLines) {
            overflow = false;
        } else {
            overflow = true;
            // Recorded before clamping, so it is the target height for expanding.
            fullTextHeight = getTextHeight(this);
            if (collapsed) {
                setMaxLines(maxLines);
            }
            // Suffix size and padding are added only once; repeating this on every measure would
            // keep growing the padding.
            if (!measured) {
                iconWidth = arrowDown.getIntrinsicWidth();
                iconHeight = arrowDown.getIntrinsicHeight();
                if (showToggleText) {
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(toggleTextSize);
                    textPaint.setColor(toggleTextColor);
                    textPaint.setAntiAlias(true);
                    Rect bounds = new Rect();
                    if (collapsed) {
                        textPaint.getTextBounds(collapseText, 0, collapseText.length(), bounds);
                    }
                    else {
                        textPaint.getTextBounds(expandText, 0, expandText.length(), bounds);
                    }
                    textWidth = bounds.width();
                    textHeight = bounds.height();
                } else {
                    textWidth = 0;
                    textHeight = 0;
                }
                // Suffix is at bottom location,increase paddingBottom.
                if (toggleLocation == 0) {
                    suffixWidth = textWidth + iconPadding + iconWidth;
                    // Example: text 12 with textPadding 2 gives 16; icon 20 with iconPadding 4
                    // gives 28; the larger 28 is added to the bottom padding.
                    suffixHeight = ((textHeight + textPadding*2) <= (iconHeight + iconPadding*2)
                            ? iconHeight + iconPadding*2 : textHeight + textPadding*2);
                    setPadding(getPaddingLeft(), getPaddingTop(),
                            getPaddingRight(), getPaddingBottom() + suffixHeight);
                    // Suffix is at right location,increase paddingRight.
                } else {
                    // Along the right side the suffix also includes textPadding, and its height is
                    // the larger of text and icon.
                    suffixWidth = textPadding + textWidth + iconPadding + iconWidth;
                    suffixHeight = (textHeight <= iconHeight ? iconHeight : textHeight);
                    setPadding(getPaddingLeft(), getPaddingTop(),
                            getPaddingRight() + suffixWidth, getPaddingBottom());
                }
                measured = true;
            }
            // Re-Measure the layout,because change the padding.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (collapsed) {
                // Saved only in the collapsed state; onClick uses it as the collapse target.
                expandedHeight = getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!overflow) {
            return;
        }
        int horizontalOffset = 0;
        int verticalOffset = 0;
        // Suffix is at bottom location.
        if (toggleLocation == 0) {
            // Bottom location starts the suffix at the top of the whole bottom padding area.
            // Centre gravity example: width 300, suffixWidth 60 gives x 120.
            verticalOffset = getHeight() - getTotalPaddingBottom();
            switch (toggleGravity) {
                case 0:
                    horizontalOffset = getTotalPaddingLeft();
                    break;
                case 2:
                    horizontalOffset = (getWidth() - suffixWidth) / 2;
                    break;
                default:
                    horizontalOffset = getWidth() - getTotalPaddingRight() - suffixWidth;
                    break;
            }
        } else {
            // Suffix is at right location.
            horizontalOffset = getWidth() - getTotalPaddingRight();
            switch (toggleGravity) {
                case 0:
                    verticalOffset = getTotalPaddingTop();
                    break;
                case 2:
                    verticalOffset = (getHeight() - suffixHeight) / 2;
                    break;
                default:
                    verticalOffset = getHeight() - getTotalPaddingBottom() - suffixHeight;
                    break;
            }
        }
        // save and restore keep these translations from affecting later drawing.
        canvas.save();
        canvas.translate(horizontalOffset, verticalOffset);
        // Draw suffix.
        if (collapsed) {
            // Draw suffix text
            if (showToggleText) {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(toggleTextSize);
                textPaint.setColor(toggleTextColor);
                textPaint.setAntiAlias(true);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // The baseline centres the glyph box in suffixHeight. Example: top −12, bottom 3,
                // height 28 gives 14 + 4.5 = 18.5.
                canvas.drawText(collapseText, 0, suffixHeight / 2.0f - (fontMetrics.top + fontMetrics.bottom) / 2.0f, textPaint);
            }
            // Draw suffix arrow icon.
            canvas.translate(textWidth + iconPadding, (suffixHeight - iconHeight) / 2.0f);
            arrowDown.setBounds(0, 0, iconWidth, iconHeight);
            arrowDown.draw(canvas);
        } else {
            // Draw suffix text
            if (showToggleText) {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(toggleTextSize);
                textPaint.setColor(toggleTextColor);
                textPaint.setAntiAlias(true);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                canvas.drawText(expandText, 0, suffixHeight / 2.0f - (fontMetrics.top + fontMetrics.bottom) / 2.0f, textPaint);
            }
            // Draw suffix arrow icon.
            canvas.translate(textWidth + iconPadding, (suffixHeight - iconHeight) / 2.0f);
            arrowUp.setBounds(0, 0, iconWidth, iconHeight);
            arrowUp.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // Every new text starts collapsed, so the next measure clamps it to maxLines.
        setCollapsed(true);
        super.setText(text, type);
    }

    @Override
    public void onClick(View view) {
        // Text that fits needs no toggle, so the click does nothing.
        if (!overflow) {
            return;
        }
        // Flipped first, so the target heights and listener flags below refer to the new state.
        collapsed = !collapsed;

        Bitmap imageBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        arrowUp.setBounds(0, 0, iconWidth, iconHeight);
        arrowUp.draw(canvas);
        ImageSpan upSpan = new ImageSpan(arrowDown);
        ImageSpan downSpan = new ImageSpan(getContext(), imageBitmap);
        SpannableString spanString = new SpannableString("icon");
        spanString.setSpan(!collapsed ? downSpan : upSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set before the animation starts so onMeasure leaves the animated height alone.
        animating = true;
        Animation anim = null;
        // Change animation.
        if (collapsed) {
            // Collapsing returns to the height measured while collapsed; expanding goes to the
            // full text height.
            anim = new ExpandCollapseAnimation(this, getHeight(), expandedHeight);
        } else {
            // Expand to the full text height.
            anim = new ExpandCollapseAnimation(this, getHeight(), fullTextHeight);
        }
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                if (expandStateListener != null) {
                    // !collapsed is true when the view is expanding.
                    expandStateListener.onExpandStateChangeStart(!collapsed);
                }
                // Alpha drops to minAlpha at the start and applyTransformation brings it back
                // toward 1.
                setViewAlpha(CollapseTextView.this, minAlpha);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                clearAnimation();
                // Cleared after the animation; the layout height keeps the last value the
                // animation set.
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(CollapseTextView.this, !collapsed);
                }
            }
        });
        // Cancels any running animation, so a quick second tap restarts from the current height.
        clearAnimation();
        startAnimation(anim);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Requires a non-null layout, which exists after super.onMeasure. The top of line lineCount is
     * the bottom of the last line; e.g. 5 lines of 40 px plus 10 px compound padding gives 210.
     */
    private int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        int desired = layout.getLineTop(textView.getLineCount());

        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return desired + padding;
    }

    /**
     * Uses the themed lookup on Lollipop and later, and the older one before that.
     */
    private Drawable getDrawableCompat(Context context, int id) {
        final Resources res = context.getResources();
        if (isAboveLollipop()) {
            return res.getDrawable(id, context.getTheme());
        } else {
            return res.getDrawable(id);
        }
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView     - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        /**
         * Called when the expand/collapse animation start
         */
        void onExpandStateChangeStart(boolean isExpand);
    }

    /**
     * Interpolates height linearly. Example: start 120, end 300 at time 0.5 gives 210. It writes
     * both the layout height and the TextView's max height; setMaxHeight requests a layout, so the
     * new height takes effect on each frame.
     */
    private class ExpandCollapseAnimation extends Animation {
        private final View target;
        private final int startHeight;
        private final int endHeight;

        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            this.target = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final int newHeight =
                    (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            target.getLayoutParams().height = newHeight;
            setMaxHeight(newHeight);
            // With minAlpha exactly 1 no fade is needed; otherwise 0.7 at time 0.5 gives 0.85.
            if (Float.compare(minAlpha, 1.0f) != 0) {
                setViewAlpha(CollapseTextView.this, minAlpha + interpolatedTime * (1.0f - minAlpha));
            }
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setViewAlpha(View v, float alpha) {
        v.setAlpha(alpha);
    }
}
