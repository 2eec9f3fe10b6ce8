/*
 * Shows at most three photos from a URL list in a RecyclerView, each cell a square whose side is
 * the itemSize given at construction. Each holder applies that size once, in its constructor. bind
 * loads the URL with a "/500" suffix through GlideImageLoader, and puts the total photo count on
 * the third cell when the list holds more photos than are shown. A tap on a cell goes to the
 * listener set through setOnItemClickListener, with the cell's position; with no listener set,
 * taps do nothing.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.VoteView;

import java.util.List;

public class InterestRelatedItemVotePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> photoUrls;
    private VoteView.OnItemClickListener itemClickListener;
    /**
     * Side length in pixels, written into the layout params of both the container and the photo.
     */
    private int itemSize;

    public InterestRelatedItemVotePhotoAdapter(List<String> photoUrls, int itemSize) {
        this.photoUrls = photoUrls;
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_interest_related_item_vote_photo_item, parent, false);
        return new VotePhotoItemViewHolder(view, itemSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VotePhotoItemViewHolder viewHolder = (VotePhotoItemViewHolder) holder;
        viewHolder.bind(photoUrls.get(position), position);
    }

    @Override
    public int getItemCount() {
        int count = photoUrls.size();
        // Caps the cells at three: 5 URLs give 3 cells, 2 URLs give 2.
        return count < 3 ? count : 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list shifts.
        return position;
    }

    public void setOnItemClickListener(VoteView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class VotePhotoItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView photo;
        TextView voteText;
        TextView voteNumText;

        public VotePhotoItemViewHolder(View itemView, int itemSize) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_container);
            photo = (ImageView) itemView.findViewById(R.id.item_photo);
            voteText = (TextView) itemView.findViewById(R.id.item_vote);
            voteNumText = (TextView) itemView.findViewById(R.id.item_vote_num);
            SGLog.logMessage("itemSize=" + itemSize);
            // Width and height both take itemSize, so every cell is square. The requestLayout
            // calls make the changed params take effect.
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;
            photo.getLayoutParams().height = itemSize;
            photo.getLayoutParams().width = itemSize;
            container.requestLayout();
            photo.requestLayout();
        }

        public void bind(String url, final int position) {
            try {
                GlideImageLoader.with(photo).load(url + "/500");
                // Only the third cell (position 2) shows the badge, and only when there are more
                // than 3 URLs. With 7 URLs it shows "7张", the full total rather than the 4 hidden
                // ones.
                if ((position == 2) && (photoUrls.size() > 3)) {
                    voteNumText.setVisibility(View.VISIBLE);
                    voteNumText.setText(photoUrls.size()+"张");
                } else {
                    voteNumText.setVisibility(View.GONE);
                }
                // The listener is rebuilt on each bind so it captures the current position.
                // itemClickListener is read at click time, so a listener set after binding still
                // receives clicks.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while loading or binding is logged and swallowed, which can leave
                // the holder only partly updated.
                SGLog.logThrowable(e);
            }
        }
    }
}
