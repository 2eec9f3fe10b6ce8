/*
 * Shows a vote's photos in search results as at most three square cells, each sized to the
 * itemSize given at construction. When there are more than three photos, the third cell also shows
 * the total count. A tap passes the view and its position to a VoteView.OnItemClickListener.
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

public class SearchVotePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> photoUrls;
    private VoteView.OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Side length in pixels, used for both width and height of the container and the photo.
     */
    private int itemSize;

    public SearchVotePhotoAdapter(List<String> photoUrls, int itemSize) {
        this.photoUrls = photoUrls;
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemRoot = LayoutInflater.from(context).inflate(R.layout.layout_search_vote_photo_item, parent, false);
        return new VotePhotoItemViewHolder(itemRoot, itemSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VotePhotoItemViewHolder photoHolder = (VotePhotoItemViewHolder) holder;
        photoHolder.bind(photoUrls.get(position), position);
    }

    @Override
    public int getItemCount() {
        int count = photoUrls.size();
        // Caps the list at three cells; for example, seven urls give three cells.
        return count < 3 ? count : 3;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so each of the three slots keeps a fixed id.
        return position;
    }

    public void setItemClickListener(VoteView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class VotePhotoItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout containerView;
        ImageView photoView;
        TextView voteNumView;

        public VotePhotoItemViewHolder(View view, int size) {
            super(view);
            containerView = view.findViewById(R.id.item_container);
            photoView = view.findViewById(R.id.item_photo);
            voteNumView = view.findViewById(R.id.item_vote_num);
            // Changing fields on the existing layout params has no effect until the requestLayout
            // calls below.
            containerView.getLayoutParams().height = size;
            containerView.getLayoutParams().width = size;
            photoView.getLayoutParams().height = size;
            photoView.getLayoutParams().width = size;
            containerView.requestLayout();
            photoView.requestLayout();
        }

        public void bind(String url, final int position) {
            try {
                GlideImageLoader.with(photoView).load(url + "/300");
                // With seven urls, cells 0 and 1 hide the label and cell 2 shows "7张". The else
                // branches hide it again on recycled holders.
                if (photoUrls.size() > 3) {
                    if (position == 2) {
                        voteNumView.setVisibility(View.VISIBLE);
                        voteNumView.setText(photoUrls.size() + "张");
                    } else {
                        voteNumView.setVisibility(View.GONE);
                    }
                } else {
                    voteNumView.setVisibility(View.GONE);
                }
                // A new listener is set on each bind so the captured position matches the item now
                // shown.
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is only logged, which may leave the cell partly
                // updated.
                SGLog.logThrowable(e);
            }
        }
    }
}
