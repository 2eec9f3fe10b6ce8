/*
 * Shows a grid of photos picked for publishing, optionally followed by an add cell: the addPhoto
 * sentinel, whose path is the marker "dap". setPhotos appends that cell when the list is non-empty
 * and not exactly five long, and getPhotos strips it before returning the list. Each holder's
 * delete handler edits the same shared list, adding the cell back when a full list loses a photo
 * and dropping it when it is all that remains. Tapping the add cell opens GalleryActivity. Camera
 * photos are decoded off the main thread, and the others load through Glide.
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

import com.bumptech.glide.Glide;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PhotoInfo> photos;
    private List<Uri> uris;
    private int itemSize;
    private Context context;
    private int selectedCount;
    private int remainingCount;
    private PhotoInfo addPhoto; //加号的那个位置
    private int padding;
    /**
     * The list passed here is shown as given; the add cell only appears through setPhotos.
     */
    public PhotoGalleryAdapter(ArrayList<PhotoInfo> photos, int itemSize, int selectedCount) {
        this.photos = photos;
        this.itemSize = itemSize;
        uris = new ArrayList<>();
        this.selectedCount = selectedCount;
        remainingCount = 10 - selectedCount;  //最大图片选择个数
        this.addPhoto = new PhotoInfo();
        // Removal and contains checks on the add cell rely on this exact instance being the one in
        // the list.
        addPhoto.path = "dap"; //加号元素path标示
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // context and padding are only set when a holder is created, which always happens before
        // bind uses them. The 44dp padding insets the add icon inside its cell.
        padding = PhoneUtil.dpToPx(context, 44);
        View itemView = LayoutInflater.from(context).inflate(R.layout.publish_photo_item, parent, false);
        return new GalleryItemViewHolder(itemView, itemSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GalleryItemViewHolder) holder).bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPhotos(ArrayList<PhotoInfo> photos) {
        this.photos = photos;
        // 3 photos become 4 cells with the add cell last, 5 photos stay 5 cells with no add cell,
        // and an empty list stays empty. The cell is appended to the caller's own list, because
        // that list is held by reference.
        if (this.photos != null && this.photos.size() != 5 && this.photos.size() != 0) {
            //存在图片且不等于5张时才显示加号
            this.photos.add(addPhoto);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PhotoInfo> getPhotos(){
        // Removes the add cell from the adapter's own list, so the caller receives the very list
        // the adapter displays.
        this.photos.remove(addPhoto);
        return this.photos;
    }

    public class GalleryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout container;
        ImageView photoView;
        ImageView statusView;

        public GalleryItemViewHolder(View itemView, int itemSize) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            statusView = (ImageView) itemView.findViewById(R.id.status);
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;
            photoView.getLayoutParams().height = itemSize;
            photoView.getLayoutParams().width = itemSize;
            container.requestLayout();
            photoView.requestLayout();
            container.setOnClickListener(this);
            statusView.setOnClickListener(this);
        }

        public void bind(final PhotoInfo info) {
            try {
                // The add cell is recognised by its marker path, not by object identity.
                if (!TextUtils.isEmpty(info.path) && info.path.equals("dap")) {
                    photoView.setImageResource(R.drawable.publish_add_icon_btn);
                    photoView.setBackgroundColor(context.getResources().getColor(R.color.selector_photo_bg_color));
                    // Clears the tag so that a real photo later bound to this recycled holder does
                    // not match the uri check and is loaded.
                    photoView.setTag(R.id.glide_image_tag, null);
                    photoView.setPadding(padding, padding, padding, padding);
                    statusView.setVisibility(View.GONE);
                } else {
                    photoView.setPadding(0, 0, 0, 0);
                    // Skips reloading when this holder already shows the same uri, for example
                    // when a notifyDataSetChanged rebinds unchanged rows.
                    if (photoView.getTag(R.id.glide_image_tag)!=null && photoView.getTag(R.id.glide_image_tag).equals(info.uri)) {
                        return;
                    }
                    if (info.isCamera) {
                        // Camera uris are decoded to a Bitmap on a Worker thread, and the view is
                        // only touched back on the main thread. FIT_XY stretches the bitmap to
                        // fill the square.
                        Worker.execute(()->{
                            Bitmap bitmap = ImageUtils.getBitmapFromUri(info.uri);
                            Worker.postOnMainThread(()->{
                                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                photoView.setImageBitmap(bitmap);
                            });
                        });
                    } else {
                        Glide.with(photoView).load(info.uri).into(photoView);
                    }
                    // The tag is set as soon as loading starts, before the camera bitmap arrives,
                    // so a rebind meanwhile does not start a second decode.
                    photoView.setTag(R.id.glide_image_tag, info.uri);
                    statusView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                SGLog.logThrowable(e);
            }
        }

        @Override
        public void onClick(View v) {
            // -1 means the holder is no longer tied to an adapter position, so the click is
            // dropped.
            if (getAdapterPosition()==-1){
                return;
            }
            switch (v.getId()) {
                case R.id.status:  //点击干掉图片
                    if (photos != null) {
                        // With 5 photos and no add cell, deleting one leaves 4 photos plus the add
                        // cell. Otherwise the tapped item is simply removed.
                        if (photos.contains(addPhoto) || photos.size() != 5) {
                            photos.remove(getAdapterPosition());
                        }else {
                            //已满5张且没有加号时，删除后把加号添加到队尾
                            photos.remove(getAdapterPosition());
                            photos.add(addPhoto);
                        }

                        // With 1 photo plus the add cell, deleting the photo leaves size 1, and
                        // the add cell is then removed too, giving an empty list.
                        if (photos.size() == 1) {
                            //如果只有加号 那么干掉它
                            photos.remove(0);
                        }
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.container:
                    // Only the add cell reacts to taps on the container; photo cells ignore them.
                    if (photos.get(getAdapterPosition()).path.equals("dap")){
                        //点击进行图片选择操作
                        Intent intent = new Intent(context, GalleryActivity.class);
                        intent.putExtra("isList", true);
                        // The count excludes the add cell: 3 photos plus the add cell pass 3.
                        intent.putExtra("count", photos.size() - 1);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

}
