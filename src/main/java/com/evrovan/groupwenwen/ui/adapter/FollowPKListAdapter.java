/*
 * Lists followed questions; each row shows the title and how many people took part. setQuestions
 * supplies the list and onBindViewHolder fills the two texts. A tap on a row passes the question
 * id as a string, plus the row position, to the listener set through setOnItemClickListener.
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

public class FollowPKListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewQuestion> questions;
    private FollowActivity.OnItemClickListener itemClickListener;
    private Context context;

    public FollowPKListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list as is and does not notify, so the adapter must be refreshed after
     * this call.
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
        ((ItemViewHolder) holder).titleText.setText(question.getTitle());
        ((ItemViewHolder) holder).recAnswerText.setText(question.getAllUserNum() + "人参与");
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return questions == null ? 0 : questions.size();
    }

    public void setOnItemClickListener(FollowActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView recAnswerText;
        TextView answerText;
        TextView answerNumText;

        public ItemViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.follow_q_title);
            recAnswerText = (TextView) view.findViewById(R.id.follow_q_rec_answer);
            answerText = (TextView) view.findViewById(R.id.follow_q_answer);
            answerNumText = (TextView) view.findViewById(R.id.follow_q_answer_num);
            // INVISIBLE rather than GONE, so the two answer texts stay hidden but still take up
            // their space in the row layout.
            answerNumText.setVisibility(View.INVISIBLE);
            answerText.setVisibility(View.INVISIBLE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time to find the question under the row as it is now.
            int position = getLayoutPosition();
            if (itemClickListener != null) {
                // The event is logged only when a listener is present.
                itemClickListener.onItemClick(questions.get(position).getId() + "", position);
                MobclickAgent.onEvent(context, "follow_pk_item_click");
            }
        }
    }
}
