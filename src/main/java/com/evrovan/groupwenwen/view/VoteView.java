/*
 * Renders a question's vote options either as a column of VoteViewTextItem rows (voteType 1) or as
 * a two-column photo grid (voteType 2), showing each option's share of totalUserNum as an integer
 * percent. Call setVoteType and setOnItemClickListener before setData: the type is read only
 * there, and the photo adapter receives the listener when it is built. Options, counts and the
 * current user's picks are all keyed by 1-based option number, while views and arrays use 0-based
 * indexes. In text mode, clicks by guests open the login dialog; other clicks reach the listener
 * with the 0-based position.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.VotePhotoItem;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.DetailVotePhotoAdapter;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoteView extends LinearLayout {

    private NewQuestion question;
    private Context context;
    private List<VoteViewTextItem> textItems;
    /**
     * Denominator for every percentage, taken from the question on each setData.
     */
    private int totalUserNum;
    private OnItemClickListener itemClickListener;
    private RecyclerView photoRecyclerView;
    private DetailVotePhotoAdapter photoAdapter;
    private ArrayList<VotePhotoItem> photoItems;
    /**
     * Vote count per option by 0-based index, rebuilt on each setData.
     */
    private int[] itemVotes;
    private List<String> photoUrls;

    private int voteType = 1;  //1代表文字投票，2代表图片投票

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public VoteView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    public List<String> getVoteItemPics(){
        return photoUrls;
    }

    public void setData(NewQuestion question) {
        this.question = question;
        totalUserNum = this.question.getAllUserNum();
        if (voteType == 1) {
            showTextVotes(this.question.getCurUserVote(), this.question.getViewpoints(), this.question.getVoteStat());
            MobclickAgent.onEvent(context, "txtvote_pv");
        } else if (voteType == 2) {
            showPhotoVotes(this.question.getIsCurUserVote(), this.question.getCurUserVote(), this.question.getViewpoints(), this.question.getVoteStat());
            MobclickAgent.onEvent(context, "picvote_pv");
        }
    }

    private void showTextVotes(List<Integer> curUserVotes, Map<Integer, String> viewpoints, Map<Integer, Integer> voteStat) {
        // Text mode rebuilds every child, so no views from an earlier setData remain.
        removeAllViews();
        textItems = new ArrayList<>();
        int size = viewpoints.size();
        itemVotes = new int[size];
        int[] ids = new int[size];
        // A null or empty voteStat means no counts yet, and every option gets 0. A non-empty one
        // is expected to hold an entry for each key from 1 to size, because its values are unboxed
        // into int.
        boolean hasVoteSuccess = voteStat != null && voteStat.size() > 0;
        for (int i = 0; i < size; i++) {
            int num = hasVoteSuccess ? voteStat.get(i + 1) : 0;
            ids[i] = i + 1;
            this.itemVotes[i] = num;
        }
        int[] percents = computePercents(itemVotes);
        for (int i = 0; i < itemVotes.length; i++) {
            final VoteViewTextItem item = new VoteViewTextItem(context);
            LinearLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = PhoneUtil.dpToPx(context, 6);
            addView(item, itemParams);
            textItems.add(item);
            // Every row enters the voted display state as soon as the user has voted for any
            // option; isVoted then marks which rows were the user's own picks.
            if (curUserVotes != null && curUserVotes.size() > 0) {
                item.setCurUserVoted(true);
            } else {
                item.setCurUserVoted(false);
            }
            // isVoted treats a null curUserVotes as no votes, as the check above allows null.
            item.setTextAndPercent(isVoted(i+1,curUserVotes), viewpoints.get(i+1), percents[i]);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guest check and the listener lookup both happen at click time, so in
                    // text mode the listener can be set after setData.
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(context);
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                            MobclickAgent.onEvent(context,"txtvote_vote_click");
                        }
                    }
                }
            });
        }
    }

    private void showPhotoVotes(int isCurUserVote, List<Integer> curUserVotes, Map<Integer, String> viewpoints, Map<Integer, Integer> voteStat) {
        // Photo mode replaces only its own RecyclerView and leaves any other children in place.
        removeView(photoRecyclerView);
        photoRecyclerView = new RecyclerView(context);
        addView(photoRecyclerView);
        photoItems = new ArrayList<>();
        photoUrls = new ArrayList<>();
        itemVotes = new int[viewpoints.size()];
        boolean hasVoteSuccess = voteStat != null && voteStat.size() > 0;
        for (int i = 0; i < viewpoints.size(); i++) {
            int num = hasVoteSuccess ? voteStat.get(i + 1) : 0;
            itemVotes[i] = num;
        }
        int[] percents = computePercents(itemVotes);
        for (int i = 0; i < viewpoints.size(); i++) {
            VotePhotoItem item = new VotePhotoItem();
            // The suffix is appended the same way for the grid item and for the list returned by
            // getVoteItemPics, so both hold identical strings in option order.
            item.setUrl(viewpoints.get(i + 1) + "/0");
            item.setPercent(percents[i]);
            item.setVoted(isVoted(i+1, curUserVotes));
            photoItems.add(item);

            //记录图片链接
            photoUrls.add(viewpoints.get(i + 1) + "/0");
        }
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));
        photoRecyclerView.addItemDecoration(new PhotoVoteDecoration(PhoneUtil.dpToPx(context, 3)));
        // Cell height is half of the screen width minus 30dp; on a 1080-pixel screen where 30dp is
        // 90px, that gives 495px.
        int photoHeight = (int) ((PhoneUtil.getDisplayWidth(context) - PhoneUtil.dpToPx(context, 30)) / 2.0F);
        photoAdapter = new DetailVotePhotoAdapter(photoItems, photoHeight);
        // Percentages in the grid appear only after the user has voted and only for a logged-in
        // user.
        if (isCurUserVote > 0 && !UserManager.getInstance().isGuest()) {
            photoAdapter.setShowPercent(true);
        } else {
            photoAdapter.setShowPercent(false);
        }
        // The listener is handed over now, so one set after this call does not reach the grid.
        photoAdapter.setOnItemClickListener(itemClickListener);

        photoRecyclerView.setAdapter(photoAdapter);
    }


    private int[] computePercents(int[] itemVotes) {
        int[] percents = new int[itemVotes.length];
        // With no users counted, all percents stay 0, which also avoids dividing by zero. Integer
        // division truncates: 1 of 3 gives 33, so the values need not add up to 100.
        if (totalUserNum > 0) {
            for (int i = 0; i < itemVotes.length; i++) {
                int num = itemVotes[i];
                percents[i] = 100 * num / totalUserNum;
            }
        }
        return percents;
    }

    private static boolean isVoted(int i, List<Integer> curUserVotes) {
        boolean isVoted = false;
        // i is a 1-based option number; a null list counts as no picks.
        for (int j = 0; curUserVotes != null && j < curUserVotes.size(); j++) {
            if (i == curUserVotes.get(j)) {
                isVoted = true;
                break;
            }
        }
        return isVoted;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
