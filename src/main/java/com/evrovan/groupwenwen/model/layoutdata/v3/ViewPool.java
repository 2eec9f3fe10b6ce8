/*
 * Keeps a process-wide set of inflated views that are not attached, keyed by layout id. preInflate
 * fills the set ahead of time, and get takes from it, falling back to normal inflation when the
 * pool for an id is empty. Views are taken from the end of each list and are not put back. In
 * preInflate, a pool whose first view has a different context from the new root is replaced rather
 * than topped up.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPool {
    private static final String TAG = "ViewPool";
    /**
     * Maps a layout resource id to the views still available for it.
     */
    private Map<Integer, List<View>> viewMap = new HashMap<>();
    private static ViewPool pool = new ViewPool();
    /**
     * The default pool size per layout; the image container layout gets three times this.
     */
    private static final int PREINFLATE_COUNT = 5;

    private ViewPool() {}

    public static ViewPool getInstance() {
        return pool;
    }

    /**
     * Tops up the views pooled for the id to count, dropping any pooled for another context; the
     * views are inflated against root for layout params but not attached.
     */
    public void preInflate(int resId, ViewGroup root, int count) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        List<View> views = viewMap.get(resId);
        // For example, a pool of 3 views from the same context with a count of 5 gains 2 views,
        // while a pool from another context is discarded and 5 new views are inflated.
        if (views == null || (!views.isEmpty() && views.get(0).getContext() != root.getContext())) {
            views = new ArrayList<>();
        }
        // When the pool already holds count views or more, nothing is added and nothing is
        // trimmed.
        for (int i = views.size(); i < count; i++) {
            views.add(inflater.inflate(resId, root, false));
        }
        viewMap.put(resId, views);
    }

    public View get(int resId, ViewGroup root) {
        return get(resId, root, false);
    }

    public View get(int resId, ViewGroup root, boolean attachToRoot) {
        View view = null;

        if (viewMap.containsKey(resId)) {
            List<View> views = viewMap.get(resId);
            if (views == null || views.size() == 0) {
                // An empty entry is removed, so the next lookup for this id goes straight to
                // inflation.
                viewMap.remove(resId);
            } else {
                // Taking the last element avoids shifting the list.
                view = views.remove(views.size() - 1);
                if (attachToRoot) {
                    root.addView(view);
                }
                return view;
            }
        }
        Log.d(TAG, "get: " + root.getResources().getResourceName(resId));

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // With attachToRoot set to true, LayoutInflater returns root rather than the new view,
        // which differs from the pooled path, where the view itself is returned.
        view = inflater.inflate(resId, root, attachToRoot);
        return view;
    }


    public void reloadListCardViews(View root) {
        if (root == null) {
            return;
        }
        // The cast throws if root is not a ViewGroup.
        ViewGroup parent = (ViewGroup) root;
        ViewPool.getInstance().preInflate(R.layout.card_header_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.card_header_article_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.card_title_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.card_content_layout, parent, PREINFLATE_COUNT);
        // This layout is pre-inflated three times as often, 15 views against 5 for each of the
        // others.
        ViewPool.getInstance().preInflate(R.layout.card_image_container, parent, PREINFLATE_COUNT * 3);
        ViewPool.getInstance().preInflate(R.layout.homepage_item_3_pic_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.homepage_item_6_pic_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.homepage_item_9_pic_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.common_video_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.card_comment_layout, parent, PREINFLATE_COUNT);
        ViewPool.getInstance().preInflate(R.layout.card_bottom_layout, parent, PREINFLATE_COUNT);
    }


}
