/*
 * A RelativeLayout that paints, behind its children, a white rounded speech bubble with a soft
 * shadow and a triangular leg on one side. init reads shadow and bubble padding from dimensions,
 * derives leg size and offset, sets up both paints and builds the leg triangle once. onDraw
 * rebuilds the rounded rectangle on each draw and places the leg with the matrix from
 * renderLegMatrix, which depends on orientation and legLength. updateBubbleLocation sets legLength
 * to the leg's y inside the window, so orientation and location need to be set before drawing.
 */
package com.evrovan.groupwenwen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovan.groupwenwen.R;

@SuppressWarnings("deprecation")
public class BubbleRelativeLayout extends RelativeLayout {
    
    /**
     * Translucent black, used both as the fill colour and as the shadow-layer colour.
     */
    public static final int SHADOW_COLOR = Color.argb(0x36, 0x00, 0x00, 0x00);
    
    public int shadowPadding = 0;
    public int bubblePadding = 0;
    
    /**
     * Field initialisers run while both paddings are still 0, so these start at 0; init recomputes
     * them from the real paddings.
     */
    public float legSize = bubblePadding * .8f;
    public int legSizeInt = (int) legSize;
    public float legOffset = shadowPadding + legSizeInt;
    
    private Paint gradientPaint = null;
    private final Path fillPath = new Path();
    /**
     * Built once by buildLegPath in local coordinates with the tip at the origin; onDraw only
     * transforms it.
     */
    private final Path legPath = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 中心与顶部
     */
    private float legLength = 3f / 4f;
    /**
     * 气泡位置（方向）
     */
    public enum BubbleLegOrientation { TOP, LEFT, RIGHT, BOTTOM, NONE };
    /**
     * RIGHT unless setOrientation changes it.
     */
    private BubbleLegOrientation orientation = BubbleLegOrientation.RIGHT;
    
    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }
    
    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public void setOrientation(BubbleLegOrientation orientation) {
    	this.orientation = orientation;
    }
    
    public BubbleLegOrientation getOrientation() {
    	return this.orientation;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void init(Context context, AttributeSet attrs) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(param);
        
        // Example: bubblePadding 10 and shadowPadding 6 give legSize 8.0, legSizeInt 8 and
        // legOffset 14.
        shadowPadding = getResources().getDimensionPixelSize(R.dimen.bubblePopup_shadow_padding);
        bubblePadding = getResources().getDimensionPixelSize(R.dimen.bubblePopup_bubble_padding);
        
        legSize = bubblePadding * .8f;
        legSizeInt = (int) legSize;
        legOffset = shadowPadding + legSizeInt;
        
        fillPaint.setColor(SHADOW_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        // Rounds every corner of both the rectangle and the leg with radius 8.
        fillPaint.setPathEffect(new CornerPathEffect(8.0f));

        if (Build.VERSION.SDK_INT >= 11) {
            // Shadow layers on shapes are not drawn by the hardware pipeline on many platform
            // levels, so the view is drawn in a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }
        
        // Copied before setShadowLayer is applied to fillPaint, so the white paint shares style
        // and corner effect but casts no shadow.
        gradientPaint = new Paint(fillPaint);
        gradientPaint.setColor(Color.WHITE);
        // Both gradient stops are white, so the result is solid white.
        gradientPaint.setShader(new LinearGradient(100.0f, 0.0f, 100.0f, 200.0f,
                Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }
        // Blur radius equals shadowPadding with no offset, so the equal padding set below leaves
        // room for the blur on every side.
        fillPaint.setShadowLayer((float) shadowPadding, 0.0F, 0.0F,
                SHADOW_COLOR);

        buildLegPath();
        setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
    }
    
    /**
     * Triangle with its tip at (0,0) and its base bubblePadding to the right, spanning ±legSize
     * vertically; unrotated, the tip points left.
     */
    private void buildLegPath() {
        legPath.moveTo(0, 0);
        legPath.lineTo(bubblePadding, -legSize);
        legPath.lineTo(bubblePadding, legSize);
        legPath.close();
    }
    
    public void setBubbleParams(float legLength) {
        this.legLength = legLength;
    }
    
    /**
     * pos is clamped to at least legOffset and at most dimension − legOffset, keeping the leg off
     * the rounded corners. Example: legLength 5, legOffset 14 gives 14; legLength 120 with height
     * 200 stays 120. Each case rotates the triangle about its tip and then moves the tip onto the
     * chosen edge.
     */
    private Matrix renderLegMatrix(float width, float height) {
        Log.d("BubbleRelativeLayout", "renderBubbleLegMatrix: width:" + width + ", height:" + height);
        float pos = Math.max(legLength, legOffset);
        
        float posY = Math.min(pos, height - legOffset);
        float posX = Math.min(pos, width - legOffset);
        float dstX = 0f;
        float dstY = 0f;
        Matrix m = new Matrix();
        switch (orientation) {
	        case TOP:
	        	dstX = posX;
				m.postRotate(90f);
	        	break;
	        case RIGHT:
	        	dstX = width;
	        	dstY = posY;
				m.postRotate(180f);
	        	break;
	        case BOTTOM:
	        	dstX = posX;
	        	dstY = height;
				m.postRotate(270f);
	        	break;
	        case LEFT:
	        // NONE falls through here and is drawn like LEFT.
	        default:
	        	dstY = posY;
	        	break;
        }
        Log.d("BubbleRelativeLayout", "renderBubbleLegMatrix: dstX:" + dstX + ", dstY:" + dstY);
        m.postTranslate(dstX, dstY);
        return m;
    }
    
    /**
     * legLength becomes the anchor centre's y relative to the window top, but never less than
     * legOffset. Example: window y 300, centre 420, legOffset 14 gives 120; a centre at 305 gives
     * 14. No invalidate is issued, so the value is used on the next draw.
     */
    public void updateBubbleLocation(int[] windowContentLocation, int[] bubbleCenterLocation) {
        int bubbleCenterLocationY = bubbleCenterLocation[1];
        int offsetY = (int) (windowContentLocation[1] + legOffset);
        Log.d("BubbleRelativeLayout", "setbubbleLocation: bubbleCenterLocationY:" + bubbleCenterLocationY + ", offsetY:" + offsetY);
        int target = Math.max(bubbleCenterLocationY, offsetY);
        setBubbleParams(target - windowContentLocation[1]);
    }
    
    /**
     * The leg's half-height in whole pixels; the popup subtracts it when computing its vertical
     * offset.
     */
    public int getBubbleY() {
        return (int)legSize;
    }
    
    /**
     * A ViewGroup's onDraw runs only when drawing is enabled, for example by setting a background
     * as the popup does with its transparent colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        Log.d("BubbleRelativeLayout", "onDraw: width:" + w + ", height:" + h);
        fillPath.rewind();
        // Inset by shadowPadding on all sides and by bubblePadding more on the right.
        fillPath.addRoundRect(new RectF(shadowPadding, shadowPadding, w
                - shadowPadding - bubblePadding, h - shadowPadding), 8f, 8f, Path.Direction.CW);
        // The width passed is reduced by shadowPadding + 2, so a RIGHT leg's tip stays just inside
        // the shadow margin.
        fillPath.addPath(legPath, renderLegMatrix(w - shadowPadding - 2f, h));
        
        // The shadowed translucent fill goes first and the white fill over it, so only the blur
        // beyond the edges remains visible.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(fillPath, gradientPaint);
    }

}
