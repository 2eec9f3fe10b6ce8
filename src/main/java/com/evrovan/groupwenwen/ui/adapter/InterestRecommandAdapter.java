/*
 * Fills recommended-question cards, each with the question title, up to three answerer portraits
 * and a participant count, and gives the first three cards their own background colors. Binding
 * reads each QuestionWithUser and falls back to a default portrait and a fixed prompt when the
 * question has no users. A click logs an event and builds a DetailIntentData that holds the
 * question id when the question info exists.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.QuestionWithUser;
import com.ralrorex.model.distinct.SimpleUser;
import com.evrovan.groupwenwen.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InterestRecommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Created once from the constructor's context and reused for every card.
     */
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty; getItemCount reports zero rows for a null list.
     */
    private ArrayList<QuestionWithUser> questions = new ArrayList<>();
    /**
     * Scratch slot for the user list of the card being bound; each bind overwrites it, so it
     * reflects only the last card bound.
     */
    private ArrayList<SimpleUser> userList;

    public InterestRecommandAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.index_list_rec_question_item,parent,false);
        return new InterestRecommendHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionWithUser recommandQuestion = questions.get(position);
        // A null entry is skipped entirely and its views are not touched.
        if (recommandQuestion != null) {
            // Only positions 0, 1 and 2 get the orange, yellow and green backgrounds; later
            // positions set no background here.
            if (position == 0){
                ((InterestRecommendHolder)holder).root.setBackgroundResource(R.drawable.shape_recommand_bg_rect_orange);
            }else if (position == 1){
                ((InterestRecommendHolder)holder).root.setBackgroundResource(R.drawable.shape_recommand_bg_rect_yellow);
            }else if (position == 2){
                ((InterestRecommendHolder)holder).root.setBackgroundResource(R.drawable.shape_recommand_bg_rect_green);
            }

            // The title is set only when question info is present, since it may be null.
            if(recommandQuestion.getQuestionInfo() != null) {
                ((InterestRecommendHolder) holder).content.setText(recommandQuestion.getQuestionInfo().getTitle());//insert title;
            }
            userList = recommandQuestion.getUserList();
            // The users decide the avatar row: one user shows icon 1, two show icons 1 and 2, and
            // three or more show the first three and ignore the rest. With no users, the else
            // branch shows a default portrait in icon 1 and a fixed prompt instead of a count.
            if (userList != null && userList.size() > 0) {
                int len = userList.size();
                if (len == 1) {
                    ((InterestRecommendHolder) holder).authorIcon1.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon1.loadUrl(recommandQuestion.getUserList().get(0).getPortraitUrl());//insert one url;
                    ((InterestRecommendHolder) holder).authorIcon2.setVisibility(View.GONE);
                    ((InterestRecommendHolder) holder).authorIcon3.setVisibility(View.GONE);
                } else if (len == 2) {
                    ((InterestRecommendHolder) holder).authorIcon1.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon1.loadUrl(recommandQuestion.getUserList().get(0).getPortraitUrl());//insert one url;
                    ((InterestRecommendHolder) holder).authorIcon2.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon2.loadUrl(recommandQuestion.getUserList().get(1).getPortraitUrl());//insert second url;
                    ((InterestRecommendHolder) holder).authorIcon3.setVisibility(View.GONE);
                } else {
                    ((InterestRecommendHolder) holder).authorIcon1.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon2.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon3.setVisibility(View.VISIBLE);
                    ((InterestRecommendHolder) holder).authorIcon1.loadUrl(recommandQuestion.getUserList().get(0).getPortraitUrl());//insert one url;
                    ((InterestRecommendHolder) holder).authorIcon2.loadUrl(recommandQuestion.getUserList().get(1).getPortraitUrl());//insert second url;
                    ((InterestRecommendHolder) holder).authorIcon3.loadUrl(recommandQuestion.getUserList().get(2).getPortraitUrl());//insert third url;
                }
                // The count is written only when users exist and the question info is present.
                if (recommandQuestion.getQuestionInfo() != null) {
                    // The answer count arrives as a string and anything above 9999 shows as 9999+,
                    // so 12345 gives 9999+ while 42 stays 42, before the fixed suffix is added. A
                    // non-numeric value makes parseInt throw NumberFormatException.
                    String userNum = Integer.parseInt(recommandQuestion.getQuestionInfo().getAllAnswerNum()) > 9999 ? "9999+" : recommandQuestion.getQuestionInfo().getAllAnswerNum();
                    ((InterestRecommendHolder) holder).sumText.setText(userNum + "人参与");
                }
            } else {
                ((InterestRecommendHolder) holder).authorIcon1.setVisibility(View.VISIBLE);
                ((InterestRecommendHolder) holder).authorIcon1.loadResource(R.drawable.index_recommand_default_icon);
                ((InterestRecommendHolder) holder).authorIcon2.setVisibility(View.GONE);
                ((InterestRecommendHolder) holder).authorIcon3.setVisibility(View.GONE);
                ((InterestRecommendHolder) holder).sumText.setText("来抢第一回答");
            }
        }

    }

    @Override
    public int getItemCount() {
        return questions == null? 0:questions.size();
    }

    /**
     * Holds the card views, looked up once per inflated item; the whole card is the click target.
     */
    public class InterestRecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout root;
        private TextView content;
        private SoGoImageView authorIcon1;
        private SoGoImageView authorIcon2;
        private SoGoImageView authorIcon3;
        private TextView sumText;
        public InterestRecommendHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout)itemView.findViewById(R.id.index_list_rec_question_root);
            content = (TextView)itemView.findViewById(R.id.index_list_rec_question_content);
            authorIcon1 = (SoGoImageView) itemView.findViewById(R.id.index_list_rec_question_author_icon1);
            authorIcon2 = (SoGoImageView) itemView.findViewById(R.id.index_list_rec_question_author_icon2);
            authorIcon3 = (SoGoImageView) itemView.findViewById(R.id.index_list_rec_question_author_icon3);
            sumText = (TextView)itemView.findViewById(R.id.index_list_rec_question_sum);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is logged before the question is read, so it is counted even if the question
            // below has no info.
            MobclickAgent.onEvent(context, "home_recommend_recom_click");
            // getLayoutPosition gives the card's current drawn position, which indexes questions
            // directly.
            int pos = getLayoutPosition();
            // Filled from the question at the clicked position; the id is its only field set here.
            DetailIntentData detailIntentData = new DetailIntentData();
            // The id is set only when the question info at this position is present, as binding
            // allows a null one.
            if (questions.get(pos).getQuestionInfo() != null) {
                detailIntentData.setDetail_id(questions.get(pos).getQuestionInfo().getId());
            }
        }
    }


}
