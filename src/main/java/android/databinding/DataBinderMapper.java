/*
 * Resolves a layout resource id and its root view to the matching binding instance for
 * DataBindingUtil, and does the reverse lookups from a root tag to a layout id and from a variable
 * id to its name. getDataBinder first checks that the view's tag matches the layout's entry name,
 * then picks the binding class by id. getLayoutId is its inverse, so the two switches must list
 * the same four layouts.
 */
package android.databinding;

import android.view.View;

import com.evrovan.groupwenwen.BR;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.databinding.LocalVideoClipActivityLayoutBinding;
import com.evrovan.groupwenwen.databinding.QmvCommentItemLayoutBinding;
import com.evrovan.groupwenwen.databinding.QmvFragmentLayoutBinding;
import com.evrovan.groupwenwen.databinding.QmvListFragmentLayoutBinding;

/**
 * Maps the bound layouts to their binding classes for DataBindingUtil. A bound layout's root
 * carries the tag "layout/&lt;name&gt;_0".
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The expected tag is rebuilt from the resource entry name, so
        // R.layout.qmv_fragment_layout requires exactly "layout/qmv_fragment_layout_0". A root
        // inflated from another layout fails here, before any binding is built.
        if (!tag.equals("layout/" + view.getResources().getResourceEntryName(layoutId) + "_0")) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        switch (layoutId) {
            case R.layout.qmv_list_fragment_layout:
                return new QmvListFragmentLayoutBinding(bindingComponent, view);
            case R.layout.qmv_fragment_layout:
                return new QmvFragmentLayoutBinding(bindingComponent, view);
            case R.layout.qmv_comment_item_layout:
                return new QmvCommentItemLayoutBinding(bindingComponent, view);
            case R.layout.local_video_clip_activity_layout:
                return new LocalVideoClipActivityLayoutBinding(bindingComponent, view);
        }
        // A layout id missing from the switch gives null even when its tag matched.
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // no bound layout has a merge root
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/qmv_list_fragment_layout_0":
                return R.layout.qmv_list_fragment_layout;
            case "layout/qmv_fragment_layout_0":
                return R.layout.qmv_fragment_layout;
            case "layout/qmv_comment_item_layout_0":
                return R.layout.qmv_comment_item_layout;
            case "layout/local_video_clip_activity_layout_0":
                return R.layout.local_video_clip_activity_layout;
        }
        // A null or unknown tag gives 0, meaning no layout.
        return 0;
    }

    /**
     * Id 2 always returns "vm", because commentItem and viewModel share that number; any id other
     * than 0, 1 or 2 gives null.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.itemClickListener:
                return "itemClickListener";
            case BR.vm:
                return "vm";
        }
        return null;
    }
}
