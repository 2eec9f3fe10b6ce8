package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private SearchActivity open() throws InterruptedException {
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The history list gets its adapter once the hot words have come back.
        waitFor(() -> ((ListView) search.findViewById(R.id.list_search_record)).getAdapter() != null);
        return search;
    }

    private static ListView records(SearchActivity search) {
        ListView list = search.findViewById(R.id.list_search_record);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void typingSuggestsTopicsAndASearchListsMatchesAndIsRemembered() throws Exception {
        final SearchActivity search = open();
        final EditText box = search.findViewById(R.id.input_box);
        box.setText("户");
        final RecyclerView suggestions = search.findViewById(R.id.lv_search_suggest);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 4);

        box.setText("帐篷");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View results = search.findViewById(R.id.searchResultRecyclerView);
        waitFor(() -> results.getVisibility() == View.VISIBLE
                && texts(results, new ArrayList<String>()).contains("三分钟学会打包帐篷"));

        // The word heads the history the next time the screen opens, and its delete icon removes
        // it for good.
        search.finish();
        SearchActivity again = open();
        ListView list = records(again);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("帐篷", ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        again.finish();
        assertEquals(0, records(open()).getAdapter().getCount());
    }

    @Test
    public void aQuestionFoundByItsTitleShowsWithItsAnswer() throws Exception {
        SearchActivity search = open();
        EditText box = search.findViewById(R.id.input_box);
        box.setText("露营");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.searchResultRecyclerView);
        waitFor(() -> texts(results, new ArrayList<String>()).toString().contains("第一次露营需要准备什么？"));
    }
}
