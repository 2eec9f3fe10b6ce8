/*
 * Draws group headers over a RecyclerView and keeps the current group's header pinned at the top.
 * StickyHeaderAdapter supplies a header id for each position, with -1 meaning no header; a
 * position starts a group when its id differs from the one before it. getItemOffsets reserves room
 * above each group start. onDrawOver draws a freshly built header there, plus one for the first
 * visible child, which is pushed upward when the next group's header reaches it.
 */
package com.evrovan.groupwenwen.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.ui.adapter.StickyHeaderAdapter;

/**
 * 吸顶效果
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderAdapter adapter;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only group starts get a top inset, equal to the height of a header built and measured
        // for that position; other positions and NO_POSITION get 0.
        int top = position == RecyclerView.NO_POSITION || !isHeaderPosition(position) ? 0 : getHeaderHolder(parent, position).itemView.getHeight();
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i ++){
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, which is the pinned one; later
            // children get one only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i != 0 && !isHeaderPosition(position))){
                continue;
            }
            int headerId = adapter.getHeaderId(position);
            if (headerId == -1){
                continue;
            }
            RecyclerView.ViewHolder holder = getHeaderHolder(parent, position);
            View view = holder.itemView;

            c.save();
            int left = child.getLeft();
            int top = getHeaderTop(parent, child, view, position, i);
            c.translate(left, top);

            view.setTranslationX(left);
            view.setTranslationY(top);

            view.draw(c);
            c.restore();
        }
    }

    /**
     * Example: ids 5, 5, 7 at positions 0, 1, 2 give true, false, true; any position whose id is
     * -1 gives false.
     */
    private boolean isHeaderPosition(int position){
        boolean isHeader = false;
        if (adapter.getHeaderId(position) == -1){
            isHeader = false;
        }else if (position != 0 && adapter.getHeaderId(position) == adapter.getHeaderId(position - 1)){
            isHeader = false;
        } else{
            isHeader = true;
        }

        return isHeader;
    }

    /**
     * Creates and binds a new holder on every call. It measures the holder to the parent's width
     * minus padding, with unbounded height, and lays it out at the origin so its height is known
     * and it can be drawn.
     */
    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position){
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent, position);
        View view = holder.itemView;

        adapter.onBindHeaderViewHolder(holder, position);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        return holder;
    }

    /**
     * For the pinned header (layoutPos 0), finds the first visible child with a different header
     * id and pushes the pinned header up when the incoming one would overlap it. Example: with a
     * 40 px header and a next-group child at y 70 whose header is also 40 px, 70 - 40 - 40 = -10,
     * so the pinned header is drawn at -10.
     */
    private int getHeaderTop(RecyclerView parent, View child, View header, int position, int layoutPos){
        int headerHeight = header.getHeight();
        int top = ((int)child.getY()) - headerHeight;

        if (layoutPos == 0){
            int childCount = parent.getChildCount();
            final int currentId = adapter.getHeaderId(position);

            int adjustTop = 0;
            for (int i = 1; i < childCount; i++){
                View nextChild = parent.getChildAt(i);
                int adapterPosition = parent.getChildAdapterPosition(nextChild);
                if (adapterPosition == RecyclerView.NO_POSITION){
                    continue;
                }
                int nextId = adapter.getHeaderId(adapterPosition);
                if (nextId != currentId){
                    final View next = parent.getChildAt(i);
                    adjustTop = ((int)next.getY()) - headerHeight - getHeaderHolder(parent, adapterPosition).itemView.getHeight();
                    break;
                }
            }

            // adjustTop stays 0 when no other group is visible, so the header sits at max(0,
            // child.y - header height).
            top = adjustTop < 0 ? adjustTop : Math.max(0, top);
        }

        return top;
    }
}
