/*
 * Binds the local video clip screen to a LocalVideoClipVm: four observables of the view model
 * drive the visibility of contentLayout and controlsLayout, the clipProgress value and the
 * durationText text, while the other views are only exposed as fields. setViewModel stores the
 * model and requests a rebind; each observable registered in executeBindings calls back through
 * onFieldChange, which sets one dirty bit, and the next executeBindings re-reads only the
 * observables whose bit, or the model or full-rebind bit, is pending. The dirty mask is shared
 * state guarded by synchronized blocks, since callbacks and setters can mark it before the rebind
 * runs.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.k.ext.AdapterKt;
import com.evrovan.groupwenwen.k.ui.ClipContainer;
import com.evrovan.groupwenwen.k.vm.LocalVideoClipVm;

public class LocalVideoClipActivityLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id fill slots 5 to 20; slots 0 to 4 are the tagged views that the constructor
     * clears with setTag(null).
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editer_layout_player, 5);
        sViewsWithIds.put(R.id.editer_fl_video, 6);
        sViewsWithIds.put(R.id.statusbar_placeholder, 7);
        sViewsWithIds.put(com.evrovan.luedong.R.id.back_iv, 8);
        sViewsWithIds.put(com.evrovan.luedong.R.id.btn_confirm, 9);
        sViewsWithIds.put(com.evrovan.luedong.R.id.clipContainer, 10);
        sViewsWithIds.put(com.evrovan.luedong.R.id.recyclerview, 11);
        sViewsWithIds.put(R.id.frame_left, 12);
        sViewsWithIds.put(R.id.frame_left_iv, 13);
        sViewsWithIds.put(R.id.frame_right, 14);
        sViewsWithIds.put(R.id.frame_right_iv, 15);
        sViewsWithIds.put(R.id.clip_play_progress_ll, 16);
        sViewsWithIds.put(R.id.clip_play_progress_bar, 17);
        sViewsWithIds.put(com.evrovan.luedong.R.id.toast_msg_tv, 18);
        sViewsWithIds.put(R.id.iv_loading, 19);
        sViewsWithIds.put(com.evrovan.luedong.R.id.progressBar, 20);
    }

    public final ImageView backIcon;
    public final TextView btnConfirm;
    public final ClipContainer clipContainer;
    public final ImageView clipPlayProgressBar;
    public final LinearLayout clipPlayProgressLayout;
    public final FrameLayout editerFlVideo;
    public final FrameLayout editerLayoutPlayer;
    public final RelativeLayout frameLeft;
    public final ImageView frameLeftIcon;
    public final RelativeLayout frameRight;
    public final ImageView frameRightIcon;
    public final ProgressBar loadingProgress;
    public final TextView toastMsg;
    private final ConstraintLayout rootLayout;
    public final ProgressBar clipProgress;
    public final ConstraintLayout contentLayout;
    public final RelativeLayout controlsLayout;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final View statusBarPlaceholder;
    public final TextView durationText;
    /**
     * Bit layout: 0x1 processing changed, 0x2 progress text changed, 0x4 generating changed, 0x8
     * progress changed, 0x10 view model set, 0x20 full rebind. The -1 marks everything until the
     * constructor's invalidateAll sets only 0x20.
     */
    private long mDirtyFlags = -1;
    private LocalVideoClipVm viewModel;

    public LocalVideoClipActivityLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable fields tracked, matching local ids 0 to 3 used by
        // updateRegistration and onFieldChange; the 21 below is the slot count for views 0 to 20.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.backIcon = (ImageView) bindings[8];
        this.btnConfirm = (TextView) bindings[9];
        this.clipContainer = (ClipContainer) bindings[10];
        this.clipPlayProgressBar = (ImageView) bindings[17];
        this.clipPlayProgressLayout = (LinearLayout) bindings[16];
        this.editerFlVideo = (FrameLayout) bindings[6];
        this.editerLayoutPlayer = (FrameLayout) bindings[5];
        this.controlsLayout = (RelativeLayout) bindings[4];
        this.controlsLayout.setTag(null);
        this.frameLeft = (RelativeLayout) bindings[12];
        this.frameLeftIcon = (ImageView) bindings[13];
        this.frameRight = (RelativeLayout) bindings[14];
        this.frameRightIcon = (ImageView) bindings[15];
        this.loadingProgress = (ProgressBar) bindings[19];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clipProgress = (ProgressBar) bindings[2];
        this.clipProgress.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[20];
        this.recyclerView = (RecyclerView) bindings[11];
        this.statusBarPlaceholder = (View) bindings[7];
        this.toastMsg = (TextView) bindings[18];
        this.durationText = (TextView) bindings[3];
        this.durationText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
        boolean variableSet = true;
        // Id 2 is the only variable this layout accepts; any other id returns false so the caller
        // knows it was not set.
        if (2 == variableId) {
            setViewModel((LocalVideoClipVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model without registering its observables; registration happens in the next
     * executeBindings because bit 0x10 is set.
     */
    public void setViewModel(LocalVideoClipVm viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings, so 0 is
        // processing, 1 progressText, 2 generating and 3 progress; the object is cast to the type
        // registered at that index.
        switch (localFieldId) {
            case 0 :
                return onChangeShowFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeLoadingFlag((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeProgress((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeShowFlag(ObservableBoolean ShowFlag, int fieldId) {
        // Only fieldId 0, a change of the observable's value, marks bit 0x1; returning true tells
        // the framework that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoadingFlag(ObservableBoolean LoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgress(ObservableInt Progress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            this.mDirtyFlags = 0;
        }


        // Defaults used when the view model or an observable is null: progress 0, showFlag false
        // and null text.
        int progressInt = 0;
        boolean controlsVisible = false;
        LocalVideoClipVm viewModel = this.viewModel;
        String progress = null;
        boolean showFlag = false;
        // 63 is all six bits; each nested mask adds 0x10 and 0x20 to one observable's bit, for
        // example 49 = 0x1 | 0x10 | 0x20, so a new view model or a full rebind re-reads every
        // observable while a single change re-reads just one.
        if ((dirtyFlags & 63L) != 0) {


            if ((dirtyFlags & 49L) != 0) {

                    ObservableBoolean ShowFlag = null;
                    if (viewModel != null) {
                        ShowFlag = viewModel.getProcessing();
                    }
                    // updateRegistration moves listener slot 0 to the current processing
                    // observable; passing null when the view model is null drops the old
                    // registration.
                    updateRegistration(0, ShowFlag);

                    if (ShowFlag != null) {
                        showFlag = ShowFlag.get();
                    }
            }
            if ((dirtyFlags & 50L) != 0) {

                ObservableField<String> Title = null;
                if (viewModel != null) {
                    Title = viewModel.getProgressText();
                }
                updateRegistration(1, Title);

                if (Title != null) {
                    progress = Title.get();
                }
            }
            if ((dirtyFlags & 52L) != 0) {

                    ObservableBoolean LoadingFlag = viewModel != null ? viewModel.getGenerating() : null;
                    updateRegistration(2, LoadingFlag);

                    // Without a loading flag the controls stay visible.
                    controlsVisible = LoadingFlag != null ? !LoadingFlag.get() : true;
            }
            if ((dirtyFlags & 56L) != 0) {

                ObservableInt Progress = null;
                if (viewModel != null) {
                    Progress = viewModel.getProgress();
                }
                updateRegistration(3, Progress);

                if (Progress != null) {
                    progressInt = Progress.get();
                }
            }
        }

        // Views are written only under the same mask that computed their value, so a default never
        // overwrites a view; for example, generating turning true sets 0x4, 4 & 52 = 4, so
        // controlsLayout gets false, while 4 & 49 = 0 leaves contentLayout untouched.
        if ((dirtyFlags & 52L) != 0) {
            AdapterKt.bindVisibility(this.controlsLayout, controlsVisible);
        }
        if ((dirtyFlags & 56L) != 0) {
            // clipProgress takes the int from getProgress() unchanged; ProgressBar clamps it to
            // its own range.
            this.clipProgress.setProgress(progressInt);
        }
        if ((dirtyFlags & 49L) != 0) {
            AdapterKt.bindVisibility(this.contentLayout, showFlag);
        }
        if ((dirtyFlags & 50L) != 0) {
            // durationText shows the string held by getProgressText(), or nothing when it is null.
            TextViewBindingAdapter.setText(this.durationText, progress);
        }
    }
}
