/*
 * Backs a photo-picker grid in which position 0 is always a camera tile and every later position
 * shows photos[position - 1], so indices are shifted by one throughout. In multi-select mode, taps
 * toggle membership in selectedPhotos, up to maxSelectCount minus existingCount, and each chosen
 * photo shows a numbered badge. In single-select mode, selectedPhoto holds at most one choice.
 * Selection is tracked both in each PhotoInfo.status flag and in the selected list or field, and
 * every change is reported through PhotoListener. The context has to be a GalleryActivity, because
 * camera and photo taps cast it to call its methods.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as view type ints: IMAGE is 0 and CAMERA is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_CAMERA
    }

    private ArrayList<PhotoInfo> photos;
    /**
     * Holds the multi-select choices in the order they were picked, and a photo's index here picks
     * its badge. The list passed to setSelectedPhotos is mutated in place, and the list is created
     * on the first toggle if it is null.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    /**
     * Holds the single-select choice, or null when nothing is chosen.
     */
    private PhotoInfo selectedPhoto;

    private PhotoListener photoListener;

    private Context context;
    /**
     * Used as both the width and the height of every tile, which makes the tiles square.
     */
    private int gridSize;
    private boolean selectMode;
    /**
     * Stays 0 unless set. With 0 and an existingCount of 0, the check 0 < 0 fails, so every
     * multi-select tap shows the limit toast.
     */
    private int maxSelectCount;

    private final LayoutInflater inflater;

    // 已添加的图片数量，用于选中序号偏移和可选数量限制
    private int existingCount;

    public ImageGalleryAdapter(final Context context, final int gridSize) {
        this.context = context;
        this.gridSize = gridSize;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * No notify call is made, and toggleSelection later adds to and removes from this same list
     * object.
     */
    public void setSelectedPhotos(ArrayList<PhotoInfo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * A null or empty list still gives one row, the camera tile.
     */
    public void setPhotos(ArrayList<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the image ordinal gets the camera tile.
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            View view = inflater.inflate(R.layout.image_gallery_view, parent, false);
            holder = new ImageViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.image_camera_view, parent, false);
            holder = new CameraHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracting one skips the camera tile at position 0.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(photos.get(position - 1));
        } else if (holder instanceof CameraHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE.ITEM_TYPE_CAMERA.ordinal() : ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
    }

    @Override
    public int getItemCount() {
        // With 5 photos there are 6 items; with a null or empty list there is 1 item, the camera
        // tile.
        return photos != null && photos.size() > 0 ? photos.size() + 1 : 1;
    }

    public class CameraHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout container;
        public ImageView cameraView;

        public CameraHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            cameraView = (ImageView) itemView.findViewById(R.id.camera);
            container.getLayoutParams().height = gridSize;
            container.getLayoutParams().width = gridSize;
            container.requestLayout();
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.container:
                    ((GalleryActivity) context).requestCameraPermission();
                    break;
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * There are ten badges. toggleSelection keeps i + existingCount below maxSelectCount, so
         * maxSelectCount is expected to be at most 10.
         */
        public final int[] selectIcons = new int[]{R.drawable.icon_select_1, R.drawable.icon_select_2, R.drawable.icon_select_3,
                R.drawable.icon_select_4, R.drawable.icon_select_5, R.drawable.icon_select_6, R.drawable.icon_select_7,
                R.drawable.icon_select_8, R.drawable.icon_select_9, R.drawable.icon_select_10};
        public RelativeLayout container;
        public ImageView photoView;
        public ImageView statusView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            statusView = (ImageView) itemView.findViewById(R.id.status);
            container.getLayoutParams().height = gridSize;
            container.getLayoutParams().width = gridSize;
            photoView.getLayoutParams().height = gridSize;
            photoView.getLayoutParams().width = gridSize;
            container.requestLayout();
            photoView.requestLayout();
            statusView.setOnClickListener(this);
            photoView.setOnClickListener(this);
        }

        public void bind(PhotoInfo photo) {
            Glide.with(photoView)
                    .asBitmap()
                    .apply(new RequestOptions().centerCrop())
                    .load(photo.uri)
                    .into(photoView);
            // Starts from the photo's own flag. Multi-select mode then also marks the photo
            // selected if its uri appears in selectedPhotos.
            statusView.setSelected(photo.status);

            if (selectMode) {
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo info = selectedPhotos.get(i);
                        // Matches on the uri string rather than object identity, so a separate
                        // PhotoInfo for the same image still counts as selected.
                        if (photo.uri.toString().equals(info.uri.toString())) {
                            statusView.setSelected(true);
                            break;
                        }
                    }
                }

                // A second pass finds the list index for the badge: with an existingCount of 2 and
                // the photo third in the list (i = 2), it gets selectIcons[4], the fifth badge.
                if (statusView.isSelected() && selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo info = selectedPhotos.get(i);
                        if (photo.uri.toString().equals(info.uri.toString())) {
                            statusView.setImageResource(selectIcons[i + existingCount]);
                            break;
                        }
                    }
                } else {
                    statusView.setImageResource(R.drawable.icon_un_select);
                }
            } else {
                // 单张图片选择
                if (selectedPhoto != null) {
                    // In single-select mode selectedPhoto overrides the flag, and the flag is
                    // rewritten by path comparison to match.
                    if (selectedPhoto.path.equals(photo.path)) {
                        statusView.setImageResource(selectIcons[0]);
                        photo.status = true;
                    } else {
                        statusView.setImageResource(R.drawable.icon_un_select);
                        photo.status = false;
                    }
                } else {
                    if (photo.status) {
                        statusView.setImageResource(selectIcons[0]);
                    } else {
                        statusView.setImageResource(R.drawable.icon_un_select);
                    }
                }
            }

            // The tag records which PhotoInfo this holder shows, so the click handlers act on that
            // exact object.
            photoView.setTag(R.id.glide_image_tag, photo);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.photo:
                    ((GalleryActivity) context).showBigGallery(photos, selectedPhotos, getAdapterPosition() - 1);

                    break;
                case R.id.status:
                    if (selectMode) {
                        toggleSelection();
                    } else {
                        selectPhoto();
                    }
                    // The flag is read after the toggle, so it tells whether this tap selected or
                    // deselected the photo.
                    if (((PhotoInfo) photoView.getTag(R.id.glide_image_tag)).status) {
                        MobclickAgent.onEvent(context, "pic_select_pic_select_click");
                    } else {
                        MobclickAgent.onEvent(context, "pic_select_pic_cancel_click");
                    }
                    break;
            }
        }

        /**
         * If the tapped photo is the same object as the previous choice, its flag is set true and
         * then reset to false in the loop below, so a second tap deselects it.
         */
        private void selectPhoto() {
            PhotoInfo photo = (PhotoInfo) photoView.getTag(R.id.glide_image_tag);
            photo.status = true;

            if (selectedPhoto != null) {
                for (PhotoInfo info : photos) {
                    if (info.path.equals(selectedPhoto.path)) {
                        info.status = false;
                        selectedPhoto = null;
                        // The full refresh redraws the former choice with the unselected icon.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
            statusView.setSelected(photo.status);
            if (statusView.isSelected()) {
                statusView.setImageResource(selectIcons[0]);
            } else {
                statusView.setImageResource(R.drawable.icon_un_select);
            }

            if (photo.status) {

                selectedPhoto = photo;

            } else {

                selectedPhoto = null;

            }

            if (photoListener != null) {
                // The listener receives the new choice, or null after a deselect.
                photoListener.onPhotoSelected(selectedPhoto);
            }
        }

        private void toggleSelection() {
            PhotoInfo photo = (PhotoInfo) photoView.getTag(R.id.glide_image_tag);
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }

            // Remaining room is maxSelectCount minus existingCount: with 9 and 3, up to 6 new
            // photos can be picked. contains relies on PhotoInfo equality.
            if ((selectedPhotos.size() < maxSelectCount -existingCount) && !selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
                for (PhotoInfo info : photos) {
                    if (info.path.equals(photo.path)) {
                        info.status = true;
                        break;
                    }
                }
            } else {
                // At the limit, tapping an unpicked photo shows the limit toast and returns with
                // no state change and no callback.
                if (!selectedPhotos.contains(photo)) {
                    ToastUtils.showToast(context, "最多添加" + maxSelectCount + "张图片哦");
                    return;
                }
                // Removing an entry shifts every later choice down one index, which renumbers
                // their badges.
                selectedPhotos.remove(photo);
                for (PhotoInfo info : photos) {
                    if (info.path.equals(photo.path)) {
                        info.status = false;
                        break;
                    }
                }
            }
            // A full refresh is needed because one removal can change the badge of every row after
            // it.
            notifyDataSetChanged();

            if (photoListener != null) {
                photoListener.onSelectedPhotosChanged(selectedPhotos);
            }
        }
    }

    public interface PhotoListener {
        void onPhotoSelected(PhotoInfo photo);

        void onSelectedPhotosChanged(ArrayList<PhotoInfo> photos);
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * Offsets badge numbers and reduces the remaining quota; set this before rows are bound so
     * that badges and limits agree.
     */
    public void setExistingCount(int existingCount) {
        this.existingCount = existingCount;
    }
}
