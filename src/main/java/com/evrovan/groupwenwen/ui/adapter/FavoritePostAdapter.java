/*
 * Lists favorited posts. Each row shows a title, an image grid, an optional video cover, a short
 * text and the author. setArticles hands over the list that onBindViewHolder reads.
 * onCreateViewHolder and onBindViewHolder delegate to the public createPostViewHolder and
 * bindPostViewHolder, which can also be called directly. bindData keeps the article on the holder
 * for onClick: a tap on the row passes the post id to the listener, and a tap on the author area
 * opens that user's center.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewVideo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.FavoriteDetailActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.SGPictureLayout;
import com.evrovan.groupwenwen.view.video.VideoCoverView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw adapter type. onBindViewHolder casts every holder to PostViewHolder, so only
 * holders from createPostViewHolder may reach it.
 */
public class FavoritePostAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<NewArticle> articles;

    private FavoriteDetailActivity.OnItemClickListener itemClickListener;

    public FavoritePostAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list without copying it or notifying, so the adapter must be refreshed
     * after this call.
     */
    public void setArticles(ArrayList<NewArticle> articles) {
        this.articles = articles;
    }

    public void setOnItemClickListener(FavoriteDetailActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPostViewHolder((PostViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new PostViewHolder(inflater.inflate(R.layout.favorite_list_item, parent, false));
    }

    public void bindPostViewHolder(PostViewHolder holder, int position) {
        NewArticle article = articles.get(position);
        holder.bindData(article);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return articles == null ? 0 : articles.size();
    }


    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 页面布局
         */
        private LinearLayout rootLayout;
        private TextView titleText;
        private SGPictureLayout picturesLayout;
        private TextView contentText;
        private RelativeLayout authorLayout;
        private SoGoImageView authorIcon;
        private TextView authorName;
        private VideoCoverView videoCover;
        /**
         * The article last bound to this holder; onClick and the picture listener both read it.
         */
        NewArticle article;

        public PostViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.favorite_item_root);
            titleText = (TextView) view.findViewById(R.id.favorite_item_title);
            picturesLayout = (SGPictureLayout) view.findViewById(R.id.interest_item_answer_pics);
            contentText = (TextView) view.findViewById(R.id.favorite_item_content);
            authorLayout = (RelativeLayout) view.findViewById(R.id.favorite_item_author);
            authorIcon = (SoGoImageView) view.findViewById(R.id.favorite_item_author_icon);
            authorName = (TextView) view.findViewById(R.id.favorite_item_author_name);
            videoCover = (VideoCoverView) view.findViewById(R.id.favorite_item_post_videos);

            // Taps on the author area have their own branch in onClick, separate from taps on the
            // row.
            rootLayout.setOnClickListener(this);
            authorLayout.setOnClickListener(this);

        }

        private void bindData(NewArticle article) {
            this.article = article;
            titleText.setText(article.getTitle());
            ArrayList<String> pics = article.getPics();
            // A non-null list shows the grid even when it is empty; a null list hides it.
            if (pics != null) {
                picturesLayout.setVisibility(View.VISIBLE);
                picturesLayout.setData(pics);
            } else {
                picturesLayout.setVisibility(View.GONE);
            }


            List<NewVideo> videos = article.getVideos();
            // Only the first video gets a cover; with no videos the cover is hidden.
            if (videos != null && videos.size() > 0) {
                videoCover.setVideoCoverData(videos.get(0));
            } else {
                videoCover.setVisibility(View.GONE);

            }

            contentText.setText(article.getSimpleContent());
            // Author info is read without a null check, so every article needs one.
            authorIcon.loadUrl(article.getAuthorInfo().getPortraitUrl());
            authorName.setText(article.getAuthorInfo().getNickName());
            // The listener is replaced on each bind. It reads the holder's article field, so it
            // uses the article currently bound, not the one bound when it was set.
            picturesLayout.setOnItemClickListener(new SGPictureLayout.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    DetailIntentData intentData = new DetailIntentData();
                    intentData.setDetail_id(PostViewHolder.this.article.getId() + "");
                }
            });
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.favorite_item_root:
                    if (itemClickListener != null) {
                        // Posts have no separate title here, so an empty string goes in the title
                        // slot. The id is converted with String.valueOf, so 77 gives "77".
                        itemClickListener.onItemClick(String.valueOf(article.getId()), "", getLayoutPosition());
                    }
                    // Logged whether or not a listener is set.
                    MobclickAgent.onEvent(context, "collect_tiezi_click");
                    break;
                case R.id.favorite_item_author:
                    // Opens the author's user center by uid.
                    ActivitySwitchUtil.openUserCenter(context, article.getAuthorInfo().getUid());

                    MobclickAgent.onEvent(context, "collect_tiezi_person_click");
                    break;
            }
        }
    }
}
