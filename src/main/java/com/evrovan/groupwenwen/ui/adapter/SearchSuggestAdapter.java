/*
 * Lists search suggestions, drawing each name with the query text highlighted. Tapping a
 * suggestion sends its name through EventManager as a suggest-search event. setSuggestData swaps
 * the whole response and redraws it.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.model.distinct.SearchSuggestData;
import com.ralrorex.model.distinct.SearchSuggestItem;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.view.search.HightTextView;

import java.util.ArrayList;

public class SearchSuggestAdapter extends RecyclerView.Adapter {
    private SearchSuggestData suggestData;

    public void setSuggestData(SearchSuggestData suggestData) {
        this.suggestData = suggestData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest, parent, false);
        return new CommonViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        HightTextView textView = (HightTextView) viewHolder.getView(R.id.tv_suggest);
        textView.setText(suggestData.getResult().get(position).getName());
        // The highlight word comes from the same response as the names, so the marks match the
        // list shown.
        textView.setHightWord(suggestData.getQuery());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SearchSuggestItem> result = suggestData.getResult();
                // Checks the bounds again at tap time because the position was captured at bind,
                // and the data may have been replaced since then.
                if (result != null && position >= 0 && position < result.size()) {
                    EventManager.getInstance().sendSuggestSearchEvent(result.get(position).getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data gives no rows; when data is set, its result list must not be null.
        return suggestData == null ? 0 : suggestData.getResult().size();
    }
}
