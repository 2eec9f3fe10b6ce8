/*
 * A feed list of discussions for one topic, built on ListDataBaseFragment and FeedListBaseView.
 * newInstance stores topicId both in a field and in the arguments, and onCreateView reads it back
 * from the arguments. Pull-to-refresh is switched off, the empty-state text is set, and one view
 * is hidden. convertResult turns a FeedListResult into LayoutData through SGLayoutDataFactory. It
 * passes the "list" and "manager" entries, the topic id, and the current displayed item count,
 * where a single CommonNoRec item counts as zero.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrorex.model.domain.FeedListResult;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonNoRec;
import com.evrovan.groupwenwen.model.layoutdata.v2.SGLayoutDataFactory;
import com.evrovan.groupwenwen.mvp.view.FeedListBaseView;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.List;

public class TopicDiscussionsFragment extends ListDataBaseFragment implements FeedListBaseView {

    private String topicId;

    /**
     * topicId is kept in arguments too, so a fragment recreated by the system keeps it.
     */
    public static TopicDiscussionsFragment newInstance(String topicId) {
        TopicDiscussionsFragment fragment = new TopicDiscussionsFragment();
        fragment.topicId = topicId;
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads topicId again from the arguments, so a fragment recreated without newInstance
        // still has it.
        if (getArguments() != null)
            topicId = getArguments().getString("topicId");
        rootView = inflater.inflate(R.layout.listdata_common_fragment_layout_2, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.no_data_tv);
        if (textView != null) {
            textView.setText("没有数据呢~");
        }
        // The view with this id is hidden whenever the layout contains it.
        View skeleton = rootView.findViewById(R.id.tv_topic_square);
        if (skeleton != null) {
            skeleton.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (refreshLayout != null) {
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED); //滑动关闭
            // The footer loading view is given blank empty-state content, so the list end shows no
            // text.
            refreshLayout.getFooterLoadingView().setEmptyContent("  ", 0);
        }
    }

    @Override
    public void report() {
    }

    /**
     * Returns the adapter's item count, except that a list whose only item is a CommonNoRec counts
     * as 0. A null adapter also gives 0. For example, 3 items give 3, and a single CommonNoRec
     * gives 0.
     */
    public int isNoLoginViewVisible() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getItemCount();
            if (count == 1) {
                LayoutData tmp = adapter.getDisplayedData().get(0);
                if (tmp instanceof CommonNoRec) {
                    count = 0;
                }
            }
        }
        return count;
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult result) {
        // Reads "list" and "manager" from the result and casts them. The current count from
        // isNoLoginViewVisible is computed before the new data replaces the old.
        return SGLayoutDataFactory.createTopicDetailForumTabLayoutData((List) result.get("list"),
                (Boolean) result.get("manager"), topicId, isNoLoginViewVisible());
    }

}
