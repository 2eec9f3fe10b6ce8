/*
 * Connects a 13-view layout to a QmvListVm whose only bound value is isGuideDone, which sets the
 * visibility of refreshLayout through bindVisibility. setVm sets dirty bit 0x1 and requests a
 * rebind; executeBindings then reads the value and applies it, using false when no vm is set.
 * Nothing in the vm is observed, so the view changes only when the vm is replaced or everything is
 * invalidated.
 */
package com.evrovan.groupwenwen.databinding;

import android.view.View;

import com.evrovan.luedong.R;

public class QmvListFragmentLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vertical_view_pager, 2);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.statusbar_placeholder, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.qmv_nonet_rl, 6);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qmv_nonet_iv, 7);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qmv_nonet_tv, 8);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qmv_refresh_tv, 9);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qmv_guid_iv, 10);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qmv_guid_tv, 11);
        sViewsWithIds.put(R.id.iv_close_list, 12);
    }
    // views
    public final android.widget.ImageView backButton;
    public final android.widget.RelativeLayout refreshLayout;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageView noNetIcon;
    public final android.widget.RelativeLayout noNetLayout;
    public final android.widget.TextView noNetText;
    public final android.widget.TextView refreshText;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TextView guideText;
    public final android.widget.ImageView guideIcon;
    public final android.widget.ImageView closeListButton;
    public final android.view.View statusBarPlaceholder;
    public final com.evrovan.groupwenwen.view.VerticalViewPager viewPager;
    // variables
    private com.evrovan.groupwenwen.k.vm.QmvListVm mVm;

    public QmvListFragmentLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, slot 1 is refreshLayout (the one bound view, found by its tag), and
        // slots 2 to 12 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.backButton = (android.widget.ImageView) bindings[4];
        this.refreshLayout = (android.widget.RelativeLayout) bindings[1];
        this.refreshLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noNetIcon = (android.widget.ImageView) bindings[7];
        this.noNetLayout = (android.widget.RelativeLayout) bindings[6];
        this.noNetText = (android.widget.TextView) bindings[8];
        this.refreshText = (android.widget.TextView) bindings[9];
        this.progressBar = (android.widget.ProgressBar) bindings[5];
        this.guideText = (android.widget.TextView) bindings[11];
        this.guideIcon = (android.widget.ImageView) bindings[10];
        this.closeListButton = (android.widget.ImageView) bindings[12];
        this.statusBarPlaceholder = (android.view.View) bindings[3];
        this.viewPager = (com.evrovan.groupwenwen.view.VerticalViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; the 0x3 mask in executeBindings covers both it and
                // the vm bit 0x1.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only variable id 2 sets the vm; any other id returns false.
        if (2 == variableId) {
            setVm((com.evrovan.groupwenwen.k.vm.QmvListVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(com.evrovan.groupwenwen.k.vm.QmvListVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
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
            mDirtyFlags = 0;
        }
        // Local Field Declarations
        boolean vmHasGuide = false;
        com.evrovan.groupwenwen.k.vm.QmvListVm vm = mVm;

        if ((dirtyFlags & 0x3L) != 0) {


                if (vm != null) {
                    // A later change of this value inside the vm is not seen until setVm or
                    // invalidateAll runs again, because nothing is registered for it.
                    vmHasGuide = vm.isGuideDone();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.evrovan.groupwenwen.k.ext.AdapterKt.bindVisibility(this.refreshLayout, vmHasGuide);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
