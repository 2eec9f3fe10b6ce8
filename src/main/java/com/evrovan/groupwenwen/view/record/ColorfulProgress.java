/*
 * Records time spans as coloured bars over a progress strip. startMark opens a mark at the
 * controller's current time, endMark closes it, and onDraw maps each span to x through the
 * controller. The view has no clock of its own: VideoProgressController.setCurrentTime invalidates
 * it, so the open mark grows as time moves. setController must run before startMark or endMark,
 * since both read the controller's time, and addColorfulProgress makes that call. Marks are kept
 * in the order they were opened, so removeLastMark undoes the newest.
 */
package com.evrovan.groupwenwen.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Coloured marks over the effect screen's thumbnail strip: each mark covers the time an effect
 * was held, in the effect's colour. A mark that is still open reaches to the current time.
 */
public class ColorfulProgress extends View {

    public static class MarkInfo {
        public long startTime;
        public long endTime;
        public int color;
        public int effectType;
    }

    private final List<MarkInfo> markInfoList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The mark still being held. It is also in markInfoList, and onDraw takes its end from the
     * current time rather than from endTime.
     */
    private MarkInfo openMark;
    private VideoProgressController controller;

    public ColorfulProgress(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    void setController(VideoProgressController controller) {
        this.controller = controller;
    }

    public void startMark(int color) {
        openMark = new MarkInfo();
        openMark.color = color;
        openMark.startTime = controller.getCurrentTime();
        // The end starts at the start, so a mark read from the list before endMark has zero
        // length.
        openMark.endTime = openMark.startTime;
        markInfoList.add(openMark);
        invalidate();
    }

    public void endMark() {
        if (openMark != null) {
            openMark.endTime = controller.getCurrentTime();
            openMark = null;
            invalidate();
        }
    }

    public MarkInfo removeLastMark() {
        if (markInfoList.isEmpty()) {
            return null;
        }
        MarkInfo last = markInfoList.remove(markInfoList.size() - 1);
        // Forgets the open mark if it was the one removed, so onDraw and endMark don't use a mark
        // that has left the list.
        if (last == openMark) {
            openMark = null;
        }
        invalidate();
        return last;
    }

    public int getMarkListSize() {
        return markInfoList.size();
    }

    public void clearMarks() {
        markInfoList.clear();
        openMark = null;
        invalidate();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show at the next draw.
     */
    public List<MarkInfo> getMarkInfoList() {
        return markInfoList;
    }

    /**
     * Copies the given marks' references into this view's own list, so the caller's list object
     * stays separate.
     */
    public void setMarkInfoList(List<MarkInfo> marks) {
        markInfoList.clear();
        markInfoList.addAll(marks);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a controller there is no time-to-x mapping, so nothing is drawn.
        if (controller == null) {
            return;
        }
        for (MarkInfo mark : markInfoList) {
            // Min and max also draw a span whose end lies before its start, as after a seek back.
            // Example: start 4000 and current time 2500 draw from x(2500) to x(4000).
            long end = mark == openMark ? controller.getCurrentTime() : mark.endTime;
            paint.setColor(mark.color);
            canvas.drawRect(controller.timeToX(Math.min(mark.startTime, end)), 0,
                    controller.timeToX(Math.max(mark.startTime, end)), getHeight(), paint);
        }
    }
}
