/*
 * A list page for topic content that uses ListDataBaseFragment for its list behaviour. It inflates
 * its own layout into the inherited rootView and logs when it is created, shown or hidden, and
 * destroyed. report sends the "LDTopicConent" page statistic.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;

/**
 * 话题内容
 */
public class TopicContentFragment extends ListDataBaseFragment {

    /**
     * A public field used as the log tag. If it is changed, the log lines of this instance change
     * with it.
     */
    public String tag = "TopicContentFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate: ..." + this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic_content, container, false);
        // The view must be stored in rootView, because the inherited list setup works on that
        // field.
        return rootView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(tag, "setUserVisibleHint: isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy: ..." + this);
        super.onDestroy();
    }

    @Override
    public void report() {
        // Sends the page code "LDTopicConent" with "0" to SGStatisticManager.
        SGStatisticManager.reportPage("LDTopicConent", "0");
    }
}
