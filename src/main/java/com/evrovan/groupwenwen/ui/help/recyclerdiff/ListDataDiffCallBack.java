/*
 * Tells DiffUtil how two lists of ListData that wrap Topic objects differ. Two items count as the
 * same entry when their wrapped topics have equal ids. Contents are never reported equal, so every
 * matched pair is still rebound. A null list is treated as empty.
 */
package com.evrovan.groupwenwen.ui.help.recyclerdiff;

import android.support.v7.util.DiffUtil;

import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.pretty.Topic;

import java.util.List;

public class ListDataDiffCallBack extends DiffUtil.Callback{
    private List<ListData> oldList;
    private List<ListData> newList;

    public ListDataDiffCallBack(List<ListData> oldList, List<ListData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // Mapping null to 0 lets DiffUtil diff from or to a missing list without throwing.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListData oldData = null;
        // An out-of-range position leaves oldData null, which makes the result false instead of
        // throwing.
        if (getOldListSize() > 0 && oldItemPosition < getOldListSize()) {
            oldData = oldList.get(oldItemPosition);
        }

        ListData newData = null;
        if (getNewListSize() > 0 && newItemPosition < getNewListSize()) {
            newData = newList.get(newItemPosition);
        }

        boolean isTheSame = false;
        if (oldData != null && newData != null) {
            // Both casts expect every ListData payload to be a Topic; any other payload type
            // throws ClassCastException.
            Topic oldTopic = (Topic) oldData.getData();
            Topic newTopic = (Topic) newData.getData();
            // Ids are compared with equals, so a null id on the old topic throws
            // NullPointerException.
            isTheSame = oldTopic != null && newTopic != null && oldTopic.getId().equals(newTopic.getId());
        }

        return isTheSame;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so DiffUtil dispatches a change for every matched pair and forces a rebind
        // even when nothing changed.
        return false;
    }
}
