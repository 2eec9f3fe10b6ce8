/*
 * Timeline view that inflates a graph layout into itself at construction and, after XML inflation,
 * binds its rows and a toggle that switches between the first two events and all of them.
 * setEvents copies the list, re-renders the rows and refreshes the toggle. Each toggle click flips
 * the expanded flag, re-renders, and reports a fold or unfold event whose name depends on the
 * view's tag. After each render the left line is reset to zero height, then resized once in a
 * pre-draw pass from the measured content height.
 */
package com.evrovan.groupwenwen.view.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.domain.TopicEvent;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SGTopicTrackerLayout extends LinearLayout  {

    /**
     * Set from the view's tag in onFinishInflate; the value topic_detail_activity selects the
     * topicdetail_ prefix for reported event names.
     */
    private String pageTag = null;
    private View graphView;

    /**
     * Filled by setEvents, which clears and copies into it rather than keeping the caller's list.
     */
    private List<TopicEvent> events = new ArrayList<TopicEvent>();
    private LinearLayout contentContainer = null;
    private View contentRl;
    private View leftLine;

    private boolean expanded = false; // 全部展开或者部分展开
    private TextView titleView;
    private View toggleRow;
    private View bottomSplit;
    private boolean splitVisible = false;
    private ImageView arrowIcon;
    private TextView toggleText;

    public SGTopicTrackerLayout(Context context) {
        super(context);
        initView();
    }

    public SGTopicTrackerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SGTopicTrackerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs in every constructor, before any XML children are added, so the graph layout becomes
     * the first child; its views are looked up in onFinishInflate.
     */
    private void initView() {
        graphView = LayoutInflater.from(getContext()).inflate(R.layout.topic_graph_layout,
                null);
        addView(graphView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 时间轴容器
        contentContainer = (LinearLayout) findViewById(R.id.contentll);
        contentRl = findViewById(R.id.topic_content_rl);
        leftLine = findViewById(R.id.topic_left_line);

        titleView = (TextView) findViewById(R.id.topic_flow_title);
        toggleRow = findViewById(R.id.toggle_rl);
        bottomSplit = findViewById(R.id.grahp_bottom_split);
        arrowIcon = (ImageView) findViewById(R.id.iv_intro_arrow);
        toggleText =(TextView) findViewById(R.id.toggle_tv);

        toggleRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped before rendering, so the reported name describes the new state: unfold
                // after expanding, fold after collapsing.
                expanded = !expanded;
                updateToggle();
                renderEvents();
                if(isTopicDetailPage()){
                    Util.reportEvent("topicdetail_eventtracks_" + (expanded? "unfold" : "fold"));
                } else {
                    Util.reportEvent("detail_eventtracks_" + (expanded? "unfold" : "fold"));
                }
            }
        });
        // Runs while events is still empty, so the toggle row starts hidden.
        updateToggle();
        pageTag = (String) getTag();
    }

    private void updateToggle(){

        // Two or fewer events all show when collapsed, so the toggle is hidden; with more, the
        // arrow and text name the action a click takes, while the row itself is made visible by
        // setEvents.
        if (events.size() <= 2){
            arrowIcon.setVisibility(View.GONE);
            toggleText.setVisibility(View.GONE);
            toggleRow.setVisibility(View.GONE);
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            toggleText.setVisibility(View.VISIBLE);
            if (expanded){
                arrowIcon.setImageResource(R.drawable.ic_topic_detail_intro_up);
                toggleText.setText("收起");
            } else {
                arrowIcon.setImageResource(R.drawable.ic_topic_detail_intro_down);
                toggleText.setText("展开");
            }
        }
    }

    public void setLoutTitle(String codeName) {

        TextView topicTitleDetail = (TextView) findViewById(R.id.topic_flow_title);
        topicTitleDetail.setText(codeName);
    }

    public void showBottomSplit(){
        splitVisible = true;
        if (splitVisible){
            bottomSplit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the flag; rows and toggle reflect it at the next setEvents or toggle click, so
     * call it before setEvents.
     */
    public void setDefaultExpand(boolean expand){
        this.expanded = expand;
    }

    private void renderEvents(){
        contentContainer.removeAllViews();
        // Example: five events collapsed give a displayCount of 2, so rows 0 and 1 show; expanded
        // shows all five, and the size bound covers lists shorter than 2.
        int displayCount = expanded ? events.size() : 2;
        for (int i = 0; i < displayCount && i<events.size(); i++) {
            final TopicEvent event = events.get(i);
            View item = LayoutInflater.from(SGTopicTrackerLayout.this
                    .getContext())
                    .inflate(R.layout.topic_line_item_layout, null);
            TextView timeTv = (TextView) item.findViewById(R.id.time_tv);
            TextView contentTv = (TextView) item.findViewById(R.id.content_tv);
            View ringTop = item.findViewById(R.id.topic_content_item_ring_shade);

            // Only the first row shows the top ring shade.
            if (i == 0){
                ringTop.setVisibility(VISIBLE);
            }
            timeTv.setText(event.getEventTime());
            contentTv.setText(event.getArticleDesc());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEventItemClick(view, event);
                }
            });

            contentContainer.addView(item);
        }

        // content区域变动后，左侧虚线按content的高度重新设置
        ViewGroup.LayoutParams layoutParams = leftLine.getLayoutParams();
        // The line stays collapsed until the next pre-draw, when the new content height is known.
        layoutParams.height = 0;
        leftLine.setLayoutParams(layoutParams);
        contentRl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = leftLine.getLayoutParams();
                // Example: content height 400 px and a 24 px item margin give a line of 400 - 24 -
                // 4 = 372 px.
                layoutParams.height = contentRl.getHeight()
                        - getResources().getDimensionPixelSize(R.dimen.topic_line_item_marginbottom) - 4;
                leftLine.setLayoutParams(layoutParams);
                contentRl.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener removes itself so it runs once; returning false cancels this draw,
                // and the next pass draws with the new line height.
                return false;
            }
        });

        invalidate();
    }

    private void onEventItemClick(View view, TopicEvent event) {
        // Event names use the same page prefix as the toggle's fold and unfold reports.
        if(isTopicDetailPage()){
            Util.reportEvent("topicdetail_eventtracks_aitemclick");
        } else {
            Util.reportEvent("detail_eventtracks_aitemclick");
        }
        LayoutDataHelper.setOnClickListener(view, view.getContext(), event.getArticleId(),
                event.getOpenType(), null);
    }

    private boolean isTopicDetailPage(){
        return pageTag != null && pageTag.equals("topic_detail_activity");
    }

    public void setEvents(List<TopicEvent> events) {
        // An empty list leaves visibility as it was and only clears the rows; a non-empty one
        // shows the graph, line, title and toggle row, which updateToggle may hide again for two
        // or fewer events.
        if (events.size() > 0){
            graphView.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            toggleRow.setVisibility(View.VISIBLE);
        }
        this.events.clear();
        this.events.addAll(events);
        renderEvents();

        updateToggle();
    }
}
