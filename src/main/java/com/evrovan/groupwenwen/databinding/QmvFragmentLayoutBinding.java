/*
 * Connects a layout of 35 views to one QmvItemVm. The constructor finds the views through
 * mapBindings. A call to setVm, or a change in one of four observable vm fields, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock, re-reads only the vm values whose bits are set, and writes them into the text views, the
 * avatar and the like icon and color. Clicks on the avatar, the content text and the like icon,
 * and load-more events from the comment list, return through the two _internalCallback methods,
 * which forward to the vm held at that moment and do nothing while it is null.
 */
package com.evrovan.groupwenwen.databinding;

import android.view.View;

/**
 * Implementing both generated listener interfaces lets the four callback objects built in the
 * constructor call back into this instance, each passing the index it was created with.
 */
public class QmvFragmentLayoutBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.LoadMoreListener.Listener, android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views without binding expressions to their slots in the mapBindings array, here
     * slots 10 to 34; slot 0 is the root and slots 1 to 9 are the bound views, which are found by
     * their tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.player_rl, 10);
        sViewsWithIds.put(com.evrovan.luedong.R.id.player_view, 11);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.play_top_shade, 12);
        sViewsWithIds.put(com.evrovan.luedong.R.id.imageview, 13);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.play_bottom_shade, 14);
        sViewsWithIds.put(com.evrovan.luedong.R.id.play_iv, 15);
        sViewsWithIds.put(com.evrovan.luedong.R.id.progressBar, 16);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.close_iv, 17);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.question_rl, 18);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.qicon_iv, 19);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.userNameRl, 20);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.genda_entry, 21);
        sViewsWithIds.put(com.evrovan.luedong.R.id.followIv, 22);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.share_ll, 23);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.share_iv, 24);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.share_tv, 25);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.comment_ll, 26);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.comment_iv, 27);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.like_ll, 28);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.bottom_sheet, 29);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.commentList_close_iv, 30);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.bottom_input_rl, 31);
        sViewsWithIds.put(com.evrovan.groupwenwen.R.id.input_tv, 32);
        sViewsWithIds.put(com.evrovan.luedong.R.id.empty_data, 33);
        sViewsWithIds.put(com.evrovan.luedong.R.id.comment_progressBar, 34);
    }
    // views
    public final android.widget.TextView commentCountText;
    public final android.widget.ImageView commentIcon;
    public final android.widget.ImageView commentListCloseButton;
    public final android.widget.LinearLayout commentLayout;
    public final android.widget.ProgressBar commentProgress;
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    public final android.widget.TextView commentText;
    public final android.support.v7.widget.RecyclerView commentList;
    public final android.widget.TextView contentText;
    public final android.widget.ImageView playIcon;
    public final android.widget.TextView praiseCountText;
    public final android.widget.TextView emptyDataText;
    public final android.widget.ImageView shareIcon;
    public final android.widget.LinearLayout shareLayout;
    public final android.widget.ImageView gendaEntry;
    public final android.widget.TextView shareText;
    public final android.widget.ProgressBar playProgress;
    public final android.widget.ImageView closeButton;
    public final android.widget.ImageView coverImage;
    public final android.widget.ImageView qIcon;
    public final android.widget.RelativeLayout bottomSheet;
    public final android.widget.RelativeLayout bottomInputLayout;
    public final android.widget.RelativeLayout questionLayout;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView inputText;
    public final com.google.android.exoplayer2.ui.PlayerView playerView;
    public final android.widget.RelativeLayout playerLayout;
    public final android.widget.ImageView followIcon;
    public final android.widget.ImageView topShade;
    public final android.widget.ImageView bottomShade;
    public final android.widget.ImageView loveIcon;
    public final android.widget.LinearLayout likeLayout;
    public final android.widget.RelativeLayout userNameLayout;
    public final android.widget.ImageView avatarIcon;
    public final android.widget.TextView nicknameText;
    // variables
    private com.evrovan.groupwenwen.k.vm.QmvItemVm mVm;
    /**
     * Holds the load-more listener last passed to bindLoadMore, so the next full rebind hands over
     * both the old and the new listener; it is null before the first bind.
     */
    private com.evrovan.groupwenwen.k.ext.LoadMoreListener mboundLoadMoreListener;
    /**
     * The four callback fields are created once in the constructor and never replaced, which is
     * why they only need attaching to views on a full rebind.
     */
    private final com.evrovan.groupwenwen.k.ext.LoadMoreListener loadMoreCallback;
    private final android.view.View.OnClickListener contentClickCallback;
    private final android.view.View.OnClickListener avatarClickCallback;
    private final android.view.View.OnClickListener loveClickCallback;
    // dirty flags: 0x1-0x8 observed vm fields, 0x10 vm, 0x20 invalidate all
    private long mDirtyFlags = -1L;

    public QmvFragmentLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots, matching the local field ids 0 to 3 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // Requests 35 slots: 0 for the root, 1 to 9 for views found by their binding tags, 10 to
        // 34 for the ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        this.commentCountText = (android.widget.TextView) bindings[5];
        // Each tagged view is located through its binding tag, and the tag is cleared once the
        // view has been resolved.
        this.commentCountText.setTag(null);
        this.commentIcon = (android.widget.ImageView) bindings[27];
        this.commentListCloseButton = (android.widget.ImageView) bindings[30];
        this.commentLayout = (android.widget.LinearLayout) bindings[26];
        this.commentProgress = (android.widget.ProgressBar) bindings[34];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentText = (android.widget.TextView) bindings[8];
        this.commentText.setTag(null);
        this.commentList = (android.support.v7.widget.RecyclerView) bindings[9];
        this.commentList.setTag(null);
        this.contentText = (android.widget.TextView) bindings[4];
        this.contentText.setTag(null);
        this.playIcon = (android.widget.ImageView) bindings[15];
        this.praiseCountText = (android.widget.TextView) bindings[7];
        this.praiseCountText.setTag(null);
        this.emptyDataText = (android.widget.TextView) bindings[33];
        this.shareIcon = (android.widget.ImageView) bindings[24];
        this.shareLayout = (android.widget.LinearLayout) bindings[23];
        this.gendaEntry = (android.widget.ImageView) bindings[21];
        this.shareText = (android.widget.TextView) bindings[25];
        this.playProgress = (android.widget.ProgressBar) bindings[16];
        this.closeButton = (android.widget.ImageView) bindings[17];
        this.coverImage = (android.widget.ImageView) bindings[13];
        this.qIcon = (android.widget.ImageView) bindings[19];
        this.bottomSheet = (android.widget.RelativeLayout) bindings[29];
        this.bottomInputLayout = (android.widget.RelativeLayout) bindings[31];
        this.questionLayout = (android.widget.RelativeLayout) bindings[18];
        this.subtitleText = (android.widget.TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.inputText = (android.widget.TextView) bindings[32];
        this.playerView = (com.google.android.exoplayer2.ui.PlayerView) bindings[11];
        this.playerLayout = (android.widget.RelativeLayout) bindings[10];
        this.followIcon = (android.widget.ImageView) bindings[22];
        this.topShade = (android.widget.ImageView) bindings[12];
        this.bottomShade = (android.widget.ImageView) bindings[14];
        this.loveIcon = (android.widget.ImageView) bindings[6];
        this.loveIcon.setTag(null);
        this.likeLayout = (android.widget.LinearLayout) bindings[28];
        this.userNameLayout = (android.widget.RelativeLayout) bindings[20];
        this.avatarIcon = (android.widget.ImageView) bindings[3];
        this.avatarIcon.setTag(null);
        this.nicknameText = (android.widget.TextView) bindings[1];
        this.nicknameText.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        loadMoreCallback = new android.databinding.generated.callback.LoadMoreListener(this, 4);
        contentClickCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        avatarClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        loveClickCallback = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Marks only 0x20, so the first executeBindings reads every vm value and attaches every
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x20 lies inside the 0x3f, 0x30, 0x32, 0x35, 0x38 and
                // 0x20 masks, and the count branch then adds 0x40 or 0x1000 for the comment-text
                // block, so this one bit refreshes every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the 0x20 from invalidateAll, means executeBindings has
            // not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id leaves mVm untouched and returns false so
        // the caller knows this layout has no such variable.
        if (2 == variableId) {
            setVm((com.evrovan.groupwenwen.k.vm.QmvItemVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A new vm sets 0x10, which lies in the masks of the plain getters and of all four
     * observables, so the next bind re-reads everything from it and moves each observation slot
     * onto the new vm's fields.
     */
    public void setVm(com.evrovan.groupwenwen.k.vm.QmvItemVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that property 2, the same id that setVariable
        // accepts, has changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId is the slot given to updateRegistration: 0 comment-count text, 1
        // praised count, 2 comment count, 3 praised flag. Returning true makes the base class
        // schedule a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCommentText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmPraiseText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmCommentCount((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmLiked((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCommentText(android.databinding.ObservableField<java.lang.String> VmCommentText, int fieldId) {
        // Only field id 0 marks bit 0x1; any other id returns false and schedules nothing. The
        // three handlers below follow the same rule for bits 0x2, 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPraiseText(android.databinding.ObservableField<java.lang.String> VmPraiseText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCommentCount(android.databinding.ObservableField<java.lang.Integer> VmCommentCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLiked(android.databinding.ObservableBoolean VmLiked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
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
            // Copying and zeroing the flags under the lock means a change that arrives during this
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local Field Declarations
        java.lang.String commentCountTextStringValue = null;
        java.lang.String commentTextVmCommentCountgtGetVmCommentCount1 = null;
        android.databinding.ObservableField<java.lang.String> VmCommentText = null;
        java.lang.String VmTitle = null;
        java.lang.String VmIAvatar = null;
        java.lang.String VmNickname = null;
        java.lang.String VmPraiseTextGet = null;
        java.lang.String VmQuestionTitle = null;
        android.graphics.drawable.Drawable avatarIconRoot3 = null;
        android.databinding.ObservableField<java.lang.String> VmPraiseText = null;
        android.databinding.ObservableField<java.lang.Integer> VmCommentCount = null;
        int VmCommentCountInt0 = 0;
        com.evrovan.groupwenwen.k.vm.QmvItemVm vm = mVm;
        boolean vmCommentCountGetBooleanFalse = false;
        android.databinding.ObservableBoolean vmLiked = null;
        android.graphics.drawable.Drawable vmLiked1CommentIconRoot = null;
        boolean vmLiked1 = false;
        int vmLiked1PraiseTextAndroidColorColorA = 0;

        // 0x3f covers every bit that can arrive from outside; bits 0x40 and above are added below
        // only to this local copy, to record which side of a condition was taken.
        if ((dirtyFlags & 0x3fL) != 0) {
            // These plain getters are re-read only when the vm is replaced or on a full rebind,
            // never on an observable change; with a null vm the locals stay null.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (vm != null) {
                        VmTitle = vm.getNickName();
                        VmIAvatar = vm.getPortraitUrl();
                        VmNickname = vm.getSimpleContent();
                        VmQuestionTitle = vm.getQuestionTitle();
                    }
            }
            // The registration is refreshed on every pass through here, so slot 1 follows the
            // current vm's field and holds nothing when vm is null.
            if ((dirtyFlags & 0x32L) != 0) {
                        VmPraiseText = vm != null ? vm.getPraisedCount() : null;
                updateRegistration(1, VmPraiseText);
                        VmPraiseTextGet = VmPraiseText != null ? VmPraiseText.get() : null;
            }
            // 0x35 includes the comment-text bit 0x1, so a change of that text also re-reads the
            // count and re-chooses the branch.
            if ((dirtyFlags & 0x35L) != 0) {
                        VmCommentCount = vm != null ? vm.getCommentCount() : null;
                updateRegistration(2, VmCommentCount);
                        // safeUnbox turns a null count, from a missing vm or an empty field, into
                        // 0, so a missing count is treated as no comments.
                        VmCommentCountInt0 = android.databinding.ViewDataBinding.safeUnbox(VmCommentCount != null ? VmCommentCount.get() : null);
                        // true when there are no comments
                        vmCommentCountGetBooleanFalse = (VmCommentCountInt0) == (0);
                    // The branch bits choose the strings set further down: a count of 0 sets 0x80
                    // and 0x2000, while a count of 3 sets 0x40 and 0x1000, and 0x1000 opens the
                    // comment-text block.
                    if((dirtyFlags & 0x35L) != 0) {
                        if(vmCommentCountGetBooleanFalse) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x1000L;
                        }
                    }
            }
            // Without a vm or field the praised flag is false, which selects the white color and
            // the ic_qmv_love drawable.
            if ((dirtyFlags & 0x38L) != 0) {
                        vmLiked = vm != null ? vm.getPraised() : null;
                updateRegistration(3, vmLiked);
                        vmLiked1 = vmLiked != null ? vmLiked.get() : false;
                    if((dirtyFlags & 0x38L) != 0) {
                        if(vmLiked1) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                    }


                    // The color and drawable are resolved inside this branch, so resources are
                    // loaded only when the praised state may have changed.
                    vmLiked1PraiseTextAndroidColorColorA = vmLiked1 ? getColorFromResource(praiseCountText, com.evrovan.groupwenwen.R.color.qmv_praisecount_color1) : getColorFromResource(praiseCountText, com.evrovan.groupwenwen.R.color.white);
                    vmLiked1CommentIconRoot = vmLiked1 ? getDrawableFromResource(loveIcon, com.evrovan.groupwenwen.R.drawable.ic_qmv_loved) : getDrawableFromResource(loveIcon, com.evrovan.groupwenwen.R.drawable.ic_qmv_love);
            }
        }
        // comment text is only read when there are comments
        if ((dirtyFlags & 0x1040L) != 0) {
                // With a count of 3 both bits 0x40 and 0x1000 are set: commentCountText receives
                // the field's raw text, and commentText receives R.string.pinglun with that text
                // as its format argument.
                VmCommentText = vm != null ? vm.getCommentCountText() : null;
            updateRegistration(0, VmCommentText);
                commentCountTextStringValue = VmCommentText != null ? VmCommentText.get() : null;

                if((dirtyFlags & 0x1000L) != 0) {
                        commentTextVmCommentCountgtGetVmCommentCount1 = commentText.getResources().getString(com.evrovan.groupwenwen.R.string.pinglun, commentCountTextStringValue);
                }
        }
        if ((dirtyFlags & 0x35L) != 0) {



                // With a count of 0 the block above has not run, so both views get fixed strings
                // instead, pinglun_zero and pinglun_no.
                if(vmCommentCountGetBooleanFalse) {
                        commentCountTextStringValue = commentCountText.getResources().getString(com.evrovan.groupwenwen.R.string.pinglun_zero);
                }
                if(vmCommentCountGetBooleanFalse) {
                        commentTextVmCommentCountgtGetVmCommentCount1 = commentText.getResources().getString(com.evrovan.groupwenwen.R.string.pinglun_no);
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, VmTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, VmQuestionTitle);
            // icon_default_head3 is passed to bindImageUrl along with the portrait URL, as the
            // default drawable for the avatar.
            avatarIconRoot3 = getDrawableFromResource(avatarIcon, com.evrovan.groupwenwen.R.drawable.icon_default_head3);

            com.evrovan.groupwenwen.k.ext.AdapterKt.bindImageUrl(this.avatarIcon, VmIAvatar, avatarIconRoot3);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, VmNickname);
        }
        // Both comment views are written under the same mask that computed their strings, so a
        // change in either the count or the comment text refreshes both.
        if ((dirtyFlags & 0x35L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentCountText, commentCountTextStringValue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentText, commentTextVmCommentCountgtGetVmCommentCount1);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.praiseCountText, VmPraiseTextGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.praiseCountText.setTextColor(vmLiked1PraiseTextAndroidColorColorA);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.loveIcon, vmLiked1CommentIconRoot);
        }
        // Listeners are attached only on a full rebind, because the callback objects never change
        // and read mVm at click time; a new vm needs no re-attachment.
        if ((dirtyFlags & 0x20L) != 0) {

            this.loveIcon.setOnClickListener(loveClickCallback);
            com.evrovan.groupwenwen.k.ext.AdapterKt.bindLoadMore(this.commentList, mboundLoadMoreListener, loadMoreCallback);
            this.avatarIcon.setOnClickListener(avatarClickCallback);
            this.contentText.setOnClickListener(contentClickCallback);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Recorded after the call so the next full rebind passes this listener to bindLoadMore
            // as the old one.
            mboundLoadMoreListener = loadMoreCallback;
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnLoadMore(int index, int vmFilterTypeValue, int vmFilteredVideoCountGet, android.support.v7.widget.RecyclerView recyclerView) {
        com.evrovan.groupwenwen.k.vm.QmvItemVm vm = mVm;
        boolean vmJavaLangObjectNull1 = (vm) != (null);
        if (vmJavaLangObjectNull1) {
            vm.loadMore(vmFilterTypeValue, vmFilteredVideoCountGet, recyclerView);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int index, android.view.View view) {
        // Indices 1 and 2 (avatar and content text) both open the author page, and 3 (like icon)
        // calls praiseAnswer. mVm is read at click time, so a null vm makes the click do nothing,
        // and an unknown index matches no case.
        switch(index) {
            case 2: {
                com.evrovan.groupwenwen.k.vm.QmvItemVm vm1 = mVm;
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm1) != (null);
                if (vmJavaLangObjectNull) {


                    vm1.openAuthorPage();
                }
                break;
            }
            case 3: {
                com.evrovan.groupwenwen.k.vm.QmvItemVm vm2 = mVm;
                boolean vmJavaLangObjectNull2 = false;



                vmJavaLangObjectNull2 = (vm2) != (null);
                if (vmJavaLangObjectNull2) {


                    vm2.praiseAnswer();
                }
                break;
            }
            case 1: {
                com.evrovan.groupwenwen.k.vm.QmvItemVm vm3 = mVm;
                boolean vmJavaLangObjectNull3 = false;



                vmJavaLangObjectNull3 = (vm3) != (null);
                if (vmJavaLangObjectNull3) {


                    vm3.openAuthorPage();
                }
                break;
            }
        }
    }
}
