/*
 * RecyclerView holder for a card built from parts. The create factory makes the holder and records
 * the class name of the layout data for logs. Builder methods then append parts, in call order,
 * and all parts share the same item view. bindData unwraps the CommonCardData from a
 * CommonCardLayoutData and passes it to each part in that order. Attach and detach events are
 * forwarded to every part with the current adapter position.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;

import java.util.ArrayList;
import java.util.List;

public class CommonCardViewHolder extends LayoutDataViewHolder {

    private static final String TAG = "CommonCardViewHolder";
    /**
     * Parts are kept in the order they were appended. All of them share itemView, so each finds
     * its own child views within the same row.
     */
    protected List<CardPartViewHolder> cardPartViewHolderList = new ArrayList<CardPartViewHolder>();
    /**
     * Fully qualified class name of the layout data this holder was created for; it is used only
     * in getIdentity and in the error log.
     */
    private String layoutDataClass;

    public CommonCardViewHolder(View v) {
        super(v);
    }

    @Override
    public String getIdentity() {
        return "CommonCardViewHolder[" + layoutDataClass + "]";
    }

    @Override
    public void onViewAttachedToWindow() {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item's position is
        // unknown, and the parts receive that value unchanged.
        final int pos = getAdapterPosition();
        if (cardPartViewHolderList != null) {
            for (CardPartViewHolder holder : cardPartViewHolderList) {
                holder.onPositionAttached(pos);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        final int pos = getAdapterPosition();
        if (cardPartViewHolderList != null) {
            for (CardPartViewHolder holder : cardPartViewHolderList) {
                holder.onPositionDetached(pos);
            }
        }
    }

    @Override
    public void bindData(Context context, LayoutData layoutData, int reqPos) {
        try {
            // The cast requires a CommonCardLayoutData; any other LayoutData throws
            // ClassCastException, which is logged and rethrown.
            CommonCardData data = ((CommonCardLayoutData) layoutData).commonCardData;
            for (int i = 0; i < cardPartViewHolderList.size(); i++) {
                CardPartViewHolder cardPartViewHolder = cardPartViewHolderList.get(i);
                cardPartViewHolder.bindData(context, data, reqPos);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindData: error of " + layoutDataClass + ", pos:" + reqPos, e);
            // Precise rethrow lets this compile without a throws clause, because only unchecked
            // exceptions can reach here. The failure still reaches the caller after the data class
            // and position have been logged.
            throw e;
        }
    }

    /**
     * Adds no parts, so parts must be chained on afterwards. For example, create(data,
     * view).titlePart(t).singlePic().comment() binds the title, then the picture, then the
     * comment.
     */
    public static CommonCardViewHolder create(LayoutData data, View view) {
            CommonCardViewHolder viewHolder = new CommonCardViewHolder(view);
            viewHolder.setLayoutDataClass(data.getClass().getName());
            return viewHolder;
    }

    public CommonCardViewHolder video(CommonCardData.Style style) {
        // The videolist style adds the feed-list video part; any other style, including null, adds
        // the plain video card part.
        if (style == CommonCardData.Style.videolist) {
            cardPartViewHolderList.add(new VideoFeedListVidewHolder(this.itemView));
        } else {
            cardPartViewHolderList.add(new VideoCardViewHolder(this.itemView));
        }
        return this;
    }

    public CommonCardViewHolder videoList() {
            // Adds the same part that video() adds for styles other than videolist.
            cardPartViewHolderList.add(new VideoCardViewHolder(this.itemView));
            return this;
    }

    public CommonCardViewHolder titlePart(int viewType) {
        cardPartViewHolderList.add(new TitlePartViewHolder(this.itemView, viewType));
        return this;
    }

    public CommonCardViewHolder userShare() {
        cardPartViewHolderList.add(new UserShareFeedListViewHolder(this.itemView));
        return this;
    }

    public CommonCardViewHolder singlePic() {
        // Built with showLabel false, so the picture label is not requested.
        cardPartViewHolderList.add(new SinglePicCardViewHolder(this.itemView, false));
        return this;
    }

    public CommonCardViewHolder mutiPic(int picMode) {
        // picMode decides how many picture slots the part collects; labels are off, as in
        // singlePic.
        cardPartViewHolderList.add(new MutiPicCardViewHolder(this.itemView, picMode, false));
        return this;
    }

    public CommonCardViewHolder comment() {
        cardPartViewHolderList.add(new CommentCardViewHolder(this.itemView));
        return this;
    }

    public void setLayoutDataClass(String layoutDataClass) {
        this.layoutDataClass = layoutDataClass;
    }
}
