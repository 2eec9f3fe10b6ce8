/*
 * Backs a GridView of image URLs. Each cell is a square ImageView whose side is one third of the
 * screen width minus 36dp, and its image loads through GlideImageLoader. getCount follows
 * imageUrls, which starts as an empty list.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class PicsGridViewAdapter extends BaseAdapter {

    private List<String> imageUrls;
    private Context context;

    public PicsGridViewAdapter(Context context) {
        imageUrls = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the URL at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A convertView is reused only when its tag is this adapter's ViewHolder; otherwise a
        // fresh cell is inflated and tagged.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pics_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_gridview_item_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recomputed on every call. For example, a 1080px-wide display at a density where 36dp is
        // 108px gives (1080 - 108) / 3 = 324px.
        int width = (PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 36)) / 3;
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        viewHolder.imageView.setLayoutParams(layoutParams);

        String imgUrl = imageUrls.get(position);
        // Each call starts a load into the reused ImageView for the URL at this position.
        GlideImageLoader.with(viewHolder.imageView).load(imgUrl);

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
