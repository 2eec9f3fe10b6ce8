/*
 * Holds references to a RelativeLayout root and two TextViews of a homepage topic item and takes
 * part in the data-binding rebind cycle, but stores no variables: executeBindings only clears the
 * dirty flags, so the text of these views has to be set by the caller through the public fields.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

public class HomepageItemTopicTitleContentLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the tv_topic_title and tv_topic_title_prefix ids to slots 1 and 2 of the array that
     * mapBindings fills; slot 0 is the root, which is why 3 slots are requested.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_topic_title, 1);
        sViewsWithIds.put(R.id.tv_topic_title_prefix, 2);
    }

    private final RelativeLayout rootLayout;
    public final TextView topicTitle;
    public final TextView topicTitlePrefix;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1, and
     * executeBindings resets it to zero, which hasPendingBindings reads as nothing left to bind.
     */
    private long mDirtyFlags = -1;

    public HomepageItemTopicTitleContentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topicTitle = (TextView) bindings[1];
        this.topicTitlePrefix = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
