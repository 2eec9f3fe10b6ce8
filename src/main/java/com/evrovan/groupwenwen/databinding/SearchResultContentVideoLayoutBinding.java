/*
 * Finds the row's four id'd views once, at construction, and exposes them as fields. mapBindings
 * walks the root and uses sViewsWithIds to place each view in its numbered slot, with the tagged
 * root itself in slot 0.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.evrovan.groupwenwen.R;

/**
 * Static video row with no variables: title, cover, and the info row below them.
 */
public class SearchResultContentVideoLayoutBinding extends StaticLayoutBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_result_content_content1_tv, 1);
        sViewsWithIds.put(R.id.search_result_content_video_iv, 2);
        sViewsWithIds.put(R.id.item_search_bottom, 3);
        sViewsWithIds.put(R.id.info_container, 4);
    }
    // views
    private final android.support.constraint.ConstraintLayout rootLayout;
    public final com.evrovan.groupwenwen.view.search.HightTextView tvTitle;
    public final android.widget.ImageView ivCover;
    public final android.view.View contentInfo;
    public final android.view.View infoContainer;

    public SearchResultContentVideoLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The 5 is the root plus the four ids above, so the array covers the highest slot, 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clearing the layout tag after the lookup means a second bind on the same root finds a
        // null tag in checkTag and throws, so each inflated row gets one binding.
        this.rootLayout.setTag(null);
        this.tvTitle = (com.evrovan.groupwenwen.view.search.HightTextView) bindings[1];
        this.ivCover = (android.widget.ImageView) bindings[2];
        this.contentInfo = (android.view.View) bindings[3];
        this.infoContainer = (android.view.View) bindings[4];
        // Stores this binding on the root so that DataBindingUtil.getBinding can find it later.
        setRootTag(root);
    }

    public static SearchResultContentVideoLayoutBinding bind(View root) {
        // Uses the component set as DataBindingUtil's default, which is null unless one was set.
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static SearchResultContentVideoLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        return new SearchResultContentVideoLayoutBinding(bindingComponent, checkTag(root, "search_result_content_video_layout"));
    }
}
