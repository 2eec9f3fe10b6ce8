/*
 * Shows ListData rows whose getType() picks the layout: 1 is a followed question, 2 an empty
 * placeholder, 3 a network-error row. Only question rows are bound. Their NewQuestion, taken from
 * getData(), fills the title and the two counts and opens QuestionDetailActivity on tap. The other
 * two types only inflate static layouts. setItems must run first, because addItems does nothing
 * while no list is held.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.domain.ListData;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;

import java.util.List;

public class NewFollowQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference, so addItems appends into that same list.
     */
    private List<ListData> items;
    private Context context;
    private LayoutInflater inflater;

    public NewFollowQuestionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<ListData> items) {
        // Null or empty input keeps the previous list.
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void addItems(List<ListData> items) {
        // Nothing is appended until setItems has supplied a list.
        if (this.items == null) return;
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // With 8 rows held and 4 added, the notified range is (8, 4).
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The case values are the ListData types returned by getItemViewType.
        switch (viewType) {
            case 1:
                View questionView = inflater.inflate(R.layout.list_item_follow_question, parent, false);
                viewHolder = new QuestionViewHolder(questionView);
                break;
            case 2:
                View emptyView = inflater.inflate(R.layout.list_item_empty_follow_question, parent, false);
                viewHolder = new EmptyViewHolder(emptyView);
                break;
            case 3:
                View errorView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                viewHolder = new ErrorViewHolder(errorView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                // Type-1 rows are expected to carry NewQuestion data; the cast relies on it.
                final NewQuestion question = (NewQuestion) items.get(position).getData();
                QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
                questionViewHolder.bind(question);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no list yet the count is 0, so getItemViewType is never asked about a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the data itself, so a list can mix questions with placeholder
        // and error rows.
        return items.get(position).getType();
    }

    public static final class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView recommendCountView;
        private TextView answerCountView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // The title id is resolved from com.evrovan.luedong.R, not from this module's R.
            titleView = (TextView) itemView.findViewById(com.evrovan.luedong.R.id.tv_title);
            recommendCountView = (TextView) itemView.findViewById(R.id.tv_recommend_count);
            answerCountView = (TextView) itemView.findViewById(R.id.tv_answer_count);
        }

        public void bind(final NewQuestion question) {
            // A null question skips all binding, including the click listener.
            if (question != null) {
                titleView.setText(question.getTitle());
                recommendCountView.setText(question.getRecAnswerNum() + "条推荐回答");
                answerCountView.setText("回答 " + question.getAllAnswerNum());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen by the question id, converted to a string; the
                        // other arguments are fixed at false, null and false.
                        Intent intent = QuestionDetailActivity.newIntent(itemView.getContext(), String.valueOf(question.getId()), false, null, false);
                        itemView.getContext().startActivity(intent);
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
