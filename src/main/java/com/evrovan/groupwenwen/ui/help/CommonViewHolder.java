/*
 * Wraps one RecyclerView row and gives typed, cached access to its child views, plus setters that
 * return the holder so calls can be chained. Every setter goes through getView, which looks a
 * child up by id once and then serves it from this holder's cache; the row's Context is captured
 * at construction.
 */
package com.evrovan.groupwenwen.ui.help;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.evrovan.groupwenwen.view.SogouImageView;

/**
 * viewHolder
 */

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Map from view id to child view, filled lazily by getView and owned by this holder alone.
     */
    private SparseArray<View> views;
    private Context context;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        context = itemView.getContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * caller's assignment; an id not found in the row caches null, so the lookup is repeated on
     * the next call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;

    }

    /**
     * Like every other setter except setImageUri, this assumes the id exists in the row; a missing
     * view gives a NullPointerException.
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Only these two image view types are handled; a plain ImageView or a missing view is left
     * unchanged.
     */
    public CommonViewHolder setImageUri(int viewId, Uri uri) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            if (imageView instanceof SogouImageView) {
                ((SogouImageView) imageView).setImageURI(uri);
            } else if (imageView instanceof SoGoImageView) {
                ((SoGoImageView)imageView).loadUri(uri);
            }
        }
        return this;
    }
}
