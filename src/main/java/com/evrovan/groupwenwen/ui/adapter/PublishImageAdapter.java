/*
 * Shows a grid of photos in which tapping a cell's status icon selects it, either one photo at a
 * time or several with numbered icons. The host sets the photo list, the mode, maxCount,
 * startIndex and any earlier selection before the list binds. The adapter keeps the current choice
 * in selectedPhoto or selectedPhotos, and every view holder reads and writes these shared fields.
 * A tap runs selectSingle or toggleMultiSelect, which update the PhotoInfo status flags, redraw
 * the cells and report through PhotoListener. The tap is then logged as a select or cancel
 * analytics event.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PublishImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PhotoInfo> photos;
    private Context context;
    private final LayoutInflater inflater;
    private PhotoListener photoListener;
    /**
     * The single-mode choice, matched against other photos by path; it stays null until the first
     * tap in single mode.
     */
    private PhotoInfo selectedPhoto;
    /**
     * The list passed to setSelectedPhotos is kept as given and changed in place by
     * toggleMultiSelect, and its order sets each photo's number.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    private boolean multiSelect = false;//默认单选
    /**
     * Added to a photo's place in selectedPhotos to pick its numbered icon, and taken from
     * maxCount to get the room left; with startIndex 3 and maxCount 9, six more photos may be
     * added.
     */
    private int startIndex;//起始序号
    private int maxCount;//总数

    public PublishImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setSelectedPhotos(ArrayList<PhotoInfo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ArrayList<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoInfo> photos) {
        this.photos = photos;
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.publish_image_item_view, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final PhotoInfo photoInfo = photos.get(position);
            imageViewHolder.bind(photoInfo);
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so onBindViewHolder is never asked to read from a null
        // photos list.
        return (photos != null && photos.size() > 0) ? photos.size() : 0;
    }

    public void setPhotoListener(PhotoListener listener) {
        this.photoListener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photoView;
        public ImageView statusView;

        /**
         * Numbered marks for multi mode, indexed by selection order plus startIndex; the first
         * entry is also the single-mode mark.
         */
        public final int[] selectIcons = {
                R.drawable.icon_select_1,
                R.drawable.icon_select_2,
                R.drawable.icon_select_3,
                R.drawable.icon_select_4,
                R.drawable.icon_select_5,
                R.drawable.icon_select_6,
                R.drawable.icon_select_7,
                R.drawable.icon_select_8,
                R.drawable.icon_select_9,
                R.drawable.icon_select_10};

        public ImageViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo);
            statusView = itemView.findViewById(R.id.status);
            // Only the status icon takes taps; the photo itself has no click handler here.
            this.statusView.setOnClickListener(this);
        }

        public void bind(PhotoInfo photoInfo) {
            Glide.with(photoView).asBitmap().load(photoInfo.uri).into(photoView);
            // Starts from the stored flag; in multi mode a match in selectedPhotos can turn it on,
            // but nothing below turns it off.
            statusView.setSelected(photoInfo.status);
            if (multiSelect) {
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo selectedPhoto = selectedPhotos.get(i);
                        // Photos are matched by uri string rather than by object, so a new
                        // PhotoInfo for the same uri still shows as selected.
                        if (photoInfo.uri.toString().equals(selectedPhoto.uri.toString())) {
                            statusView.setSelected(true);
                            break;
                        }
                    }
                }
                // A second pass finds the photo's place to number its icon; for example, the
                // second selected photo (index 1) with startIndex 2 gets selectIcons[3],
                // icon_select_4.
                if (statusView.isSelected() && selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo selectedPhoto = selectedPhotos.get(i);
                        if (photoInfo.uri.toString().equals(selectedPhoto.uri.toString())) {
                            statusView.setImageResource(selectIcons[i + startIndex]);
                            break;
                        }
                    }
                } else {
                    statusView.setImageResource(R.drawable.icon_un_select);
                }
            } else {
                if (selectedPhoto != null) {
                    // In single mode the saved choice wins, and bind rewrites each photo's flag to
                    // match, so earlier flags are cleared as cells rebind.
                    if (PublishImageAdapter.this.selectedPhoto.path.equals(photoInfo.path)) {
                        statusView.setImageResource(selectIcons[0]);
                        photoInfo.status = true;
                    } else {
                        statusView.setImageResource(R.drawable.icon_un_select);
                        photoInfo.status = false;
                    }
                } else {
                    // With nothing chosen yet, the stored flag alone decides the icon.
                    if (photoInfo.status) {
                        statusView.setImageResource(selectIcons[0]);
                    } else {
                        statusView.setImageResource(R.drawable.icon_un_select);
                    }
                }
            }
            // Tags the view with the bound item so the click handlers act on the photo now shown,
            // even after the holder is recycled.
            photoView.setTag(R.id.publish_photo_tag, photoInfo);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.status: {
                    if (multiSelect) {
                        toggleMultiSelect();
                    } else {
                        selectSingle();
                    }
                    // The flag is read after the toggle, so the event names the new state; when
                    // the limit blocks an add, the flag stays false and the cancel event is sent.
                    PhotoInfo photo = (PhotoInfo) photoView.getTag(R.id.publish_photo_tag);
                    if (photo.status) {
                        MobclickAgent.onEvent(context, "pic_select_pic_select_click");
                    } else {
                        MobclickAgent.onEvent(context, "pic_select_pic_cancel_click");
                    }
                    break;
                }
            }
        }

        /**
         * Always marks the tapped photo as chosen, so tapping the current choice again keeps it
         * chosen. The old choice is found by path, its flag is cleared, the list is redrawn, and
         * then the tapped cell gets the first mark and is reported to the listener.
         */
        private void selectSingle() {
            PhotoInfo photoInfo = (PhotoInfo) photoView.getTag(R.id.publish_photo_tag);
            photoInfo.status = true;

            if (selectedPhoto != null) {
                for (PhotoInfo item : photos) {
                    if (item.path.equals(selectedPhoto.path)) {
                        item.status = false;
                        selectedPhoto = null;
                        // Makes every cell rebind so the old choice's icon is redrawn as
                        // unselected.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

            statusView.setSelected(photoInfo.status);
            // Sets the tapped cell's icon directly so it changes at once rather than waiting for a
            // rebind.
            if (statusView.isSelected()) {
                statusView.setImageResource(selectIcons[0]);
            } else {
                statusView.setImageResource(R.drawable.icon_un_select);
            }
            if (photoInfo.status) {
                selectedPhoto = photoInfo;
            } else {
                selectedPhoto = null;
            }
            if (photoListener != null) {
                photoListener.onPhotoSelected(selectedPhoto);
            }
        }

        private void toggleMultiSelect() {
            PhotoInfo photoInfo = (PhotoInfo) photoView.getTag(R.id.publish_photo_tag);

            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }

            // Room left is maxCount minus startIndex. A photo already in the list can still be
            // removed when the list is full, while a new one shows the toast and returns with no
            // redraw or callback. contains and remove use PhotoInfo's equality.
            if (selectedPhotos.size() >= (maxCount - startIndex) || selectedPhotos.contains(photoInfo)) {
                if (selectedPhotos.contains(photoInfo)) {
                    selectedPhotos.remove(photoInfo);

                    // Clears the flag on the entry in photos with the same path, which may be a
                    // different object from the tagged one.
                    for (PhotoInfo item : photos) {
                        if (item.path.equals(photoInfo.path)) {
                            item.status = false;
                            break;
                        }
                    }

                } else {
                    ToastUtils.showToast(context, "最多添加" + maxCount + "张图片哦");
                    return;
                }
            } else {

                selectedPhotos.add(photoInfo);

                for (PhotoInfo item : photos) {
                    if (item.path.equals(photoInfo.path)) {
                        item.status = true;
                        break;
                    }
                }
            }


            // A full redraw is needed because a removal renumbers later picks; removing the first
            // of three selected photos turns the others' marks 2 and 3 into 1 and 2.
            notifyDataSetChanged();
            if (photoListener != null) {
                photoListener.onSelectedPhotosChanged(selectedPhotos);
            }

        }
    }

    /**
     * The single-select path reports through onPhotoSelected; multi select passes the live
     * selection list to onSelectedPhotosChanged.
     */
    public interface PhotoListener {
        void onPhotoSelected(PhotoInfo photoInfo);

        void onSelectedPhotosChanged(ArrayList<PhotoInfo> photos);
    }
}
