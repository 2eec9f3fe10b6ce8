/*
 * Resolves the views of a layout with two HightTextViews and two plain views under a
 * ConstraintLayout root, and exposes them as fields; no variable or expression is bound. The
 * static bind methods accept only a root with the expected tag. The constructor maps the views and
 * invalidateAll marks one pending pass, which executeBindings simply clears.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.evrovan.groupwenwen.R;

public class SearchResultContentLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 are found by id; slot 0 is the root, found by the tag that bind checks.
        sViewsWithIds.put(R.id.item_search_bottom, 1);
        sViewsWithIds.put(R.id.search_result_content_content1_tv, 2);
        sViewsWithIds.put(R.id.search_result_content_content2_tv, 3);
        sViewsWithIds.put(R.id.search_result_content_bottom_split, 4);
    }
    private long mDirtyFlags = -1L;
    // views
    public final android.view.View bottomSplit;
    public final com.evrovan.groupwenwen.view.search.HightTextView tvContent;
    public final android.view.View contentInfo;
    private final android.support.constraint.ConstraintLayout rootLayout;
    public final com.evrovan.groupwenwen.view.search.HightTextView tvTitle;

    public SearchResultContentLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.bottomSplit = (android.view.View) bindings[4];
        this.tvContent = (com.evrovan.groupwenwen.view.search.HightTextView) bindings[3];
        this.contentInfo = (android.view.View) bindings[1];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle = (com.evrovan.groupwenwen.view.search.HightTextView) bindings[2];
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
        // Any id is reported as set, although nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass, because no view takes a bound value.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Delegates using the default DataBindingComponent held by DataBindingUtil.
     */
    public static SearchResultContentLayoutBinding bind(View root) {
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged layout/search_result_content_layout_0 is accepted; an untagged root makes
     * equals return false, and the method throws.
     */
    public static SearchResultContentLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        if ("layout/search_result_content_layout_0".equals(root.getTag())) {
            return new SearchResultContentLayoutBinding(bindingComponent, root);
        }
        throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
    }
}
