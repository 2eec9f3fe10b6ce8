/*
 * Renders a list of ListData entries, each tagged with a type code: 1 is a followed-topic row with
 * avatar, name and intro, 2 is an empty-state row and 3 is a network-error row. Only type 1 rows
 * are bound with data; the other two show their layouts as inflated. updateItems replaces the
 * whole list and uses DiffUtil to report only the rows that changed. appendItems adds a page to
 * the end of the current list. Tapping a topic row opens that topic's detail screen by its id.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.model.pretty.Topic;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.recyclerdiff.ListDataDiffCallBack;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.List;

public class FollowTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ListData> items;
    private LayoutInflater inflater;

    public FollowTopicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The diff runs from the current list to the new one before the field is reassigned. On the
     * first call this.items is still null, so ListDataDiffCallBack receives a null old list.
     */
    public void updateItems(List<ListData> items) {
        // Passing true makes DiffUtil detect moves, so reordered entries are reported as moves
        // rather than a removal plus an insertion.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDataDiffCallBack(this.items, items), true);
        result.dispatchUpdatesTo(this);
        this.items = items;
    }

    public void appendItems(List<ListData> items) {
        // Appends into the existing list object. Nothing happens before updateItems has supplied a
        // list, or when the page is empty.
        if (this.items != null && items.size() > 0) {
            this.items.addAll(items);
            // The range starts where the new entries begin: with 10 rows and 5 appended, the size
            // becomes 15 and the range is start 15 - 5 = 10, count 5.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    // 视图类型：1 话题，2 空数据，3 网络错误
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View rootView = inflater.inflate(R.layout.list_item_follow_topic, parent, false);
                holder = new TopicViewHolder(rootView);
            }
            break;
            case 2: {
                View rootView = inflater.inflate(R.layout.list_item_empty_follow_topic, parent, false);
                holder = new EmptyViewHolder(rootView);
            }
            break;
            case 3: {
                View rootView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorViewHolder(rootView);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only topic rows need data. Empty and error rows are static layouts.
        switch (getItemViewType(position)) {
            case 1: {
                // The cast relies on every type 1 entry carrying a Topic as its data.
                Topic topic = (Topic) items.get(position).getData();
                ((TopicViewHolder) holder).bind(topic);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's own type code chooses the layout, so the data source decides where empty
        // and error rows appear.
        return items.get(position).getType();
    }

    public static final class TopicViewHolder extends RecyclerView.ViewHolder {

        private SoGoImageView avatarView;
        private TextView titleView;
        private TextView contentView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.sdv_avatar);
            // The title id is taken from the com.evrovan.luedong resource class rather than this
            // module's R.
            this.titleView = itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            this.contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(final Topic topic) {
            // For a null topic nothing is set, so a recycled row keeps the contents and click
            // handler of whatever it showed before.
            if (topic != null) {
                this.avatarView.loadUrl(topic.getAvatar());
                this.titleView.setText(topic.getName());
                this.contentView.setText(topic.getIntro());
                // The listener is set again on every bind so that a recycled holder opens the
                // topic it shows now, captured through the final parameter.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(), String.valueOf(topic.getId()));
                    }
                });
            }
        }
    }


    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
