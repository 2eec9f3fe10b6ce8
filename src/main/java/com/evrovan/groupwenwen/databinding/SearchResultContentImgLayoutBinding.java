/*
 * Resolves the views of a layout holding an ImageView, a HightTextView and three plain views under
 * a ConstraintLayout root, and exposes them as fields for callers to fill; the layout binds no
 * variables or expressions. The static bind methods check the root's tag before constructing. The
 * constructor maps the views and marks one pending pass, and executeBindings only clears that
 * mark, since there is nothing to write.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.evrovan.groupwenwen.R;

public class SearchResultContentImgLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every view except the root is found by id in slots 1 to 5; the root in slot 0 is found
        // by the tag that bind checks.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_search_bottom, 1);
        sViewsWithIds.put(R.id.search_result_content_img_iv, 2);
        sViewsWithIds.put(R.id.search_result_content_content1_tv, 3);
        sViewsWithIds.put(R.id.search_result_content_bottom_split, 4);
        sViewsWithIds.put(R.id.info_container, 5);
    }
    /**
     * Reset to 0x1 by the constructor's invalidateAll; hasPendingBindings reads it, and
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.view.View bottomSplit;
    public final android.view.View contentInfo;
    public final android.view.View infoContainer;
    public final android.widget.ImageView ivImage;
    private final android.support.constraint.ConstraintLayout rootLayout;
    public final com.evrovan.groupwenwen.view.search.HightTextView tvTitle;

    public SearchResultContentImgLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots, 0 to 5, one per view in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bottomSplit = (android.view.View) bindings[4];
        this.contentInfo = (android.view.View) bindings[1];
        this.infoContainer = (android.view.View) bindings[5];
        this.ivImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle = (com.evrovan.groupwenwen.view.search.HightTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only consumes the flags, so hasPendingBindings becomes false; no view is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static SearchResultContentImgLayoutBinding bind(View root) {
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root must carry the tag layout/search_result_content_img_layout_0; any other tag, or
     * none, throws a RuntimeException naming the tag found, shown as null when there is none.
     */
    public static SearchResultContentImgLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        if ("layout/search_result_content_img_layout_0".equals(root.getTag())) {
            return new SearchResultContentImgLayoutBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }
}
