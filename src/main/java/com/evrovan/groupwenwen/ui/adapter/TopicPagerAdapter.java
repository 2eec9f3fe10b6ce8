/*
 * Builds one TopicListFragment page per topic, passing the topic's id in the fragment arguments
 * under key_tag_id and using the topic name as the page title. Only the first page also receives
 * headTopics under key_tag_list. FragmentStatePagerAdapter asks getItem for pages as they are
 * needed.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.ui.fragment.TopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<Topic> topics;
    /**
     * Optional; when it is null the first page gets no tag list.
     */
    private ArrayList<Topic> headTopics;

    public TopicPagerAdapter(Context context, FragmentManager fm, List<Topic> topics, ArrayList<Topic> headTopics) {
        super(fm);
        this.context = context;
        this.topics = topics;
        this.headTopics = headTopics;
    }

    @Override
    public Fragment getItem(int position) {
        String tagId = topics.get(position).getId();
        Bundle bundle = new Bundle();
        bundle.putString("key_tag_id", tagId);
        if (headTopics != null && position == 0) {
            bundle.putSerializable("key_tag_list", headTopics);
        }
        // Fragment.instantiate builds the fragment from its class name and sets the bundle as its
        // arguments.
        return Fragment.instantiate(context, TopicListFragment.class.getCanonicalName(), bundle);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topics.get(position).getName();
    }
}
