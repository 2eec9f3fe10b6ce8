/*
 * Tells DiffUtil how two lists of bare Topic objects differ. Two items count as the same entry
 * when their ids are equal, and contents are always reported as changed.
 */
package com.evrovan.groupwenwen.ui.help.recyclerdiff;

import android.support.v7.util.DiffUtil;

import com.ralrorex.model.pretty.Topic;

import java.util.List;

public class TopicDiffCallBack extends DiffUtil.Callback{
    private List<Topic> oldList;
    private List<Topic> newList;

    public TopicDiffCallBack(List<Topic> oldList, List<Topic> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // There is no null check here, unlike ListDataDiffCallBack, so both lists must be
        // non-null.
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Topic oldTopic = null;
        // An out-of-range position leaves the topic null, so the pair is reported as different.
        if (getOldListSize() > 0 && oldItemPosition < getOldListSize()) {
            oldTopic = oldList.get(oldItemPosition);
        }

        Topic newTopic = null;
        if (getNewListSize() > 0 && newItemPosition < getNewListSize()) {
            newTopic = newList.get(newItemPosition);
        }

        return oldTopic != null && newTopic != null && oldTopic.getId().equals(newTopic.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so each matched topic is rebound on every diff.
        return false;
    }
}
