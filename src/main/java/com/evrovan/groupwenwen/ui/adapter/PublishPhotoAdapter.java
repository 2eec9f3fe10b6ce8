/*
 * Shows a grid of photos whose status icons toggle selection, in single mode or in multi mode with
 * a fixed cap of five. Unlike the numbered adapter, a cell shows only whether its photo's status
 * flag is set. The current choice lives in the adapter's selectedPhoto and selectedPhotos fields,
 * which every view holder shares. A tap updates the PhotoInfo flags, redraws and reports to
 * PhotoListener.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class PublishPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PhotoInfo> photos;
    private Context context;
    private final LayoutInflater inflater;
    private PhotoListener photoListener;
    private PhotoInfo selectedPhoto;
    /**
     * Created on the first multi-mode tap; there is no setter, so the selection always starts
     * empty.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    private boolean multiSelect = false;//默认单选

    public PublishPhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    public ViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.publish_edit_item_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final PhotoInfo photoInfo = photos.get(position);
            viewHolder.bind(photoInfo);
        }

    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so binding never reads from a null photos list.
        return (photos != null && photos.size() > 0) ? photos.size() : 0;
    }

    public void setPhotoListener(PhotoListener listener) {
        this.photoListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView photoView;
        public ImageView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo);
            statusView = itemView.findViewById(R.id.status);
            this.statusView.setOnClickListener(this);
        }

        public void bind(PhotoInfo photoInfo) {
            GlideImageLoader.with(photoView).load(photoInfo.uri.toString());
            // Only the icon's selected state is set; its look comes from that state alone, with no
            // icon resource picked here.
            statusView.setSelected(photoInfo.status);
            // Tags the view with the bound item so the tap handlers act on the photo currently
            // shown.
            photoView.setTag(R.id.publish_photo_tag, photoInfo);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.status:
                    if (multiSelect) {
                        toggleMultiSelect();
                    } else {
                        selectSingle();
                    }
                    break;
            }
        }

        /**
         * Always marks the tapped photo as chosen, so tapping the same photo again keeps it
         * chosen. The old choice's flag is cleared by path, and selectedPhoto is then replaced
         * rather than set to null first.
         */
        private void selectSingle() {
            PhotoInfo photoInfo = (PhotoInfo) photoView.getTag(R.id.publish_photo_tag);
            photoInfo.status = true;

            if (selectedPhoto != null) {
                for (PhotoInfo item : photos) {
                    if (item.path.equals(selectedPhoto.path)) {
                        item.status = false;
                        // Makes every cell rebind from its flag so the old choice is drawn as
                        // unselected.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }

            statusView.setSelected(photoInfo.status);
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

            // Caps the selection at five. With five chosen, tapping one of them removes it, while
            // tapping a sixth shows the toast and returns with no redraw or callback.
            if (selectedPhotos.size() >= 5 || selectedPhotos.contains(photoInfo)) {
                if (selectedPhotos.contains(photoInfo)) {
                    selectedPhotos.remove(photoInfo);

                    // Clears the flag on the entry with the same path, which may be a different
                    // object from the tagged one.
                    for (PhotoInfo item : photos) {
                        if (item.path.equals(photoInfo.path)) {
                            item.status = false;
                            break;
                        }
                    }

                } else {
                    ToastUtils.showToastWithDuration(context, "最多发布5张照片......", 0);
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
            // Redraws all cells so the changed flags show, then passes the live list to the
            // listener.
            notifyDataSetChanged();
            if (photoListener != null) {
                photoListener.onSelectedPhotosChanged(selectedPhotos);
            }

        }
    }

    public interface PhotoListener {
        void onPhotoSelected(PhotoInfo photoInfo);

        void onSelectedPhotosChanged(ArrayList<PhotoInfo> photos);
    }
}
