/*
 * Static helpers that each fill one part of a list row through CommonViewHolder, so different
 * collect row layouts can combine the parts they have. They look views up by fixed ids, so a
 * layout passed in must contain the ids each helper uses. Taps open topic, article or user screens
 * through ActivitySwitchUtil.
 */
package com.evrovan.groupwenwen.ui.help;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.TopicChild;
import com.ralrorex.util.DateUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.util.List;

/**
 * Fills the shared parts of the collect rows (topic, author, article text and pictures, counts).
 */
public class UserLayoutDataHelper {

    /**
     * Slot order: picture 0 goes to iv_one, picture 1 to iv_two and picture 2 to iv_three.
     */
    private static final int[] IMAGE_IDS = {R.id.iv_one, R.id.iv_two, R.id.iv_three};

    public static class CommentModel {
        public String pvNum;
        public String commentNum;
    }

    /**
     * Shows the first topic; tapping it opens the topic.
     */
    public static void setTopicList(CommonViewHolder holder, List<TopicChild> topics) {
        if (topics == null || topics.isEmpty()) {
            holder.setVisibility(R.id.tv_topic_name, View.GONE);
            return;
        }
        // Only the first topic is shown; any later ones are ignored.
        final TopicChild topic = topics.get(0);
        holder.setVisibility(R.id.tv_topic_name, View.VISIBLE);
        holder.setText(R.id.tv_topic_name, topic.getTag_name());
        holder.setOnClickListener(R.id.tv_topic_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openNewTopicDetail(v.getContext(), "" + topic.getTag_id());
            }
        });
    }

    public static void setArticleInfo(CommonViewHolder holder, NewArticle article) {
        holder.setText(R.id.tv_title, article.getTitle());
        // The creation time is shown relative to now through DateUtil.
        holder.setText(R.id.tv_publish_time, DateUtil.getRelativeTime(article.getCreateTime()));
    }

    public static void setArticleText(CommonViewHolder holder, NewArticle article) {
        holder.setText(R.id.tv_content, article.getSimpleContent());
    }

    public static void setArticleImages(CommonViewHolder holder, NewArticle article) {
        setImages(holder, article.getYuntuPics());
    }

    public static void setArticleClick(CommonViewHolder holder, final NewArticle article) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openArticleDetail(v.getContext(), String.valueOf(article.getId()));
            }
        });
    }

    public static void setAuthorInfo(CommonViewHolder holder, final NewUser user) {
        // A null author leaves the name and avatar views as they were.
        if (user == null) {
            return;
        }
        // Writes into tv_topic_name, the same view setTopicList fills, so in a row that uses both,
        // the later call sets the text.
        holder.setText(R.id.tv_topic_name, user.getNickName());
        ImageView avatar = holder.getView(R.id.iv_topic_image);
        // Glide crops the portrait to a circle and shows the default portrait while it loads.
        Glide.with(avatar).load(user.getPortraitUrl())
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.morentouxiang_xiao)).into(avatar);
        holder.setOnClickListener(R.id.iv_topic_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openUserCenter(v.getContext(), user.getUid());
            }
        });
    }

    /**
     * Up to three thumbnails; unused slots are hidden, and a row without any takes no room.
     */
    public static void setImages(CommonViewHolder holder, List<Thumbnail> pics) {
        ((View) holder.getView(IMAGE_IDS[0]).getParent()).setVisibility(pics == null || pics.isEmpty() ? View.GONE : View.VISIBLE);
        // The parent of iv_one is treated as the container of all three slots and is gone when
        // there are no pictures. Example: with two pictures, iv_one and iv_two load and iv_three
        // is INVISIBLE; with five pictures, only the first three are shown.
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView imageView = holder.getView(IMAGE_IDS[i]);
            if (pics != null && i < pics.size()) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(imageView).load(pics.get(i).getThumbnailUrl()).apply(new RequestOptions().centerCrop()).into(imageView);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void setCommentModel(CommonViewHolder holder, CommentModel model) {
        // The counts are shown as given; any formatting is left to whoever fills the CommentModel.
        holder.setText(R.id.tv_look_count, model.pvNum);
        holder.setText(R.id.tv_comment_count, model.commentNum);
    }
}
