/*
 * Shows stored search keywords in a list, with a delete control on each item and a clear-all
 * button. The list is loaded once at construction from the cache entry "search_record", a JSON
 * object whose "data" array holds the strings, and trimmed to 20. The adapter reads the shared
 * records field, so setData, deletions and clearing all show after notifyDataSetChanged. Deletions
 * rewrite the cache in the same JSON shape; clearing writes an empty string, which parses back to
 * an empty list.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrorex.util.ColorUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页-搜索历史，搜索时为-搜索建议
 */
public class SearchRecordView extends ScrollView {

    private List<String> records = new ArrayList<String>();
    private Context context;
    private ListView recordListView;
    private TextView clearButton;
    private SearchRecordAdapter adapter;
    private View recordLayout;

    public SearchRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        //搜索记录
        LayoutInflater.from(context).inflate(R.layout.layout_search_record, this, true);
        recordLayout = findViewById(R.id.lay_record);
        records = parseRecords(CacheManager.getInstance(getContext()).get("search_record"));
        if (records == null)
            records = new ArrayList<String>();

        // Copies the sublist so later edits work on an independent list of the first 20 entries.
        if (records.size() > 20)
            records = new ArrayList<String>(records.subList(0, 20));

        clearButton = (TextView) findViewById(R.id.btn_clear_search_record);
        // During construction the view has no parent yet, so getRootView is this view and the
        // lookup searches the layout just inflated.
        recordListView = (ListView) getRootView().findViewById(R.id.list_search_record);
        adapter = new SearchRecordAdapter();
        recordListView.setAdapter(adapter);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecords();
            }
        });
    }

    /**
     * Returns an empty list for an empty or missing value. On malformed JSON it logs and returns
     * the entries parsed before the failure. It never returns null.
     */
    private List<String> parseRecords(String isgcache) {
        List<String> slist = new ArrayList<String>();
        if (!TextUtils.isEmpty(isgcache)) {
            try {
                JSONObject allFans = new JSONObject(isgcache);
                JSONArray fans = allFans.getJSONArray("data");
                for (int i = 0; i < fans.length(); i++) {
                    String elist = fans.getString(i);
                    slist.add(elist);
                }
            } catch (Exception ev) {
                Log.e("SearchRecordView", "parseSearchRecrodHistory: ", ev);
            }
        }
        return slist;
    }

    public ListView getRecordListView() {
        return recordListView;
    }

//    把记录里面所有的东西清除掉

    private void clearRecords() {
        records.clear();
        adapter.notifyDataSetChanged();

        clearCache(context, "search_record");
    }

    private void clearCache(Context context, String group_record_cache) {
        // parseRecords treats an empty string as no data on the next load.
        CacheManager.getInstance(getContext()).put(group_record_cache, "");
        return;
    }

    /**
     * Replaces the displayed list without saving it to the cache, and later deletes edit this list
     * directly. The list must not be null, since getCount calls size().
     */
    public void setData(List<String> keywords) {
        records = keywords;
        adapter.notifyDataSetChanged();
    }
//    以json格式保存到缓存

    private void saveRecords(Context mContext, String group_record_cache, List<String> slist) {

        // Writes the {"data": [...]} shape that parseRecords reads back.
        JSONObject allFans = new JSONObject();
        JSONArray arrayFans = new JSONArray(slist);
        try {
            allFans.put("data", arrayFans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CacheManager.getInstance(getContext()).put(group_record_cache, allFans.toString());
    }

    public List<String> getRecordListData() {
        return records;
    }

    class SearchRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Also shows or hides the record section and restyles the clear button, so each
            // notifyDataSetChanged keeps them in step with the count.
            int count = records.size();
            if (count > 0) {
                recordLayout.setVisibility(View.VISIBLE);
                clearButton.setText(context.getResources().getString(R.string.search_clear_record));
                ColorUtil.setBackgroundColor(clearButton, R.drawable.shape_bg_clear_search_record);
            } else {
                recordLayout.setVisibility(View.GONE);
                clearButton.setBackgroundColor(ColorUtil.getColor(context,
                        R.color.transparent));
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.layout_search_record_listitem, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.text.setText(records.get(position));

            // The listener is set on every bind, so a recycled row deletes its current position
            // rather than the one it was first built for.
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Guards against a position that no longer exists, such as after a clear or
                    // after setData supplies a shorter list.
                    if (records == null || records.size() <= position) {
                        return;
                    }
                    records.remove(position);

                    // The cache gets a reversed copy while the screen keeps the list order.
                    // Example: with records a, b, c and b deleted, the screen shows a, c and the
                    // cache stores {"data":["c","a"]}.
                    List<String> slist = new ArrayList<String>();
                    slist.addAll(records);
                    Collections.reverse(slist);

                    notifyDataSetChanged();
                    saveRecords(context, "search_record", slist);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView deleteButton;
        }
    }
}
