/*
 * Draws the crop overlay that sits over the picture: either a dimmed frame around a white
 * rectangle, or a dimmed area around a white circle. It also reports the crop geometry to the
 * fragments. Clip width and height start unset and are computed from the view size on the first
 * draw, and margins are recomputed on each draw until a margin setter is called. The getters
 * return these values adjusted by the 2 px border. Every onDraw ends by calling the draw-complete
 * listener when one is set, which is how callers learn the geometry is ready.
 */
package com.evrovan.groupwenwen.ui.pictureclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;

/**
 * 图片剪辑自定义View
 *
 */
public class ClipView extends View {
    /** 绘制遮罩层画笔 **/
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 绘制边框画笔 **/
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 截图类型 **/
    private ClipType clipType = ClipType.RECT;
    /** 自定义TopBar的高度 */
    private int customTopBarHeight = 0;
    /** 截图区域宽度和高度的比例 **/
    private double clipRatio = 0.75;
    /**
     * -1 marks a size as not yet computed; the draw methods fill it in from the view size on the
     * first draw.
     */
    private int clipWidth = -1;
    private int clipHeight = -1;
    private int clipLeftMargin = 0;
    private int clipTopMargin = 0;
    /**
     * The getters add this to the margins and subtract it from the sizes, so callers receive the
     * area inside the 2 px border; for example, a computed width of 1080 is reported as 1078.
     */
    private int borderWidth = 2;
    /**
     * Radius in px taken from 155 dp in the constructor; the circle's size does not follow
     * clipWidth or clipHeight.
     */
    private int circleRadius;
    /**
     * Set by either margin setter; once true, the draw methods keep the given margins instead of
     * centring the clip in the view.
     */
    private boolean marginsSet = false;

    private Context context;

    public enum ClipType {
        RECT, CIRCLE
    }

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        circleRadius = PhoneUtil.dpToPx(this.context, 155);
        // Alpha 0 here; RECT mode sets the dimming colour before drawing, while in CIRCLE mode the
        // mask paint draws nothing and the visible dimming comes from the thick stroke drawn last.
        maskPaint.setAlpha(0);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * 设置相应的类型
     */
    public void setType(ClipType type) {
        this.clipType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (clipType == ClipType.RECT) {
            drawRectClip(canvas);
        } else if (clipType == ClipType.CIRCLE) {
            drawCircleClip(canvas);
        }
        // The listener fires on every draw while it is set, so a one-shot listener must clear
        // itself, as the fragments' callbacks do.
        if (drawListener != null) {
            drawListener.onDrawComplete();
        }
    }

    /**
     * 圆形截图
     */
    private void drawCircleClip(Canvas canvas) {

        int viewWidth = getWidth();
        int viewheight = getHeight();
        // Circle mode takes the full view width as the clip width and clipRatio for the height,
        // and the left margin stays 0 unless set, so the centre is the view's horizontal middle.
        // For example, a 1080x1920 view gives a 1080x810 clip, a top margin of 555 and a centre at
        // (540, 960).
        if (clipWidth == -1 || clipHeight == -1) {
            clipWidth = viewWidth;
            clipHeight = (int) (clipWidth * clipRatio);
        }
        if(!marginsSet){

            clipTopMargin = (viewheight - clipHeight) / 2;
        }


        canvas.drawRect(0, 0, viewWidth, viewheight, maskPaint);



        // 画圆形边框
        borderPaint.setColor(Color.WHITE);
        // Colour and stroke are reset on every draw because the dimming ring below reuses and
        // changes the same paint.
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(clipLeftMargin+clipWidth/2, clipTopMargin+clipHeight/2, circleRadius, borderPaint);
        // 画圆形外的遮罩
        borderPaint.setColor(0x88000000);
        // The dimming ring is a circle stroke as thick as the view height, drawn at radius r + 1 +
        // height/2. Its inner edge therefore sits at r + 1, just outside the white border, and its
        // outer edge at r + 1 + height.
        borderPaint.setStrokeWidth(viewheight);
        SGLog.logDebug("clipLeftMargin="+clipLeftMargin);
        SGLog.logDebug("clipTopMargin="+clipTopMargin);
        canvas.drawCircle(clipLeftMargin+clipWidth/2, clipTopMargin+clipHeight/2, circleRadius+1+viewheight/2, borderPaint);
    }

