/*
 * Shows the user's followed questions in a RecyclerView, one row per question with its title,
 * recommended-answer count and total answer count. The owner supplies the list through
 * setQuestions and may set a click listener. Tapping a row passes the question id as a string and
 * the row position to that listener, then logs an analytics event. setQuestions does not notify
 * the adapter, so the caller has to trigger a refresh itself.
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

public class FollowQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewQuestion> questions;
    private Context context;

    public FollowQuestionListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list reference as is, with no notify call, so rows already on screen stay
     * unchanged until the caller calls a notify method.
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
        NewQuestion question = questions.get(position);
        ((ItemViewHolder) holder).titleView.setText(question.getTitle());
        ((ItemViewHolder) holder).recAnswerView.setText(question.getRecAnswerNum() + "条推荐答案");
        ((ItemViewHolder) holder).answerNumView.setText("" + question.getAllAnswerNum());
    }

    @Override
    public int getItemCount() {
        // Before setQuestions is called the list is null, which gives zero rows, so
        // onBindViewHolder is never reached with a null list.
        return questions == null ? 0 : questions.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView recAnswerView;
        TextView answerNumView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.follow_q_title);
            recAnswerView = (TextView) view.findViewById(R.id.follow_q_rec_answer);
            answerNumView = (TextView) view.findViewById(R.id.follow_q_answer_num);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes questions directly because this adapter has no header
            // rows.
            int pos = getLayoutPosition();
            // With no listener set, a tap does nothing and no analytics event is sent.
            if (itemClickListener != null) {
                itemClickListener.onItemClick("" + questions.get(pos).getId(), pos);
                MobclickAgent.onEvent(context, "follow_pk_item_click");
            }
        }
    }

    /**
     * May stay null; onClick checks for that before each use.
     */
    private FollowActivity.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(FollowActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
