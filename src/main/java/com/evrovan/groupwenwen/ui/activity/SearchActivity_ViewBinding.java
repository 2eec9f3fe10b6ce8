/*
 * Binds the search screen's ten views into fields of a SearchActivity by looking each one up by id
 * in the given root view, and clears those fields again on unbind. The constructor needs a source
 * view whose tree already holds every id, because each lookup is required. Unbind can succeed only
 * once, since it drops its own target before clearing the fields.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.SearchInputView;
import com.evrovan.groupwenwen.view.search.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted description in its message, if the id is
    // missing from source; the typed form also fails when the view is not of the given class.
    target.inputView = Utils.findRequiredViewAsType(source, R.id.search_input_view, "field 'mSearchInputView'", SearchInputView.class);
    target.inputBox = Utils.findRequiredViewAsType(source, R.id.input_box, "field 'mInputBox'", EditText.class);
    // These four are bound as plain View, so the layout may use any widget type for them.
    target.resultContainer = Utils.findRequiredView(source, R.id.searchResultRecyclerView, "field 'mSearchResultView'");
    target.noNetworkView = Utils.findRequiredView(source, R.id.searchResultNoNetwork, "field 'mNoNetworkView'");
    target.noHistoryView = Utils.findRequiredView(source, R.id.no_history_layout, "field 'mNoSearchHistoryArea'");
    target.searchInfoArea = Utils.findRequiredView(source, R.id.search_info_area, "field 'mSearchInfoArea'");
    target.suggestList = Utils.findRequiredViewAsType(source, R.id.lv_search_suggest, "field 'mSearchSuggestView'", RecyclerView.class);
    target.recordList = Utils.findRequiredViewAsType(source, R.id.list_search_record, "field 'mSearchRecordListView'", ListView.class);
    target.hotSearchArea = Utils.findRequiredViewAsType(source, R.id.ll_hot_search_area, "field 'mHotSearchArea'", LinearLayout.class);
    target.hotContainer = Utils.findRequiredViewAsType(source, R.id.fl_hot_container, "field 'mHotWordContainer'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    // Dropping the references stops the activity from holding on to the old view tree.
    target.inputView = null;
    target.inputBox = null;
    target.resultContainer = null;
    target.noNetworkView = null;
    target.noHistoryView = null;
    target.searchInfoArea = null;
    target.suggestList = null;
    target.recordList = null;
    target.hotSearchArea = null;
    target.hotContainer = null;
  }
}
