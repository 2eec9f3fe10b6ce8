/*
 * Shows vote options as a grid of square cells in a RecyclerView. Each cell is a label that shows
 * either a fixed vote prompt or the option's percentage, depending on showPercent. The item size
 * given to the constructor goes to every view holder, which uses it as both the width and the
 * height of the cell container. The Context is captured from the parent in onCreateViewHolder and
 * is later used by bindData for colors and analytics, so binding depends on a holder having been
 * created first. Taps on the label go to the listener registered through setOnItemClickListener,
 * along with the position bound to that cell.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.VotePhotoItem;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.VoteView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DetailVotePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private int itemHeight;

    private List<VotePhotoItem> photoItems;
    private boolean showPercent = false;

    /**
     * Takes effect only when rows are next bound. This setter does not notify the adapter, so the
     * caller must refresh the list to switch existing cells between the prompt and the percentage.
     */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public DetailVotePhotoAdapter(List<VotePhotoItem> photoItems, int itemHeight) {
        this.photoItems = photoItems;
        this.itemHeight = itemHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stored so that bindData can read colors and report analytics events with it.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.layout_vote_photo_item, parent, false);
        VotePhotoItemViewHolder viewHolder = new VotePhotoItemViewHolder(itemView, itemHeight);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((VotePhotoItemViewHolder) holder).bindData(photoItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return photoItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than item
        // identity.
        return position;
    }

    public class VotePhotoItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView voteText;


        public VotePhotoItemViewHolder(View itemView, int itemSize) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_container);
            voteText = (TextView) itemView.findViewById(R.id.item_vote);
            SGLog.logMessage("itemSize=" + itemSize);
            // Using the same value for height and width makes each cell square, and requestLayout
            // makes the changed params apply.
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;

            container.requestLayout();

        }


        public void bindData(VotePhotoItem photoItem, final int position) {
            try {
                if (showPercent) {
                    // Any percent that is not positive, including negative values, goes to the
                    // else branch and shows "0%". For example, 35 shows "35%" and 0 shows "0%",
                    // both in the same black color.
                    if (photoItem.getPercent() > 0 ) {
                        voteText.setText(photoItem.getPercent() + "%");
                        voteText.setTextColor(ColorUtil.getColor(context,R.color.color_black2));
                    } else {
                        voteText.setText("0%");


                        voteText.setTextColor(ColorUtil.getColor(context,R.color.color_black2));

                    }
                } else {
                    // Without percentages, the cell shows the fixed vote prompt in the voted-item
                    // color.
                    voteText.setText("投票");
                    voteText.setTextColor(ColorUtil.getColor(context,R.color.color_vote_item_voted));
                }

                // The listener captures the position passed at bind time, so a tap reports the
                // position the row had when it was last bound.
                voteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When no listener is set, a tap does nothing and logs no event.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                            MobclickAgent.onEvent(context, "picvote_vote_click");
                        }
                    }
                });


            } catch (Exception e) {
                // Any exception from binding is logged and swallowed, leaving the cell with
                // whatever it showed before.
                SGLog.logThrowable(e);
            }

        }


    }

    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    private VoteView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(VoteView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
