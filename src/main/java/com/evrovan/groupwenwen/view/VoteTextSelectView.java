/*
 * Holds editable vote option rows inflated from vote_select_item, starting with two empty ones.
 * itemViews and itemTexts are parallel lists kept in the same order, and every add and remove
 * updates both. A row's delete icon removes that row, renumbers the hints of the rows after it and
 * notifies the optional ItemChangeListenner.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.groupwenwen.R;

import java.util.ArrayList;
import java.util.List;

public class VoteTextSelectView extends LinearLayout {

    private Context context;
    private List<View> itemViews = new ArrayList<>();
    private ItemChangeListenner itemChangeListener;
    private List<EmojiconEditText> itemTexts = new ArrayList<>();

    public void setItemChangeListenner(ItemChangeListenner itemChangeListenner) {
        this.itemChangeListener = itemChangeListenner;
    }

    public VoteTextSelectView(Context context) {
        // Like the other constructors, this one runs init, which stores context and creates the
        // two starting rows.
        super(context);
        init(context, null);
    }

    public VoteTextSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoteTextSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        for (int i = 0; i < 2; i++) {
            addEmptyItem();
        }
    }

    public int getCount(){
        return itemViews.size();
    }
    /**
     * Reads itemTexts over the index range of itemViews, which relies on the two lists having the
     * same length.
     */
    public List<String> getVoteTextList(){
        List<String> list = new ArrayList<>();
        for(int i=0;i<itemViews.size();i++){
            list.add(itemTexts.get(i).getText().toString());
        }
        return list;
    }

    /**
     * Replaces all rows with one per string; an empty list leaves no rows, since the two default
     * rows are only added by init.
     */
    public void setDatas(ArrayList<String> data)
    {
        itemViews.clear();
        itemTexts.clear();
        removeAllViews();
        for (String s : data) {
            addItem(s);
        }
    }

    private void addItem(String text) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.vote_select_item, this, false);
        EmojiconEditText editText = (EmojiconEditText) itemView.findViewById(R.id.vote_select_item);
        // The hint number is the 1-based position the row will take, computed from the list size
        // before the row is appended.
        editText.setHint("选项" + (itemViews.size() + 1));
        // Only rows created while fewer than two exist lose their delete icon; the choice is made
        // once at creation and is not revisited after deletions or renumbering.
        if (itemViews.size() < 2) {
            itemView.findViewById(R.id.vote_status_icon).setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        addView(itemView);
        itemViews.add(itemView);
        itemTexts.add(editText);
        // The click handler captures this row's view rather than an index, so it still finds the
        // right row after earlier rows are removed.
        itemView.findViewById(R.id.vote_status_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(itemView);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged();
                }
            }
        });
    }

    public void addEmptyItem() {
        addItem(null);
    }

    private void removeItem(View itemView) {
        // The index is looked up before removal because itemTexts is trimmed by position, not by
        // object.
        int index = itemViews.indexOf(itemView);
        removeView(itemView);
        itemViews.remove(itemView);
        itemTexts.remove(index);
        // Example: with four rows, deleting the second shifts the old third and fourth rows to
        // hints 选项2 and 选项3.
        for (int i = index; i < itemTexts.size(); i++) {
            EmojiconEditText editText = itemTexts.get(i);
            editText.setHint("选项" + (i + 1));
        }
    }


    public interface ItemChangeListenner {
        void onItemChanged();
    }
}
