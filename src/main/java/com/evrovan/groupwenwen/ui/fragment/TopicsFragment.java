/*
 * Shows the feed of one topic tag on top of ListDataBaseFragment, whose loading and list handling
 * it reuses. The tag is stored both in a field and in the arguments. Pull-down refresh is turned
 * off and the topic-square entry is hidden. Each server page is turned into layout items by the
 * factory, which also gets the manager flag, the tag and the number of real items already shown.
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

public class TopicsFragment extends ListDataBaseFragment implements FeedListBaseView {
    public String TAG = "TopicsFragment";
    private String topicTag;

    /**
     * The tag goes into the field for immediate use and into the arguments, which onCreateView
     * reads again.
     */
    public static TopicsFragment newInstance(String topicTag) {
        TopicsFragment fragment = new TopicsFragment();
        // The tag is kept in arguments too, so a fragment rebuilt by the system keeps it.
        fragment.topicTag = topicTag;
        Bundle args = new Bundle();
        args.putString("topicTag", topicTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment rebuilt from saved state has a null field, so the tag is restored from the
        // arguments here.
        if (getArguments() != null)
            topicTag = getArguments().getString("topicTag");
        rootView = inflater.inflate(R.layout.listdata_common_fragment_layout_2, container, false);
        TextView nodataTv = (TextView) rootView.findViewById(R.id.no_data_tv);
        if (nodataTv != null)
            nodataTv.setText("没有数据呢~");

        View topicSquareView = rootView.findViewById(R.id.tv_topic_square);
        if (topicSquareView != null)
            //不展示广场
            topicSquareView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 不支持下拉刷新
        if (refreshLayout != null) {
            // Done after super so the refresh layout set up by the base class exists; only loading
            // through the base class remains.
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
            //底部显示空白提示
            refreshLayout.getFooterLoadingView().setEmptyContent("  ", 0);
        }
    }

    @Override
    protected boolean isLazyRefreshOnResume() {
        return true;
    }

    @Override
    public void report() {
    }

    /**
     * Returns the adapter's item count, except that a lone CommonNoRec placeholder counts as 0.
     * For example, one CommonNoRec item gives 0, three items give 3, and no adapter gives 0.
     */
    public int getValidItemCount() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getItemCount();
            if (count == 1) {
                LayoutData data = adapter.getDisplayedData().get(0);
                if (data instanceof CommonNoRec) {
                    count = 0;
                }
            }
        }
        return count;
    }

    @Override
    public List<LayoutData> convertResult(FeedListResult feedListResult) {
        // The page's "list" entry is passed as a raw List and its "manager" entry as a Boolean,
        // together with the tag and the count of real items shown so far.
        return SGLayoutDataFactory.createTopicDetailtTabLayoutData((List) feedListResult.get("list"),
                (Boolean) feedListResult.get("manager"), topicTag, getValidItemCount());
    }
}
