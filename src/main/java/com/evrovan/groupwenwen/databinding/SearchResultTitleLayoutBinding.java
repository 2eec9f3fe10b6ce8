/*
 * Looks up the header's two id'd views by slot through mapBindings and keeps them as fields. There
 * are no variables, so after construction the binding only hands out views.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.evrovan.groupwenwen.R;

/**
 * Static section header with no variables: the title and its "more" link.
 */
public class SearchResultTitleLayoutBinding extends StaticLayoutBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.check_more, 2);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView checkMore;

    public SearchResultTitleLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Three slots: the root in 0, the title in 1 and the more link in 2, as set in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The casts must match the view types in the layout; a changed type throws
        // ClassCastException here, at bind time.
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.checkMore = (android.widget.TextView) bindings[2];
        setRootTag(root);
    }

    public static SearchResultTitleLayoutBinding bind(View root) {
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static SearchResultTitleLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        // checkTag runs before the constructor, so a root from another layout throws before any
        // lookup is done.
        return new SearchResultTitleLayoutBinding(bindingComponent, checkTag(root, "search_result_title_layout"));
    }
}
