/*
 * Binds one comment row to a CommentItemVm and an ItemClickListener: nickname, avatar, content,
 * time and two reference texts come straight from the item, while its praised-number and praised
 * observables drive the like count text, the praise icon and the count colour. Setters and
 * observable callbacks set bits in mDirtyFlags and request a rebind; executeBindings turns the
 * pending bits into view updates, adding local-only bits to pick between alternative values. Three
 * click listeners created once in the constructor route clicks to _internalCallbackOnClick, which
 * reads the current item and listener at click time and calls the view model or the item listener.
 */
package com.evrovan.groupwenwen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.k.adapter.ItemClickListener;
import com.evrovan.groupwenwen.k.ext.AdapterKt;
import com.evrovan.groupwenwen.k.vm.CommentItemVm;

public class QmvCommentItemLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only comment_content_rl is looked up by id, into slot 10; slots 0 to 9 are tagged views,
     * each cleared with setTag(null) in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.comment_content_rl, 10);
    }

    private final RelativeLayout itemLayout;
    public final ImageView avatarImage;
    public final TextView commentNickname;
    public final RelativeLayout commentContent;
    public final RelativeLayout replyLayout;
    public final TextView timeText;
    public final TextView contentText;
    public final TextView praiseCount;
    public final ImageView praiseIcon;
    public final TextView ageText;
    public final TextView replyCount;
    private final View.OnClickListener replyClickListener;
    private final View.OnClickListener contentClickListener;
    private final View.OnClickListener praiseClickListener;
    private CommentItemVm commentItem;
    private ItemClickListener itemClickListener;
    /**
     * Bits: 0x1 praised number changed, 0x2 praised changed, 0x4 comment item set, 0x8 click
     * listener set, 0x10 full rebind; 0x20 to 0x400 exist only in executeBindings' local copy.
     * Starts at -1 until the constructor's invalidateAll leaves only 0x10.
     */
    private long mDirtyFlags = -1;

    public QmvCommentItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable fields are tracked: local id 0 for getPraisedNumber() and 1 for
        // getPraised(), as used in updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.commentContent = (RelativeLayout) bindings[10];
        this.commentNickname = (TextView) bindings[5];
        this.commentNickname.setTag(null);
        this.replyLayout = (RelativeLayout) bindings[6];
        this.replyLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.praiseIcon = (ImageView) bindings[3];
        this.praiseIcon.setTag(null);
        this.praiseCount = (TextView) bindings[4];
        this.praiseCount.setTag(null);
        this.contentText = (TextView) bindings[8];
        this.contentText.setTag(null);
        this.timeText = (TextView) bindings[9];
        this.timeText.setTag(null);
        this.replyCount = (TextView) bindings[7];
        this.replyCount.setTag(null);
        this.ageText = (TextView) bindings[2];
        this.ageText.setTag(null);
        setRootTag(root);
        // The ints are source ids passed back to _internalCallbackOnClick: 1 for the row, 2 for
        // the avatar and 3 for the praise icon. They are built before invalidateAll so the first
        // executeBindings can attach them.
        this.replyClickListener = new OnClickListener(this, 2);
        this.contentClickListener = new OnClickListener(this, 1);
        this.praiseClickListener = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // Id 2 sets the comment item and id 1 the click listener; any other id is reported as not
        // set.
        if (2 == variableId) {
            setCommentItem((com.evrovan.groupwenwen.k.vm.CommentItemVm) variable);
        }
        else if (1 == variableId) {
            setItemClickListener((com.evrovan.groupwenwen.k.adapter.ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommentItem(CommentItemVm commentItem) {
        this.commentItem = commentItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is part of no mask in executeBindings, because the listener is read only when a row
     * click fires; the rebind it requests therefore updates no view for this change alone.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the updateRegistration index: 0 is the praised-number field and 1
        // the praised flag; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeLikeCount((ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeLiked((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLikeCount(ObservableField<java.lang.Integer> LikeCount, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks bit 0x1, so the count text is
        // recomputed on the next pass.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLiked(ObservableBoolean Liked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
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

        String commentText = null;
        boolean noReplyCount = false;
        CommentItemVm commentItem = this.commentItem;
        ItemClickListener itemClickListener = this.itemClickListener;
        String commentTime = null;
        int praiseCountColor = 0;
        Integer likeCount = null;
        String avatarUrl = null;
        Drawable likedDrawable = null;
        String nickname = null;
        boolean likeCountIsZero = false;
        String replyCountText = null;
        String ageTextValue;
        // Mask 23 joins the item, both observable bits and the full-rebind bit; the nested masks
        // split it: 20 for plain item texts, 21 for the count and 22 for the praised state, each
        // including 0x4 and 0x10.
        if ((dirtyFlags & 23L) != 0) {
            if ((dirtyFlags & 20L) != 0) {
                if (commentItem != null) {
                    commentText = commentItem.getContent();
                    commentTime = commentItem.getTime();
                    avatarUrl = commentItem.getPortraitUrl();
                    nickname = commentItem.getNickName();
                    replyCountText = commentItem.getReferNickName();
                    ageTextValue = commentItem.getReferContent();
                } else {
                    ageTextValue = null;
                }
                // noReplyCount is true when getReferNickName() returns null, which also holds when
                // the item itself is null; it is handed to bindVisibility for replyLayout.
                noReplyCount = replyCountText == null;
            } else {
                ageTextValue = null;
            }
            if ((dirtyFlags & 21L) != 0) {
                ObservableField<Integer> LikeCount = null;
                if (commentItem != null) {
                    LikeCount = commentItem.getPraisedNumber();
                }
                // Registering slot 0 here, even with null, keeps the listener on the current
                // item's count and drops any listener from a previous item.
                updateRegistration(0, LikeCount);

                if (LikeCount != null) {
                    likeCount = LikeCount.get();
                }
                // safeUnbox turns a null Integer into 0, so a missing count is treated as zero.
                likeCountIsZero = ViewDataBinding.safeUnbox(likeCount) == 0;
                // 0x400 selects the placeholder text, 0x200 the numeric like count.
                if ((dirtyFlags & 21L) != 0) {
                    if (likeCountIsZero) {
                        dirtyFlags |= 1024L;
                    }
                    else {
                        dirtyFlags |= 512L;
                    }
                }
            }
            if ((dirtyFlags & 22L) != 0) {
                ObservableBoolean Liked = null;
                if (commentItem != null) {
                    Liked = commentItem.getPraised();
                }
                updateRegistration(1, Liked);

                boolean liked = false;
                if (Liked != null) {
                    liked = Liked.get();
                }
                if ((dirtyFlags & 22L) != 0) {
                    if (liked) {
                        dirtyFlags |= 64L;
                        dirtyFlags |= 256L;
                    }
                    else {
                        dirtyFlags |= 32L;
                        dirtyFlags |= 128L;
                    }
                }
                // Liked picks qmv_praisecount_color1 and the qmv_praised drawable, while not liked
                // picks color2 and qmv_praise; both are read from the target view's resources.
                praiseCountColor = liked ? getColorFromResource(this.praiseCount, R.color.qmv_praisecount_color1) : getColorFromResource(this.praiseCount, R.color.qmv_praisecount_color2);
                likedDrawable = liked ? getDrawableFromResource(this.praiseIcon, R.drawable.qmv_praised) : getDrawableFromResource(this.praiseIcon, R.drawable.qmv_praise);
            }
        } else {
            // Reached when only bit 0x8 is pending; the null texts are never written, since every
            // write below needs one of the other bits.
            ageTextValue = null;
            replyCountText = null;
        }
        // Example: a count of 5 sets bit 512, giving "5"; a count of 0 or null sets bit 1024, and
        // the block below replaces the text with the novalue string.
        String praiseCountText = (dirtyFlags & 512L) != 0 && likeCount != null ? likeCount.toString() : null;
        if ((dirtyFlags & 21L) != 0) {
            if (likeCountIsZero) {
                praiseCountText = this.praiseCount.getResources().getString(R.string.novalue);
            }
        } else {
            praiseCountText = null;
        }

        if ((dirtyFlags & 20L) != 0) {
            TextViewBindingAdapter.setText(this.commentNickname, nickname);
            AdapterKt.bindVisibility(this.replyLayout, noReplyCount);
            AdapterKt.bindImageUrl(this.avatarImage, avatarUrl, getDrawableFromResource(this.avatarImage, R.drawable.icon_default_head3));
            TextViewBindingAdapter.setText(this.contentText, commentText);
            TextViewBindingAdapter.setText(this.timeText, commentTime);
            TextViewBindingAdapter.setText(this.replyCount, replyCountText);
            TextViewBindingAdapter.setText(this.ageText, ageTextValue);
        }
        // Listeners are attached only on a full rebind (bit 0x10), which the constructor always
        // requests; later item or listener changes leave them in place.
        if ((dirtyFlags & 16L) != 0) {

                this.avatarImage.setOnClickListener(this.replyClickListener);
                this.itemLayout.setOnClickListener(this.contentClickListener);
                this.praiseIcon.setOnClickListener(this.praiseClickListener);
        }
        if ((dirtyFlags & 22L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(this.praiseIcon, likedDrawable);
                this.praiseCount.setTextColor(praiseCountColor);
        }
        if ((dirtyFlags & 21L) != 0) {

                TextViewBindingAdapter.setText(this.praiseCount, praiseCountText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Fields are read at click time, so a click uses the latest item and listener set, not
        // those of the last rebind.
        CommentItemVm commentItem = this.commentItem;
        boolean commentItemboolean = false;
        ItemClickListener itemClickListener = null;
        ItemClickListener itemClickListener1 = this.itemClickListener;
        switch(sourceId) {
                        // Avatar click: opens the user page of the current item when one is set;
                        // with no item the click does nothing.
                        case 2: {
                            CommentItemVm commentItem2 = this.commentItem;


                            commentItemboolean = (commentItem2) != (null);
                            if (commentItemboolean) {
                                commentItem2.openUserPage();
                            }
                            return;
                        }
                        // Row click: hands the item, which may be null, to the listener when a
                        // listener is set.
                        case 1: {


                            commentItemboolean = (itemClickListener1) != (null);
                            if (commentItemboolean) {

                                itemClickListener = this.itemClickListener;


                                itemClickListener.onItemClick(commentItem);
                            }
                            return;
                        }
                        // Praise icon click: calls praise() on the current item; any change to the
                        // icon and count reaches the views through the praised and praised-number
                        // callbacks, not here.
                        case 3: {
                            CommentItemVm commentItem1 = this.commentItem;


                            commentItemboolean = (commentItem1) != (null);
                            if (commentItemboolean) {


                                commentItem1.praise();
                            }
                            return;
                        }
        }
    }
}
