/*
 * Shows followed vote questions using the same row layout as the followed-question list, with its
 * count fields given new meanings. The second line shows how many votes were cast, and the
 * trailing label and number show the comment count. The owner supplies the list through
 * setQuestions, which does not notify the adapter, and may set a click listener. Tapping a row
 * passes the question id string and the position to that listener, then logs a vote-specific
 * analytics event.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.model.distinct.NewQuestion;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.FollowActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FollowVoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewQuestion> questions;
    private Context context;

    public FollowVoteListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without a notify call, so the caller must refresh the view after
     * changing the list.
     */
    public void setQuestions(ArrayList<NewQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ItemViewHolder(inflater.inflate(R.layout.follow_q_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the layout is shared with the question list, the answer label is overwritten
        // with the comment label on every bind, so no recycled row keeps the layout's default
        // text.
        NewQuestion question = questions.get(position);
        ((ItemViewHolder) holder).titleView.setText(question.getTitle());
        ((ItemViewHolder) holder).recAnswerView.setText("已投" + question.getVoteNum() + "票");
        ((ItemViewHolder) holder).answerView.setText("评论");
        ((ItemViewHolder) holder).answerNumView.setText("" + question.getCommentNum());
    }

    @Override
    public int getItemCount() {
        // A null list before setQuestions gives zero rows.
        return questions == null ? 0 : questions.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView recAnswerView;
        TextView answerView;
        TextView answerNumView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.follow_q_title);
            recAnswerView = (TextView) view.findViewById(R.id.follow_q_rec_answer);
            answerView = (TextView) view.findViewById(R.id.follow_q_answer);
            answerNumView = (TextView) view.findViewById(R.id.follow_q_answer_num);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes questions directly because this adapter has no header
            // rows.
            int pos = getLayoutPosition();
            // With no listener set, a tap does nothing and no event is logged.
            if (itemClickListener != null) {
                itemClickListener.onItemClick("" + questions.get(pos).getId(), pos);
                MobclickAgent.onEvent(context, "follow_vote_item_click");
            }
        }
    }

    private FollowActivity.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(FollowActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
