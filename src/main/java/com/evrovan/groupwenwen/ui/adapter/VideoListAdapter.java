/*
 * Renders a question's video answers as a list whose rows come from ListData entries, with each
 * entry's getType choosing the layout and holder. Type 1 is a question-title header, 2 a row of
 * two answers, 3 a row with one answer, and 4 to 6 are static page-not-found, network-error and
 * empty states. onBindViewHolder casts each entry's data according to that same type, so type and
 * data must agree. The holders do not navigate or reload anything themselves: taps on an answer
 * post a VideoItemClickEvent carrying the answer id, and the refresh button posts a
 * VideoListRefreshEvent, both to the default EventBus, where a subscriber must act and then call
 * setItems.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.transformation.RoundedCornersWithBorderTransformation;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.domain.ListData;
import com.ralrorex.util.DensityUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. Each entry's getType and getData together decide the row's layout and
     * what it binds.
     */
    private List<ListData> items;
    private LayoutInflater inflater;

    public VideoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws everything. There is no per-row diffing.
     */
    public void setItems(List<ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The case numbers are the values ListData.getType returns through getItemViewType. Types
        // 2 and 3 share one layout and differ only in their holder.
        switch (viewType){
            case 1:
                view = inflater.inflate(R.layout.list_item_answer_video_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;

            case 2:
                view = inflater.inflate(R.layout.list_item_answer_video_list, parent, false);
                viewHolder = new TwiceVideoHolder(view);
                break;

            case 3:
                view = inflater.inflate(R.layout.list_item_answer_video_list, parent, false);
                viewHolder = new SingleVideoHolder(view);
                break;

            case 4:
                view = inflater.inflate(R.layout.list_item_page_not_found, parent, false);
                viewHolder = new PageNotFoundViewHolder(view);
                break;

            case 5:
                view = inflater.inflate(R.layout.list_item_video_error_network, parent, false);
                viewHolder = new ErrorNetworkViewHolder(view);
                break;

            case 6:
                view = inflater.inflate(R.layout.list_item_empty_answer, parent, false);
                viewHolder = new EmptyAnswerViewHolder(view);
                break;

            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The data's runtime type depends on the row type: a List<NewAnswer> for 2, a NewQuestion
        // for 1 and a NewAnswer for 3. Types 4 to 6 carry nothing that is bound.
        Object data = items.get(position).getData();
        switch (viewType){
            case 2:
                ((TwiceVideoHolder) holder).bind((List<NewAnswer>) data);
                break;
            case 1:
                ((HeaderViewHolder) holder).bind((NewQuestion) data);
                break;

            case 3:
                ((SingleVideoHolder) holder).bind((NewAnswer) data);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the entry's own type value directly, so the same numbers must be handled in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems is first called, yields no rows.
        return items == null ? 0 : items.size();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_question_desc);
        }

        public void bind(NewQuestion question) {
            titleView.setText(question.getTitle());
        }
    }

    /**
     * Fills two side-by-side columns that are built from the same included layout. The views are
     * looked up inside each column because both columns use the same view ids.
     */
    private class TwiceVideoHolder extends RecyclerView.ViewHolder {

        private View firstColumn;
        private ImageView posterView;
        private ImageView recommendBadge;
        private SoGoImageView avatarView;
        private TextView authorName;

        private View secondColumn;
        private ImageView posterView2;
        private ImageView recommendBadge2;
        private SoGoImageView avatarView2;
        private TextView authorName2;

        public TwiceVideoHolder(View itemView) {
            super(itemView);

            firstColumn = itemView.findViewById(R.id.include_1rd_column);
            posterView = firstColumn.findViewById(R.id.iv_video_poster);
            recommendBadge = firstColumn.findViewById(R.id.iv_video_recommend);
            avatarView = firstColumn.findViewById(R.id.iv_author_avatar);
            authorName = firstColumn.findViewById(R.id.tv_author_name);

            secondColumn = itemView.findViewById(R.id.include_2rd_column);
            posterView2 = secondColumn.findViewById(R.id.iv_video_poster);
            recommendBadge2 = secondColumn.findViewById(R.id.iv_video_recommend);
            avatarView2 = secondColumn.findViewById(R.id.iv_author_avatar);
            authorName2 = secondColumn.findViewById(R.id.tv_author_name);
        }

        /**
         * Requires at least two answers, reading indexes 0 and 1, and each answer's first video
         * must be a NewVideo with a thumbnail.
         */
        public void bind(List<NewAnswer> answers) {
            NewAnswer answer1 = answers.get(0);
            Context context = itemView.getContext();
            int corner = PhoneUtil.dpToPx(context,8.0F);
            // The int cast drops the fraction, so 1.5 px becomes 1 and any value below 1 becomes
            // 0, which gives no border stroke.
            int strokeSize = (int) DensityUtil.dpToPxFloat(context,0.5f);
            // Center-crops the thumbnail first and then rounds the corners and draws the faint
            // translucent black border. In this order the corners are cut on the cropped image
            // rather than on the source.
            Glide.with(itemView)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .transforms(new Transformation[]{new CenterCrop(),
                                    new RoundedCornersWithBorderTransformation(corner,0,strokeSize, Color.parseColor("#14000000"))}))
                    .load(GlideImageLoader.buildUrl(((NewVideo) answer1.getVideos().get(0)).getYuntuVideoPic().getThumbnailUrl()))
                    .into(posterView);
            // Only status 6 shows the badge. Every other value hides it explicitly, which also
            // clears a badge left on a recycled row.
            if (answer1.getStatus() == 6) {
                recommendBadge.setVisibility(View.VISIBLE);
            } else {
                recommendBadge.setVisibility(View.GONE);
            }

            // Loads the avatar only for a non-empty portrait URL. The name is always set, and
            // cleared when there is no author info, so a recycled row does not keep an earlier
            // name.
            if (answer1.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(answer1.getAuthorInfo().getPortraitUrl())) {
                    avatarView.loadUri(Uri.parse(answer1.getAuthorInfo().getPortraitUrl()));
                }
                authorName.setText(answer1.getAuthorInfo().getNickName());
            } else {
                authorName.setText("");
            }

            NewAnswer answer2 = answers.get(1);
            Glide.with(itemView)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .transforms(new Transformation[]{new CenterCrop(),
                                    new RoundedCornersWithBorderTransformation(corner,0,strokeSize, Color.parseColor("#14000000"))}))
                    .load(GlideImageLoader.buildUrl(((NewVideo) answer2.getVideos().get(0)).getYuntuVideoPic().getThumbnailUrl()))
                    .into(posterView2);
            if (answer2.getStatus() == 6) {
                recommendBadge2.setVisibility(View.VISIBLE);
            } else {
                recommendBadge2.setVisibility(View.GONE);
            }

            if (answer2.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(answer2.getAuthorInfo().getPortraitUrl())) {
                    avatarView2.loadUri(Uri.parse(answer2.getAuthorInfo().getPortraitUrl()));
                }
                authorName2.setText(answer2.getAuthorInfo().getNickName());
            } else {
                authorName2.setText("");
            }

            // The listeners are reassigned on every bind and capture this bind's answers, so a
            // recycled row posts the ids of the answers it currently shows.
            firstColumn.setOnClickListener(v -> {
                Event.VideoItemClickEvent event = new Event.VideoItemClickEvent();
                event.answerId = String.valueOf(answer1.getId());
                EventBus.getDefault().post(event);
            });

            secondColumn.setOnClickListener(v -> {
                Event.VideoItemClickEvent event = new Event.VideoItemClickEvent();
                event.answerId = String.valueOf(answer2.getId());
                EventBus.getDefault().post(event);
            });
        }
    }

    /**
     * Reuses the two-column layout but binds only the first column.
     */
    private class SingleVideoHolder extends RecyclerView.ViewHolder {

        private View firstColumn;
        private ImageView posterView;
        private ImageView recommendBadge;
        private SoGoImageView avatarView;
        private TextView authorName;

        public SingleVideoHolder(View itemView) {
            super(itemView);

            // INVISIBLE keeps the second column's space in the layout, unlike GONE, so the lone
            // column is laid out as in two-answer rows.
            View secondColumn = itemView.findViewById(R.id.include_2rd_column);
            secondColumn.setVisibility(View.INVISIBLE);
            firstColumn = itemView.findViewById(R.id.include_1rd_column);
            posterView = firstColumn.findViewById(R.id.iv_video_poster);
            recommendBadge = firstColumn.findViewById(R.id.iv_video_recommend);
            avatarView = firstColumn.findViewById(R.id.iv_author_avatar);
            authorName = firstColumn.findViewById(R.id.tv_author_name);
        }

        /**
         * Shows the same poster, badge, avatar and name as one column of the two-answer row. It
         * needs the answer's first video to be a NewVideo with a thumbnail.
         */
        public void bind(NewAnswer answer) {
            Context context = itemView.getContext();
            int corner = PhoneUtil.dpToPx(context,8.0F);
            int strokeSize = (int) DensityUtil.dpToPxFloat(context,0.5f);
            Glide.with(itemView)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .transforms(new Transformation[]{new CenterCrop(),
                                    new RoundedCornersWithBorderTransformation(corner,0,strokeSize, Color.parseColor("#14000000"))}))
                    .load(GlideImageLoader.buildUrl(((NewVideo) answer.getVideos().get(0)).getYuntuVideoPic().getThumbnailUrl()))
                    .into(posterView);
            if (answer.getStatus() == 6) {
                recommendBadge.setVisibility(View.VISIBLE);
            } else {
                recommendBadge.setVisibility(View.GONE);
            }
            if (answer.getAuthorInfo() != null) {
                if (!TextUtils.isEmpty(answer.getAuthorInfo().getPortraitUrl())) {
                    avatarView.loadUri(Uri.parse(answer.getAuthorInfo().getPortraitUrl()));
                }
                authorName.setText(answer.getAuthorInfo().getNickName());
            } else {
                authorName.setText("");
            }

            firstColumn.setOnClickListener(v -> {
                Event.VideoItemClickEvent event = new Event.VideoItemClickEvent();
                event.answerId = String.valueOf(answer.getId());
                EventBus.getDefault().post(event);
            });
        }
    }

    /**
     * Only shows its layout. onBindViewHolder has no case for type 4, so nothing is bound.
     */
    private class PageNotFoundViewHolder extends RecyclerView.ViewHolder {

        private PageNotFoundViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Only shows its layout. onBindViewHolder has no case for type 6.
     */
    private class EmptyAnswerViewHolder extends RecyclerView.ViewHolder {

        private EmptyAnswerViewHolder(View itemView) {
            super(itemView);

        }
    }

    private class ErrorNetworkViewHolder extends RecyclerView.ViewHolder {

        private TextView refreshView;

        public ErrorNetworkViewHolder(View itemView) {
            super(itemView);

            refreshView = itemView.findViewById(R.id.tv_refresh);
            // Only posts the refresh event. The list is redrawn once a subscriber supplies new
            // items through setItems.
            refreshView.setOnClickListener(v -> {
                Event.VideoListRefreshEvent event = new Event.VideoListRefreshEvent();
                EventBus.getDefault().post(event);
            });
        }
    }
}
