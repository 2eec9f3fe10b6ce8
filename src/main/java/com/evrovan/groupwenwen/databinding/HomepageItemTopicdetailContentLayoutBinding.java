/*
 * Wraps the views of a topic-detail item layout, a RelativeLayout root with two TextViews, for the
 * data-binding framework without any bound variables or observables: setVariable stores nothing
 * and executeBindings only clears the pending flag, so all text must be set through the public
 * topicTitle and topicTitlePrefix fields.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

public class HomepageItemTopicdetailContentLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives mapBindings the slot for each view found by id: tv_topic_title goes to 1 and
     * tv_topic_title_prefix to 2, while the root takes slot 0, so the array has 3 entries.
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
    private long mDirtyFlags = -1;

    public HomepageItemTopicdetailContentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observable fields to track, which matches onFieldChange ignoring every
        // change.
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
