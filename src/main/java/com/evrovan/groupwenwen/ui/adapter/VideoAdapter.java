/*
 * Backs a gallery grid of local videos: position 0 is a camera tile, and each later position shows
 * videoList entry position - 1 with a thumbnail, a duration and a selection toggle. Tapping the
 * toggle runs single or multi selection depending on multiSelect, flips VideoInfo.status on list
 * entries, refreshes the grid and reports the result through VideoListenner. Tapping a thumbnail
 * opens the clip screen with that video's path and closes the hosting GalleryActivity. Tapping the
 * camera tile asks that activity to closeAndSwitch. The selection setters only need to run before
 * the first tap, since maxCount, publishedCount, selectedVideos and listener are read at that
 * moment.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.k.activity.LocalVideoClipActivity;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<VideoInfo> videoList;
    /**
     * Chooses which path a tap on the status toggle takes: false, the default, means single
     * selection.
     */
    private boolean multiSelect = false;

    //多选
    private ArrayList<VideoInfo> selectedVideos;
    //单选
    private VideoInfo selectedVideo;
    /**
     * The cap is maxCount - publishedCount. For example, maxCount 9 with publishedCount 7 allows
     * two new selections.
     */
    private int maxCount;
    private int publishedCount;
    private final LayoutInflater inflater;
    private Context context;
    private VideoListenner listener;
    private int itemSize;
    /**
     * Ordinals serve as RecyclerView view types: CAMERA is returned for position 0 and IMAGE for
     * every other position.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE, ITEM_TYPE_CAMERA
    }

    public VideoAdapter(Context context,int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter keeps this reference rather than a copy, so later selections show up in the
     * caller's list.
     */
    public void setSelectedVideos(ArrayList<VideoInfo> selectedVideos) {
        this.selectedVideos = selectedVideos;
    }

    public void setMultiSelect(boolean multi) {
        this.multiSelect = multi;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setVideos(ArrayList<VideoInfo> videos){
        this.videoList = videos;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            View view = inflater.inflate(R.layout.video_gallery_view, parent, false);
            holder = new VideoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.video_camera_view, parent, false);
            holder = new CameraHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Subtracts 1 because position 0 is the camera tile. Positions 1..3 map to list
            // indexes 0..2.
            videoViewHolder.bind(videoList.get(position - 1));
        } else if (holder instanceof CameraHolder) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_CAMERA.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the camera tile. Three videos give 4 items, and a null or empty list
        // still gives the single camera tile.
        return videoList != null && videoList.size() > 0 ? videoList.size() + 1 : 1;
    }

    public void setListener(VideoListenner listener) {
        this.listener = listener;
    }

    public void setPublishedCount(int publishedCount) {
        this.publishedCount = publishedCount;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public SoGoImageView photo;
        public TextView durationText;
        public ImageView statusView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            photo = itemView.findViewById(R.id.photo);
            this.durationText = itemView.findViewById(R.id.video_duration);
            statusView = itemView.findViewById(R.id.status);
            // Forces both the cell and the thumbnail into an itemSize by itemSize square.
            // requestLayout applies the changed params.
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;
            photo.getLayoutParams().height = itemSize;
            photo.getLayoutParams().width = itemSize;
            container.requestLayout();
            photo.requestLayout();

            statusView.setOnClickListener(this);
            photo.setOnClickListener(this);
        }

        public void bind(VideoInfo videoInfo) {
            photo.loadUri(Uri.parse("file://" + videoInfo.path));
            statusView.setSelected(videoInfo.status);
            // Stores the bound entry on the thumbnail so onClick, selectSingle and selectMulti can
            // recover it without using the position.
            photo.setTag(R.id.publish_photo_tag, videoInfo);
            // Passes duration divided by 1000 to the formatter, so 65000 becomes 65.
            durationText.setText(FormatUtil.formatDuration(videoInfo.duration / 1000));
        }

        @Override
        public void onClick(View v) {
            VideoInfo videoInfo = (VideoInfo) photo.getTag(R.id.publish_photo_tag);
            switch (v.getId()) {
                case R.id.status:
                    if (multiSelect){
                        selectMulti();
                    }else{
                        selectSingle();
                    }
                    // Runs after the toggle, so the event name reflects the new status of the
                    // entry.
                    if (videoInfo.status) {
                        MobclickAgent.onEvent(context, "pic_select_pic_select_click");
                    } else {
                        MobclickAgent.onEvent(context,"pic_select_pic_cancel_click");
                    }

                    break;
                case R.id.photo:
                    Intent intent = new Intent(itemView.getContext(), LocalVideoClipActivity.class);
                    // Reads the path by adapter position, with the same -1 offset for the camera
                    // tile, rather than from the tag.
                    intent.putExtra("key_video_editer_path", videoList.get(getAdapterPosition() - 1).path);
                    // The cast requires the item's context to be a GalleryActivity.
                    GalleryActivity activity = (GalleryActivity) itemView.getContext();
                    // The recorder's question extras go on to the clip screen with the path.
                    intent.putExtras(activity.getIntent());
                    activity.startActivity(intent);
                    // Finishes the gallery once the clip screen has been started, so going back
                    // does not return to this grid.
                    activity.finish();
                    break;
            }
        }

        /**
         * Marks the tapped entry selected first, then clears the first list entry whose path
         * matches the previous selectedVideo. When that match is the tapped entry itself, its
         * status goes back to false, selectedVideo becomes null and the tap acts as a deselect.
         */
        private void selectSingle(){
            VideoInfo info = (VideoInfo) photo.getTag(R.id.publish_photo_tag);
            info.status = true;
            if (selectedVideo != null){
                for (VideoInfo innerInfo : videoList){
                    if (innerInfo.path.equals(selectedVideo.path)){
                        innerInfo.status = false;
                        notifyDataSetChanged();
                        break;
                    }
                }

            }
            statusView.setSelected(info.status);
            if (info.status){
                selectedVideo = info;
            }else{
                selectedVideo = null;
            }
            if (listener != null){
                listener.onVideoSelected(selectedVideo);
            }
        }

        private void selectMulti(){
            VideoInfo info = (VideoInfo) photo.getTag(R.id.publish_photo_tag);
            if (selectedVideos == null){
                selectedVideos = new ArrayList<>();
            }
            // Adds only when below the cap and not already chosen. A tap on an entry that is
            // already chosen falls to the else branch and removes it, whether or not the cap is
            // reached.
            if ((selectedVideos.size() < maxCount - publishedCount) && !selectedVideos.contains(info)) {
                selectedVideos.add(info);
                for (VideoInfo innerInfo : videoList){
                    if (innerInfo.path.equals(info.path)){
                        innerInfo.status = true;
                        break;
                    }
                }
            } else {
                if (!selectedVideos.contains(info)){
                    // The toast shows maxCount rather than the remaining maxCount -
                    // publishedCount.
                    ToastUtils.showToast(context, "最多发布" + maxCount + "个视频");
                    return;
                }
                selectedVideos.remove(info);
                for (VideoInfo innerInfo : videoList){
                    if (innerInfo.path.equals(info.path)){
                        innerInfo.status = false;
                        break;
                    }
                }
            }
            // Refreshes every row so all status toggles match the updated entries.
            notifyDataSetChanged();
            if (listener != null){
                listener.onVideosSelected(selectedVideos);
            }
        }
    }

    public class CameraHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public ImageView cameraIcon;

        public CameraHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            cameraIcon = itemView.findViewById(R.id.camera);
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;
            container.requestLayout();
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container:
                    ((GalleryActivity)context).closeAndSwitch();
                    break;
            }
        }
    }
    /**
     * Single mode calls onVideoSelected with the chosen video or null. Multi mode calls
     * onVideosSelected with the shared selectedVideos list.
     */
    public interface VideoListenner{
        void onVideoSelected(VideoInfo info);
        void onVideosSelected(ArrayList<VideoInfo> infos);
    }
}
