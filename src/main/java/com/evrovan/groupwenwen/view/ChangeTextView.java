/*
 * Compound refresh control, with an icon and a label inflated from a layout, that shows a pressed
 * colour and icon while a finger is down and restores them on release or cancel. It leaves event
 * handling to super.onTouchEvent, which handles the click when the view is clickable.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.evrovan.groupwenwen.R;

public class ChangeTextView extends LinearLayout {

    private ImageView refreshIcon;
    private TextView changeText;

    public ChangeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_change_view, this);
        refreshIcon = (ImageView) findViewById(R.id.icon_refresh);
        changeText = (TextView) findViewById(R.id.text_change);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeText.setTextColor(ColorUtil.getColor(getContext(), R.color.color_orange3));
                refreshIcon.setImageResource(R.drawable.icon_refresh_press);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also restores the normal look, so it doesn't stay pressed when a parent takes
            // the gesture.
            case MotionEvent.ACTION_CANCEL:
                changeText.setTextColor(ColorUtil.getColor(getContext(), R.color.color_orange));
                refreshIcon.setImageResource(R.drawable.icon_refresh);
                break;
            default:break;
        }
        // If super returns false on DOWN, later UP or CANCEL events are not delivered, so the view
        // must be clickable for the pressed look to reset.
        return super.onTouchEvent(event);
    }

}