    /**
     * 方形截图
     */
    private void drawRectClip(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Rect mode leaves 25 px on each side: the width is the view width minus 50 and the height
        // follows clipRatio. In landscape, the height is fitted instead (view height minus top bar
        // minus 50) and the width is derived from it. For example, a 1080-wide portrait view gives
        // 1030x772.
        if (clipWidth == -1 || clipHeight == -1) {
            clipWidth = viewWidth - 50;
            clipHeight = (int) (clipWidth * clipRatio);
            if (viewWidth > viewHeight) {
                clipHeight = viewHeight - customTopBarHeight - 50;
                clipWidth = (int) (clipHeight / clipRatio);
            }
        }
        // 图Y轴顶部的高度
        // (控件高度减去剪切高度除以2)相等于上部的高度和下部的高度
        if(!marginsSet){
            clipLeftMargin= (viewWidth-clipWidth) / 2;
            clipTopMargin = (viewHeight - clipHeight) / 2;
        }

        // Whenever the centred or set top margin would reach into the top bar, the frame is pushed
        // down to sit 20 px below it.
        if (clipTopMargin <= customTopBarHeight) {
            clipTopMargin = customTopBarHeight + 20;
        }

        // The four rectangles below cover everything outside the frame except the top bar area,
        // which stays undimmed.
        maskPaint.setColor(0x88000000);
        // 上部的空余区域
        canvas.drawRect(0, customTopBarHeight, viewWidth, clipTopMargin, maskPaint);
        // 左边的空余区域
        canvas.drawRect(0, clipTopMargin, clipLeftMargin, clipTopMargin
                + clipHeight, maskPaint);
        // 右边的空余区域
        canvas.drawRect(clipLeftMargin + clipWidth, clipTopMargin, viewWidth,
                clipTopMargin + clipHeight, maskPaint);
        // 下部的空余区域
        canvas.drawRect(0, clipTopMargin + clipHeight, viewWidth, viewHeight,
                maskPaint);

        // 画边框
        canvas.drawRect(clipLeftMargin, clipTopMargin, clipLeftMargin
                + clipWidth, clipTopMargin + clipHeight, borderPaint);
    }

    // 监听绘制完成的事件
    private OnDrawListenerComplete drawListener;

    public interface OnDrawListenerComplete {
        public void onDrawComplete();
    }

    /**
     * 自定义TitleBar的高度
     */
    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomTopBarHeight(int topBarHeight) {
        this.customTopBarHeight = topBarHeight;
    }

    public double getClipRatio() {
        return clipRatio;
    }

    public void setClipRatio(double clipRatio) {
        this.clipRatio = clipRatio;
    }

    public int getClipWidth() {
        return clipWidth-borderWidth;
    }

    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    public int getClipHeight() {
        return clipHeight-borderWidth;
    }

    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin+borderWidth;
    }

    public void setClipLeftMargin(int clipLeftMargin) {
        this.clipLeftMargin = clipLeftMargin;
        marginsSet = true;
    }

    public int getClipTopMargin() {
        return clipTopMargin+borderWidth;
    }

    public void setClipTopMargin(int clipTopMargin) {
        this.clipTopMargin = clipTopMargin;
        marginsSet = true;
    }

    /**
     * The radius is recomputed from 155 dp if it is zero or negative; the width returned is twice
     * the radius.
     */
    public int getCircleWidth(){
        if(circleRadius <=0)
            circleRadius = PhoneUtil.dpToPx(this.context, 155);
        return  circleRadius*2;
    }

    public int getCircleRadius() {
        if(circleRadius <=0)
            circleRadius = PhoneUtil.dpToPx(this.context, 155);
        return circleRadius;
    }

    public void setDrawListenerComplete(OnDrawListenerComplete listener) {
        this.drawListener = listener;
    }

    public void clearDrawListener() {
        this.drawListener = null;
    }

}
