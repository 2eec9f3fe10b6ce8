/*
 * Shows photo buckets in a RecyclerView, one row each, with a thumbnail loaded by Glide and a
 * name-and-count label. A tapped bucket is passed to the registered ItemListener. setBuckets
 * replaces the data and refreshes every row.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrorex.model.distinct.PhotoBucket;
import com.evrovan.groupwenwen.R;

import java.util.List;

public class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private ItemListener itemListener;

    public void setBuckets(List<PhotoBucket> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    private List<PhotoBucket> buckets;
    private Context context;

    public BucketAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = inflater.inflate(R.layout.bucket_view, parent, false);
        ViewHolder vHolder = new ViewHolder(contactView);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder)holder).bind(buckets.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, which keeps onBindViewHolder from reading it.
        return buckets != null && buckets.size() > 0 ? buckets.size() : 0;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public interface ItemListener {
        void onBucketClick(PhotoBucket bucket);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.id_publish_photo);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }

        /**
         * Any exception thrown while binding is caught and printed, so a failing step leaves the
         * row partly bound instead of crashing the list.
         */
        public void bind(final PhotoBucket bucket) {
            try {
                Glide.with(itemView.getContext()).load(bucket.thumbnailUri).into(photoView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no null check here, and the click runs outside the try block,
                        // so setItemListener must be called before any row can be tapped.
                        itemListener.onBucketClick(bucket);
                    }
                });

                // A bucket named Camera with 12 items reads "Camera(12)".
                nameView.setText(bucket.name + "(" + bucket.count + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
