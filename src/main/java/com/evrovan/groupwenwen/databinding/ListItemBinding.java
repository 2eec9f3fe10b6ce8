/*
 * Binds a LinearLayout row whose single TextView shows the content of a CommentItemVm.
 * setCommentItem, or setVariable with id 2, stores the item, marks bit 0x1 and requests a rebind;
 * invalidateAll marks bit 0x2; executeBindings then copies getContent() into contentText whenever
 * either bit is pending.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.k.vm.CommentItemVm;

public class ListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; mapBindings finds the root and the text view by their binding
     * tags, hence slots 0 and 1 and the setTag(null) calls that clear those tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView contentText;
    private CommentItemVm commentItem;
    /**
     * Bit 0x1 means a new comment item was set and bit 0x2 means a full rebind was requested; the
     * initial -1 is replaced by 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public ListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.contentText = (TextView)bindings[1];
        this.contentText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            this.setCommentItem((CommentItemVm)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setCommentItem(CommentItemVm commentItem) {
        this.commentItem = commentItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CommentItemVm commentItem = this.commentItem;
        String itemText = null;
        // Mask 3 covers both bits: flags 0x1 after setCommentItem give 1 & 3 = 1 and re-read the
        // text; a null item leaves itemText null, so contentText is cleared.
        if ((dirtyFlags & 3L) != 0L && commentItem != null) {
            itemText = commentItem.getContent();
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.contentText, itemText);
        }
    }
}
