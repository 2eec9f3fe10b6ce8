/*
 * Lists favorited answers. Each row shows the question title, a short answer body, and the
 * author's portrait and name. setAnswers stores the list the adapter reads from, and bindData
 * keeps the bound answer on the holder so that clicks can use it. Clicks are split by view: the
 * title logs an event, the author area opens the user center, and the body passes the answer id,
 * question title and row position to the listener set through setOnItemClickListener.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.FavoriteAnswerInfo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.FavoriteDetailActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FavoriteAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<FavoriteAnswerInfo> answers;
    private FavoriteDetailActivity.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(FavoriteDetailActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public FavoriteAnswerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh the adapter
     * after setting or changing it.
     */
    public void setAnswers(ArrayList<FavoriteAnswerInfo> answers) {
        this.answers = answers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AnswerViewHolder(inflater.inflate(R.layout.favorite_list_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteAnswerInfo answer = answers.get(position);
        ((AnswerViewHolder) holder).bindData(answer);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return answers == null ? 0 : answers.size();
    }


    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 页面布局
         */
        private View layout;
        private TextView titleText;
        private TextView bodyText;
        private LinearLayout authorLayout;
        private SoGoImageView authorIcon;
        private TextView authorName;

        /**
         * The answer last bound to this holder; onClick reads it, so clicks refer to the row
         * currently shown.
         */
        FavoriteAnswerInfo answer;

        public AnswerViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.index_list_item_layout);
            titleText = (TextView) view.findViewById(R.id.index_list_item_title);
            bodyText = (TextView) view.findViewById(R.id.index_list_item_answer_body);
            authorLayout = (LinearLayout) view.findViewById(R.id.index_list_item_author);
            authorIcon = (SoGoImageView) view.findViewById(R.id.index_list_item_author_icon);
            authorName = (TextView) view.findViewById(R.id.index_list_item_author_name);

            // Only the title, the body and the author area get this listener, not the whole row.
            titleText.setOnClickListener(this);
            bodyText.setOnClickListener(this);
            authorLayout.setOnClickListener(this);


        }

        private void bindData(FavoriteAnswerInfo answer) {
            this.answer = answer;
            // The layout with this id is hidden on every bind.
            layout.setVisibility(View.GONE);
            // Question info, answer info and the author info are read without null checks, so
            // every answer must carry all three.
            titleText.setText(answer.getQuestionInfo().getTitle());
            bodyText.setText(answer.getAnswerInfo().getSimpleContent());
            authorIcon.loadUrl(answer.getAnswerInfo().getAuthorInfo().getPortraitUrl());
            authorName.setText(answer.getAnswerInfo().getAuthorInfo().getNickName());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_list_item_title:
                    //收藏问题
                    DetailIntentData intentData = new DetailIntentData();
                    // The id is concatenated with "" to make a string; 123 becomes "123".
                    intentData.setDetail_id(answer.getQuestionInfo().getId() + "");
                    MobclickAgent.onEvent(context, "collect_answ_title_click");
                    break;
                case R.id.index_list_item_author:
                    //用户中心
                    ActivitySwitchUtil.openUserCenter(context, answer.getAnswerInfo().getAuthorInfo().getUid());

                    MobclickAgent.onEvent(context, "collect_answ_person_click");
                    break;
                case R.id.index_list_item_answer_body:
                    //回复详情
                    if (itemClickListener != null) {
                        // Passes the answer id as a string (42 gives "42") and the position from
                        // getLayoutPosition at tap time.
                        itemClickListener.onItemClick(answer.getAnswerInfo().getId()+"", answer.getQuestionInfo().getTitle(), getLayoutPosition());
                    }
                    // The event is logged even when no listener is set.
                    MobclickAgent.onEvent(context, "collect_answ_click");
                    break;
            }
        }
    }
}
