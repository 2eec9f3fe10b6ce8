/*
 * Wraps an inflated layout in a BubbleRelativeLayout and shows it as a focusable, unclipped popup
 * beside an anchor view, so the bubble's leg points at the anchor's vertical centre. The
 * constructor builds the content and window settings. setBubbleOrientation should come before
 * showWithBubble, because showWithBubble reads the orientation to put the window left or right of
 * the anchor. showWithBubble computes the window origin and the target point on screen, passes
 * both to the layout's updateBubbleLocation so the leg is drawn there, and then shows the window.
 * findContentViewById looks up views inside the wrapped content.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.BubbleRelativeLayout.BubbleLegOrientation;

public class BubblePopupWindow extends PopupWindow {
    private Context context;
    // bubble 距离anchor view的偏移量。
    private int bottomOffset = 0;
    /**
     * Wrapper that draws the bubble shape and leg; orientation, leg position and leg size are all
     * read from it.
     */
    private BubbleRelativeLayout bubbleLayout;
    
    public BubblePopupWindow(Context context, int layoutId, int width, int height) {
    	this.context = context;
    	Resources res = context.getResources();
    	
    	// 将contentView通过bubbleLayout再包裹一层
        View contentContainer = LayoutInflater.from(context).inflate(layoutId, null);
        bubbleLayout = new BubbleRelativeLayout(context);
        bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
        bubbleLayout.addView(contentContainer);        
        setContentView(bubbleLayout);        
        
        setWidth(width);
        setHeight(height);
        
        setFocusable(true);
        setOutsideTouchable(false);
        // Clipping is off so the computed origin may lie partly outside the screen without being
        // pushed back inside.
        setClippingEnabled(false);
        // Transparent, so only the shape painted by the bubble layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // Only the starting value; showWithBubble reloads it from resources on every call.
        bottomOffset = res.getDimensionPixelSize(R.dimen.bubblePopup_bottom_offset);
    }
    
    public void setBubbleOrientation(BubbleLegOrientation orientation) {
    	bubbleLayout.setOrientation(orientation);
    }
    
    public void showWithBubble(View anchor, Context context) {
        Log.d("BubblePopupWindow", "showWithBubble: width:" + bubbleLayout.getWidth() + ", height:" + bubbleLayout.getHeight());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 计算出锚点view的坐标
        int vCenterY = location[1] + anchor.getHeight() / 2;
        // For RIGHT (and any non-LEFT) orientation the leg aims at the anchor's left edge; LEFT
        // switches to its right edge.
        int vCenterX = location[0];
        if (bubbleLayout.getOrientation() == BubbleLegOrientation.LEFT) {
        	vCenterX = location[0] + anchor.getWidth();
        }
        Log.d("BubblePopupWindow", "showWithBubble: vCenterX:" + vCenterX + ", vCenterY:" + vCenterY);
        int[] vCenterLocation = new int[] {vCenterX, vCenterY};
        bottomOffset = context.getResources().getDimensionPixelSize(R.dimen.bubblePopup_bottom_offset);
        // 计算出bottom，看一下bottom是否超过height。
        int bottom = location[1] + bottomOffset + anchor.getHeight();
        Log.d("BubblePopupWindow", "showWithBubble: bottom:" + bottom);
        // Example: anchor top 1800, height 100, offset 60, screen 1920 gives bottom 1960, so the
        // offset shrinks by 40 to 20 and the window moves up by 40 through offsetY.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Log.d("BubblePopupWindow", "showWithBubble: scree Height:" + screenHeight);
        // The reduction is written back to the field; each call first resets it from
        // resources.
        if (bottom > screenHeight) {
        	// 如果超过了，就重新计算偏移量。
        	bottomOffset -= (bottom - screenHeight);
        }
        Log.d("BubblePopupWindow", "showWithBubble: bubbleBottomOffset:" + bottomOffset);
        // window的宽度
        int width = context.getResources().getDimensionPixelSize(R.dimen.bubblePopup_window_width);
        // 计算出窗口与锚点view在y方向的偏移量
        int offsetY = getHeight() - bottomOffset - bubbleLayout.getPaddingBottom() - bubbleLayout.getBubbleY() - anchor.getHeight()/2;
        // 得到窗口的坐标
        int[] windowContentlocation = new int[2];
        // By default the window's left edge sits one window width left of the anchor; LEFT instead
        // starts it at the anchor's right edge.
        windowContentlocation[0] = location[0] - width;
        // With this y, the window bottom lies bottomOffset + bottom padding + leg size below the
        // anchor's vertical centre.
        windowContentlocation[1] = location[1] - offsetY;
        if (bubbleLayout.getOrientation() == BubbleLegOrientation.LEFT) {
        	windowContentlocation[0] = location[0] + anchor.getWidth();
        } 
        // Called before showAtLocation so the leg position is already set when the window first
        // draws.
        bubbleLayout.updateBubbleLocation(windowContentlocation, vCenterLocation);
        // With NO_GRAVITY the x and y are taken as absolute screen coordinates from the top-left.
        showAtLocation(anchor, Gravity.NO_GRAVITY, windowContentlocation[0], windowContentlocation[1]);
    }
    
    /**
     * Unchecked cast: a T that doesn't match the view's class fails with ClassCastException at the
     * caller's assignment.
     */
    public <T extends View> T findContentViewById(int id) {
        return (T) bubbleLayout.findViewById(id);
    }
}
