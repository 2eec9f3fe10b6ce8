/*
 * Shows vote option photos as a grid of square cells, where a shared placeholder entry with path
 * "dap" is drawn as an add button and other entries as photos with a status icon. The constructor
 * appends that placeholder to the caller's list, while setPhotos adopts a new list exactly as
 * given. Binding works as in the vote photo grid: camera shots are decoded on a worker thread,
 * others load through GlideImageLoader, and a view tag holding the uri prevents reloading the same
 * photo. Tapping the add cell opens GalleryActivity with isList false. Tapping a status icon swaps
 * the photo for the add cell, but only while the add cell is absent.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the vote option photo grid, with an "add" placeholder item.
 */
@Deprecated
public class VoteTextGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by onCreateViewHolder, so bindPhoto can only use them after a holder has been created.
     */
    private Context context;
    private ArrayList<PhotoInfo> photos;
    /**
     * A single instance, found by its "dap" path when binding and by identity in the remove and
     * contains calls.
     */
    private PhotoInfo addPlaceholder;
    private int itemSize;
    private int iconPadding;

    private List<Uri> uris;
    private int remainingCount;
    private int selectedCount;


    public VoteTextGalleryAdapter(ArrayList<PhotoInfo> photos, int itemSize, int selectedCount) {
        this.photos = photos;
        this.itemSize = itemSize;
        uris = new ArrayList<>();
        this.selectedCount = selectedCount;
        // Worked number: selectedCount 3 gives remainingCount 6.
        remainingCount = 9 - selectedCount;
        addPlaceholder = new PhotoInfo();
        addPlaceholder.path = "dap";
        // The caller's list is changed in place and ends with the placeholder after construction.
        photos.add(addPlaceholder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        iconPadding = PhoneUtil.dpToPx(context, 28.0F);
        View localView = LayoutInflater.from(context).inflate(R.layout.publish_photo_item, parent, false);
        return new GalleryItemViewHolder(localView, itemSize);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((GalleryItemViewHolder) holder).bindPhoto(photos.get(position));
    }


    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id shifts whenever an earlier item is removed.
        return position;
    }


    public void setPhotos(ArrayList<PhotoInfo> photos) {
        // The new list is shown as given, and no placeholder is added here.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public ArrayList<PhotoInfo> getSelectedPhotos() {
        // Removes the placeholder from the list the adapter displays and returns that same list
        // without a notify call.
        photos.remove(addPlaceholder);
        return photos;
    }

    public ArrayList<PhotoInfo> getPhotos() {
        return photos;
    }

    public class GalleryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout container;
        ImageView photo;
        ImageView status;

        public GalleryItemViewHolder(View itemView, int imageSize) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            status = (ImageView) itemView.findViewById(R.id.status);
            // Forces the cell and its image to a square of imageSize pixels, and requestLayout
            // applies the new params.
            container.getLayoutParams().height = imageSize;
            container.getLayoutParams().width = imageSize;
            photo.getLayoutParams().height = imageSize;
            photo.getLayoutParams().width = imageSize;

            container.requestLayout();
            photo.requestLayout();

            container.setOnClickListener(this);
            status.setOnClickListener(this);
        }

        public void bindPhoto(final PhotoInfo info) {

            try {
                if (!TextUtils.isEmpty(info.path) && info.path.equals("dap")) {
                    photo.setImageResource(R.drawable.publish_add_icon_btn);
                    photo.setBackgroundColor(context.getResources().getColor(R.color.clf6f6f6));
                    // Clearing the tag makes a holder reused later for a real photo fail the tag
                    // check below and load its image.
                    photo.setTag(R.id.publish_photo_tag, null);
                    photo.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    status.setVisibility(View.GONE);
                    return;
                }
                // Clears the placeholder padding this holder may have had from an earlier bind.
                photo.setPadding(0,0,0,0);
                // Skips loading when the tag already holds this uri; the status icon then keeps
                // the visibility set by the bind that stored the tag.
                if (photo.getTag(R.id.publish_photo_tag) == null
                        || !photo.getTag(R.id.publish_photo_tag).equals(info.uri)) {
                    if (info.isCamera) {
                        // The decode runs off the main thread and the possibly null bitmap is set
                        // on the main thread. The tag is written straight after this call, before
                        // the decode finishes.
                        Worker.execute(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = ImageUtils.getBitmapFromUri(info.uri);
                                SGLog.logMessage("bitmap==" + (bitmap == null));
                                Worker.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photo.setScaleType(ImageView.ScaleType.FIT_XY);
                                        photo.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });

                    } else {
                        // A null uri throws here and ends up in the catch below, leaving the cell
                        // as it was.
                        GlideImageLoader.with(photo).load(info.uri.toString());
                    }

                    photo.setTag(R.id.publish_photo_tag, info.uri);
                    status.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                SGLog.logThrowable(ex);
            }

        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, which comes back while the holder has no current
            // position in the adapter.
            if (getAdapterPosition() == -1) return;
            switch (v.getId()) {
                case R.id.container:
                    // 跳转到相册页面
                    try {
                        // Only the add cell reacts to a tap; any exception from the lookup or the
                        // launch is printed and the tap is ignored.
                        if (photos.get(getAdapterPosition()).path.equals("dap")) {
                            Intent i = new Intent(context, GalleryActivity.class);
                            i.putExtra("isList", false);
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.status:
                    // While the add cell is shown, status taps do nothing.
                    if (photos != null && !photos.contains(addPlaceholder)) {
                        // The position is read once so the remove and the notify use the same
                        // index.
                        int position = getAdapterPosition();
                        photos.remove(position);
                        notifyItemRemoved(position);

                        // Example: [A, B] with A tapped becomes [B, add], reported as a removal at
                        // 0 and an insertion at 1.
                        photos.add(addPlaceholder);
                        notifyItemInserted(photos.size() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
