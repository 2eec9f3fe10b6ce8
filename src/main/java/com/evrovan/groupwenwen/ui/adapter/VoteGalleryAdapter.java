/*
 * Shows a list of PhotoInfo as a grid of square cells, where one shared placeholder entry with
 * path "dap" is drawn as an add button and every other entry as a photo with a status icon. The
 * constructor and setPhotos put that placeholder into the list, and getSelectedPhotos takes it out
 * again. bindPhoto loads camera shots by decoding them on a worker thread and other photos through
 * GlideImageLoader, keeping the bound uri in a view tag so rebinding the same photo does nothing.
 * Tapping the add cell opens GalleryActivity with the current photo count; tapping a status icon
 * removes that photo and can bring the add cell back.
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
import android.widget.TextView;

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
 * Adapter for the vote photo grid, with a trailing "add" placeholder item.
 */
@Deprecated
public class VoteGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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


    public VoteGalleryAdapter(ArrayList<PhotoInfo> photos, int itemSize, int selectedCount) {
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
        this.photos = photos;
        // The add cell is appended only below 8 entries: 5 photos give 6 rows, and 8 photos stay 8
        // rows with no add cell.
        if (this.photos.size() < 8) {
            this.photos.add(addPlaceholder);
        }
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
        TextView editView;

        public GalleryItemViewHolder(View itemView, int imageSize) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            status = (ImageView) itemView.findViewById(R.id.status);
            editView = (TextView) itemView.findViewById(R.id.tv_edit);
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
                    // Both tags are cleared so a holder reused later for a real photo fails the
                    // tag check below and loads its image.
                    photo.setTag(null);
                    photo.setTag(R.id.publish_photo_tag, null);
                    // Top padding is half of the other sides, e.g. 14dp above and 28dp elsewhere.
                    photo.setPadding(iconPadding, iconPadding/2, iconPadding, iconPadding);
                    status.setVisibility(View.GONE);
                    editView.setVisibility(View.VISIBLE);
                    return;
                }
                editView.setVisibility(View.GONE);
                // Clears the placeholder padding this holder may have had from an earlier bind.
                photo.setPadding(0,0,0,0);
                // Skips loading when the tag already holds this uri; the status icon then keeps
                // the visibility set by the bind that stored the tag.
                if (photo.getTag(R.id.publish_photo_tag) == null
                        || !photo.getTag(R.id.publish_photo_tag).equals(info.uri)) {
                    if (info.isCamera) {
                        // Camera shots are decoded off the main thread, and the bitmap, which may
                        // be null and is logged, is set on the main thread. The tag is written
                        // straight after this call, before the decode finishes.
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
                    if (photos.get(getAdapterPosition()).path.equals("dap")) {
                        Intent i = new Intent(context, GalleryActivity.class);
                        i.putExtra("isList", true);
                        // The count leaves out the add cell: 3 photos plus the placeholder send 3.
                        i.putExtra("count", photos.size() - 1);
                        i.putExtra("maxCount", 8);
                        context.startActivity(i);
                    }
                    break;
                case R.id.status:

                    if (photos != null) {
                        // A list with 8 photos and no add cell loses the tapped photo and gets the
                        // placeholder back at its end.
                        if (!photos.contains(addPlaceholder) && photos.size() == 8) {
                            photos.remove(getAdapterPosition());
                            photos.add(addPlaceholder);
                            // The placeholder is notified as appended after the old last row.
                            notifyItemInserted(photos.size());
                        } else {
                            // Otherwise only the tapped entry is removed and the add cell is left
                            // as it is.
                            photos.remove(getAdapterPosition());
                        }

                        notifyItemRemoved(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
