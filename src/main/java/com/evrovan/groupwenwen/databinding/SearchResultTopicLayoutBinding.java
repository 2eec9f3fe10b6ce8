/*
 * Resolves the topic row's six id'd views into typed fields in one mapBindings pass over the root,
 * keyed by the slot numbers in sViewsWithIds. Anything shown in the row must be set on those views
 * directly, since the layout declares no variables to bind.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.evrovan.groupwenwen.R;

/**
 * Static topic row with no variables: icon, name, description, follow button and divider.
 */
public class SearchResultTopicLayoutBinding extends StaticLayoutBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_topic_icon, 1);
        sViewsWithIds.put(R.id.tv_topic_name, 2);
        sViewsWithIds.put(R.id.tv_topic_desc, 3);
        sViewsWithIds.put(R.id.iv_follow, 4);
        // The follow button and its progress bar sit in adjacent slots, 4 and 5. The slot numbers
        // are array indexes, so they must stay unique and below the size passed to mapBindings.
        sViewsWithIds.put(R.id.follow_progress, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageView ivTopicIcon;
    public final com.evrovan.groupwenwen.view.search.HightTextView tvTopicName;
    public final android.widget.TextView tvTopicDesc;
    public final android.widget.ImageView ivFollow;
    public final android.widget.ProgressBar followProgress;
    public final android.view.View divider;

    public SearchResultTopicLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // 7 is the root in slot 0 plus slots 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's layout tag is cleared once its views are found, so binding the same root
        // again makes checkTag see null and throw.
        this.rootLayout.setTag(null);
        this.ivTopicIcon = (android.widget.ImageView) bindings[1];
        this.tvTopicName = (com.evrovan.groupwenwen.view.search.HightTextView) bindings[2];
        this.tvTopicDesc = (android.widget.TextView) bindings[3];
        this.ivFollow = (android.widget.ImageView) bindings[4];
        this.followProgress = (android.widget.ProgressBar) bindings[5];
        this.divider = (android.view.View) bindings[6];
        // After this, DataBindingUtil.getBinding on this root returns this binding.
        setRootTag(root);
    }

    public static SearchResultTopicLayoutBinding bind(View root) {
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static SearchResultTopicLayoutBinding bind(View root, DataBindingComponent bindingComponent) {
        return new SearchResultTopicLayoutBinding(bindingComponent, checkTag(root, "search_result_topic_layout"));
    }
}
