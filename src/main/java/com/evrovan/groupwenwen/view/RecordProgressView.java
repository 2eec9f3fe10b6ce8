/*
 * The view keeps three numbers: the total progress, a list of part ends in ms, and the duration
 * bounds. onDraw maps them to x positions through xOf. pause appends the current progress as a
 * part end, and deleteLastPart pops the last end and rolls the progress back to the end before it.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of a recording in parts: the recorded time filled in against the maximum, a gap after each
 * finished part and a mark at the minimum duration.
 */
public class RecordProgressView extends View {

    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();
    /**
     * Part ends in ascending order; pause only appends values greater than the last one.
     */
    private final List<Integer> partEnds = new ArrayList<>();
    /**
     * The starting value 1 keeps xOf from dividing by zero before setMaxDuration is called.
     */
    private int maxDuration = 1;
    private int minDuration;
    private int progress;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.parseColor("#FFD500"));
        markPaint.setColor(Color.WHITE);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** The whole recorded time in ms, earlier parts included. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Ends the current part where the progress stands. */
    public void pause() {
        // Pausing twice without new progress adds no duplicate end.
        if (progress > lastPartEnd()) {
            partEnds.add(progress);
        }
        invalidate();
    }

    public void deleteLastPart() {
        if (!partEnds.isEmpty()) {
            partEnds.remove(partEnds.size() - 1);
        }
        // Progress falls back to the end of the remaining parts, or to 0 when none are left.
        progress = lastPartEnd();
        invalidate();
    }

    public void release() {
        partEnds.clear();
        progress = 0;
    }

    private int lastPartEnd() {
        return partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
    }

    private float xOf(int duration) {
        // Durations are clamped to the maximum. With width 600 and a maximum of 15000, 5000 maps
        // to x = 200, and anything past 15000 maps to 600.
        return getWidth() * Math.min(duration, maxDuration) / (float) maxDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, xOf(progress), getHeight(), progressPaint);
        // One dp in pixels, used as the width of every mark.
        float gap = getResources().getDisplayMetrics().density;
        for (int end : partEnds) {
            // Each part mark sits just inside the end of its part, and the minimum mark sits just
            // after the minimum's x.
            canvas.drawRect(xOf(end) - gap, 0, xOf(end), getHeight(), markPaint);
        }
        canvas.drawRect(xOf(minDuration), 0, xOf(minDuration) + gap, getHeight(), markPaint);
    }
}
