/*
 * Shows a list of Collect records in a RecyclerView, each drawn as one of nine row kinds: three
 * "ysArticle" variants (text, image, video), an answer row, three "article" variants, and an empty
 * or error placeholder. getItemViewType works out a numeric code from the record's type string and
 * its article content. onCreateViewHolder inflates the matching layout, and onBindViewHolder works
 * out the same code again to cast the holder and pass it the article, or the answer with its
 * question. All three callbacks read the single collects list, which setCollects must fill with a
 * non-empty list before addCollects is used.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.Collect;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewVideo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.AnswerDetailActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.UserLayoutDataHelper;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;

import java.util.List;

/**
 * Row codes are shared by all three callbacks: 0-2 ysArticle text/image/video, 3 answer, 4-6
 * article text/image/video, 7 empty, 8 error.
 */
public class CollectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stays null until setCollects gets a non-empty list; the caller's list is stored as is, so
     * later addCollects calls append to that same list object.
     */
    private List<Collect> collects;
    /**
     * Created once from the constructor's context and reused for every inflate in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;

    public CollectListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay on screen instead of being
     * cleared; only a list with at least one item replaces them and triggers a full refresh.
     */
    public void setCollects(List<Collect> collects) {
        if (collects != null && collects.size() > 0) {
            this.collects = collects;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page to the stored list, which must already be non-null from an earlier
     * setCollects call; null or empty pages are skipped.
     */
    public void addCollects(List<Collect> collects) {
        if (collects != null && collects.size() > 0) {
            this.collects.addAll(collects);
            // The insert range starts where the old list ended: with 10 rows held and 5 added,
            // size becomes 15 and the range is start 15 - 5 = 10, count 5.
            notifyItemRangeInserted(this.collects.size() - collects.size(), collects.size());
        }
    }

    /**
     * Each code from getItemViewType maps to its own layout and holder class; a code outside 0-8
     * leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0://ys-text
                View textView = inflater.inflate(R.layout.list_item_collect_text, parent, false);
                holder = new TextViewHolder(textView);
                break;
            case 1://ys-image
                View imageView = inflater.inflate(R.layout.list_item_collect_image, parent, false);
                holder = new ImageViewHolder(imageView);
                break;
            case 2://ys-video
                View videoView = inflater.inflate(R.layout.list_item_collect_video, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
            case 3://答案
                View answerView = inflater.inflate(R.layout.list_item_collect_answer, parent, false);
                holder = new AnswerViewHolder(answerView);
                break;
            case 4://article-text
                View articleTextView = inflater.inflate(R.layout.list_item_collect_article_text, parent, false);
                holder = new ArticleTextViewHolder(articleTextView);
                break;
            case 5://article-image
                View articleImageView = inflater.inflate(R.layout.list_item_collect_article_image, parent, false);
                holder = new ArticleImageViewHolder(articleImageView);
                break;
            case 6://article-video
                View articleVideoView = inflater.inflate(R.layout.list_item_collect_article_video, parent, false);
                holder = new ArticleVideoViewHolder(articleVideoView);
                break;
            case 7://no data
                View emptyView = inflater.inflate(R.layout.list_item_empty_collect, parent, false);
                holder = new EmptyViewHolder(emptyView);
                break;
            case 8://error
                View errorView = inflater.inflate(R.layout.list_item_error_network, parent, false);
                holder = new ErrorViewHolder(errorView);
                break;
        }
        return holder;
    }

    /**
     * The code is computed again from the same record, so the cast below always matches the holder
     * class onCreateViewHolder built for that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0://ys-text
                Collect ysTextCollect = collects.get(position);
                ((TextViewHolder) holder).bindArticle(ysTextCollect.getArticle());
                break;
            case 1://ys-image
                Collect ysImageCollect = collects.get(position);
                ((ImageViewHolder) holder).bindArticle(ysImageCollect.getArticle());
                break;
            case 2://ys-video
                Collect ysVideoCollect = collects.get(position);
                ((VideoViewHolder) holder).bindArticle(ysVideoCollect.getArticle());
                break;
            case 3://答案
                Collect answerCollect = collects.get(position);
                ((AnswerViewHolder) holder).bindAnswer(answerCollect.getAnswer(), answerCollect.getQuestion());
                break;
            case 4://article-text
                Collect articleTextCollect = collects.get(position);
                ((ArticleTextViewHolder) holder).bindArticle(articleTextCollect.getArticle());
                break;
            case 5://article-image
                Collect articleImageCollect = collects.get(position);
                ((ArticleImageViewHolder) holder).bindArticle(articleImageCollect.getArticle());
                break;
            case 6://article-video
                Collect articleVideoCollect = collects.get(position);
                ((ArticleVideoViewHolder) holder).bindArticle(articleVideoCollect.getArticle());
                break;
            // Placeholder rows have fixed layouts, so there is no data to bind.
            case 7://no data
                break;
            case 8://error
                break;
        }
    }

    /**
     * Returns 0 while no list has been set, so the adapter can be attached before any data
     * arrives.
     */
    @Override
    public int getItemCount() {
        return collects == null ? 0 : collects.size();
    }

    /**
     * Type names are matched without regard to case, and for either article kind a video flag of 1
     * wins over pictures. For example, an "article" record with hasVideo 0 and three pictures
     * gives 5, and with hasVideo 1 it gives 6 whatever its pictures.
     */
    @Override
    public int getItemViewType(int position) {
        Collect collect = collects.get(position);
        String typeStr = collect.getType();
        int type = 0;
        if (typeStr.equalsIgnoreCase("ysArticle")) {
            NewArticle article = collect.getArticle();
            if (article.getHasVideo() == 1) {
                type = 2;
            } else {
                if (article.getYuntuPics() != null && article.getYuntuPics().size() > 0) {
                    type = 1;
                } else {
                    type = 0;
                }
            }
        } else if (typeStr.equalsIgnoreCase("article")) {
            NewArticle article = collect.getArticle();
            if (article.getHasVideo() == 1) {
                type = 6;
            } else {
                if (article.getYuntuPics() != null && article.getYuntuPics().size() > 0) {
                    type = 5;
                } else {
                    type = 4;
                }
            }
        } else if (typeStr.equalsIgnoreCase("answer")) {
            type = 3;
        } else {
            // Any other type string is read as the row code itself, so a record typed "7" shows
            // the empty row and "8" the error row; a non-numeric string makes Integer.valueOf
            // throw NumberFormatException.
            type = Integer.valueOf(typeStr);
        }
        return type;
    }

    /**
     * A ysArticle row without pictures or video: it shows the topic list rather than author info
     * and lets the helper attach the click handling.
     */
    private static class TextViewHolder extends CommonViewHolder {
        public TextViewHolder(View view) {
            super(view);
        }

        public void bindArticle(NewArticle article) {
            // A record with no article leaves the recycled row showing whatever it held before.
            if (article == null) return;
            UserLayoutDataHelper.setTopicList(TextViewHolder.this, article.getTopicList());
            UserLayoutDataHelper.setArticleInfo(TextViewHolder.this, article);
            UserLayoutDataHelper.setArticleText(TextViewHolder.this, article);
            // View and comment counts are turned into strings before the helper puts them in the
            // row's counter views.
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(TextViewHolder.this, commentModel);
            UserLayoutDataHelper.setArticleClick(TextViewHolder.this, article);
        }
    }

    /**
     * Same steps as TextViewHolder, except the helper fills picture slots instead of the text
     * block.
     */
    private static class ImageViewHolder extends CommonViewHolder {
        public ImageViewHolder(View view) {
            super(view);
        }

        public void bindArticle(NewArticle article) {
            if (article == null) return;
            UserLayoutDataHelper.setTopicList(ImageViewHolder.this, article.getTopicList());
            UserLayoutDataHelper.setArticleInfo(ImageViewHolder.this, article);
            UserLayoutDataHelper.setArticleImages(ImageViewHolder.this, article);
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(ImageViewHolder.this, commentModel);
            UserLayoutDataHelper.setArticleClick(ImageViewHolder.this, article);
        }
    }

    /**
     * ysArticle row with a video poster; the poster ImageView is looked up once at creation and
     * kept, since every bind reuses it.
     */
    private static class VideoViewHolder extends CommonViewHolder {
        private ImageView posterView;

        public VideoViewHolder(View view) {
            super(view);
            posterView = (ImageView) view.findViewById(R.id.iv_poster);
        }

        public void bindArticle(NewArticle article) {
            if (article == null) return;
            UserLayoutDataHelper.setTopicList(VideoViewHolder.this, article.getTopicList());
            UserLayoutDataHelper.setArticleInfo(VideoViewHolder.this, article);
            // The poster is the thumbnail of the first video, so the article must carry at least
            // one video, and its first entry must be a NewVideo, whenever hasVideo is 1.
            String posterUrl = ((NewVideo) article.getVideos().get(0)).getYuntuVideoPic().getThumbnailUrl();
            // Center-crop scales the thumbnail to fill the poster view, trimming whichever side
            // overflows.
            ImageUtils.loadImage(getContext(), posterView, posterUrl, new RequestOptions().centerCrop());
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(VideoViewHolder.this, commentModel);
            UserLayoutDataHelper.setArticleClick(VideoViewHolder.this, article);
        }
    }

    /**
     * Answer row: it shows the answer's author and summary under its question's title and
     * pictures, and has two separate click targets.
     */
    private static class AnswerViewHolder extends CommonViewHolder {
        public AnswerViewHolder(View itemView) {
            super(itemView);
        }

        public void bindAnswer(final NewAnswer answer, final NewQuestion question) {
            // Both halves are needed; if either is missing, nothing is bound.
            if (answer == null || question == null) return;
            UserLayoutDataHelper.setAuthorInfo(AnswerViewHolder.this, answer.getAuthorInfo());
            setText(R.id.tv_content, answer.getSimpleContent());
            // The pictures shown come from the question, not from the answer.
            UserLayoutDataHelper.setImages(AnswerViewHolder.this, question.getYuntuPics());
            setText(R.id.tv_question_title, question.getTitle());

            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            // The view count comes from the question while the comment count comes from the
            // answer.
            commentModel.pvNum = String.valueOf(question.getPvNum());
            commentModel.commentNum = String.valueOf(answer.getCommentNum());
            UserLayoutDataHelper.setCommentModel(AnswerViewHolder.this, commentModel);

            // Listeners are set again on every bind so they capture the answer and question of the
            // current position, because holders are recycled across rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere else on the row opens the answer detail, passing the answer
                    // id as a string.
                    Intent intent = AnswerDetailActivity.createIntent(AnswerViewHolder.this.itemView.getContext(), String.valueOf(answer.getId()), false, null, false);
                    AnswerViewHolder.this.itemView.getContext().startActivity(intent);
                }
            });
            // The question area gets its own listener, so a tap there opens the question detail
            // instead of the answer.
            setOnClickListener(R.id.rlyt_question_area, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = QuestionDetailActivity.newIntent(AnswerViewHolder.this.itemView.getContext(), String.valueOf(question.getId()), false, null, false);
                    AnswerViewHolder.this.itemView.getContext().startActivity(intent);
                }
            });

        }
    }

    /**
     * "article" rows differ from ysArticle rows: they show author info instead of topics and set
     * their own row click, which opens the article detail by id.
     */
    private static class ArticleTextViewHolder extends CommonViewHolder {
        public ArticleTextViewHolder(View view) {
            super(view);
        }

        public void bindArticle(final NewArticle article) {
            if (article == null) return;
            UserLayoutDataHelper.setAuthorInfo(ArticleTextViewHolder.this, article.getAuthorInfo());
            UserLayoutDataHelper.setArticleInfo(ArticleTextViewHolder.this, article);
            UserLayoutDataHelper.setArticleText(ArticleTextViewHolder.this, article);
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(ArticleTextViewHolder.this, commentModel);
            // Set on every bind so the captured article always belongs to the row's current
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs a fixed message under the "MAPLE" tag before opening the detail screen.
                    Log.i("MAPLE", "略懂-文本");
                    ActivitySwitchUtil.openArticleDetail(ArticleTextViewHolder.this.itemView.getContext(), String.valueOf(article.getId()));
                }
            });
        }
    }

    /**
     * Same as ArticleTextViewHolder, but the helper fills picture slots in place of the text
     * block.
     */
    private static class ArticleImageViewHolder extends CommonViewHolder {
        public ArticleImageViewHolder(View view) {
            super(view);
        }

        public void bindArticle(final NewArticle article) {
            if (article == null) return;
            UserLayoutDataHelper.setAuthorInfo(ArticleImageViewHolder.this, article.getAuthorInfo());
            UserLayoutDataHelper.setArticleInfo(ArticleImageViewHolder.this, article);
            UserLayoutDataHelper.setArticleImages(ArticleImageViewHolder.this, article);
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(ArticleImageViewHolder.this, commentModel);
            // The click captures the final article parameter, so a recycled holder opens the
            // article bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("MAPLE", "略懂-多图");
                    ActivitySwitchUtil.openArticleDetail(ArticleImageViewHolder.this.itemView.getContext(), String.valueOf(article.getId()));
                }
            });
        }
    }

    /**
     * Like VideoViewHolder, but it shows author info and finds the poster view through getView on
     * each bind rather than keeping a field.
     */
    private static class ArticleVideoViewHolder extends CommonViewHolder {
        public ArticleVideoViewHolder(View view) {
            super(view);
        }

        public void bindArticle(final NewArticle article) {
            if (article == null) return;
            UserLayoutDataHelper.setAuthorInfo(ArticleVideoViewHolder.this, article.getAuthorInfo());
            UserLayoutDataHelper.setArticleInfo(ArticleVideoViewHolder.this, article);
            // As in VideoViewHolder, this needs at least one video whose first entry is a
            // NewVideo.
            String posterUrl = ((NewVideo) article.getVideos().get(0)).getYuntuVideoPic().getThumbnailUrl();
            ImageUtils.loadImage(getContext(), (ImageView) getView(R.id.iv_poster), posterUrl, new RequestOptions().centerCrop());
            UserLayoutDataHelper.CommentModel commentModel = new UserLayoutDataHelper.CommentModel();
            commentModel.pvNum = String.valueOf(article.getPvNum());
            commentModel.commentNum = String.valueOf(article.getCommentNum());
            UserLayoutDataHelper.setCommentModel(ArticleVideoViewHolder.this, commentModel);
            // The whole row opens the article detail for this article's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("MAPLE", "略懂-视频");
                    ActivitySwitchUtil.openArticleDetail(ArticleVideoViewHolder.this.itemView.getContext(), String.valueOf(article.getId()));
                }
            });
        }
    }

    /**
     * Placeholder holder for code 7; its layout is static and onBindViewHolder does nothing for
     * it.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Placeholder holder for code 8, showing the network error layout with no bound data.
     */
    private static class ErrorViewHolder extends RecyclerView.ViewHolder {
        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
