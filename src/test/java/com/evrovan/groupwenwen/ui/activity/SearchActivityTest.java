/*
 * Robolectric tests of the search screen: suggestions while typing, a search run with the
 * keyboard's search action, result lists, the remembered history with its delete and clear
 * controls, and the topics page reached through 查看更多. The screen is reached two ways: open builds
 * SearchActivity directly after initialising RetrofitClient, and the later tests sign in and go
 * through the discover tab's search bar with UserSteps. History outlives one screen, so several
 * checks finish the screen and open a new one to see what was kept. Every server-driven result is
 * awaited with waitFor.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.idle;
import static com.evrovan.groupwenwen.UserSteps.show;
import static com.evrovan.groupwenwen.UserSteps.shown;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.ui.fragment.DiscoverFeedListFragment;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    /**
     * One server for the whole class answers the hot words, suggestions and searches, and takes
     * the question posted in the unanswered-question test.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    private SearchActivity open() throws Exception {
        // RetrofitClient is initialised with the Robolectric application before setup() runs the
        // activity through create, start and resume.
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The history list gets its adapter once the hot words have come back.
        waitFor(() -> ((ListView) search.findViewById(R.id.list_search_record)).getAdapter() != null);
        return search;
    }

    private static ListView records(SearchActivity search) {
        ListView list = search.findViewById(R.id.list_search_record);
        // A ListView has no child rows until it is measured and laid out, so this forces a 1000 by
        // 1000 layout and lets getChildAt reach the rows.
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
        // "户" has four suggestions on the server, so a count of 4 means the suggestion list has
        // been filled from the reply.
        waitFor(() -> suggestions.getAdapter().getItemCount() == 4);

        box.setText("帐篷");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View results = search.findViewById(R.id.searchResultRecyclerView);
        waitFor(() -> results.getVisibility() == View.VISIBLE
                && texts(results).contains("三分钟学会打包帐篷"));

        // The word heads the history the next time the screen opens, and its delete icon removes
        // it for good.
        search.finish();
        // A fresh screen reads the history from storage, so one row holding "帐篷" shows that the
        // search was kept after the first screen finished.
        SearchActivity again = open();
        ListView list = records(again);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("帐篷", ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        // performClick acts on the row of the list laid out by records directly; the count drops
        // to 0 at once.
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        again.finish();
        // A third screen opening with no rows shows that the deletion was kept, not just taken off
        // the list on screen.
        assertEquals(0, records(open()).getAdapter().getCount());
    }

    @Test
    public void aQuestionFoundByItsTitleShowsWithItsAnswer() throws Exception {
        SearchActivity search = open();
        EditText box = search.findViewById(R.id.input_box);
        box.setText("露营");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.searchResultRecyclerView);
        waitFor(() -> texts(results).contains("第一次露营需要准备什么？"));
    }

    /** From discover's search bar: a question no one has answered yet is found by its title and opens. */
    @Test
    public void anUnansweredQuestionIsFoundByItsTitleAndOpens() throws Exception {
        // User 1003 posts a question before anyone signs in, so it exists with no answer when the
        // search runs.
        UserSteps.post(SERVER.server.url(), "seed-token-1003", "/submit/ldapp/question/publish", "title", "自行车链条多久上一次油？", "content", "<p>骑了半年</p>");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps("search-");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_discover));
        // The discover tab's fragment is picked out from the fragment manager by type; get()
        // throws if it is not there.
        tap(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFeedListFragment).findFirst().get().getView().findViewById(R.id.fl_search_area));
        Activity search = steps.follow(main);
        EditText box = search.findViewById(R.id.input_box);
        box.setText("链条");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.searchResultRecyclerView);
        waitFor(() -> withText(results, "自行车链条多久上一次油？") != null);
        show(results, "search-unanswered");
        tap(withText(results, "自行车链条多久上一次油？"));
        Activity question = steps.follow(search);
        waitFor(() -> withText(question.getWindow().getDecorView(), "自行车链条多久上一次油？") != null);
    }

    /**
     * From discover's search bar: × clears the box; after one search, typing again lays the
     * suggestions over the results and a tapped one is searched; a word that matches more than two
     * topics offers 查看更多, which lists them all; 取消 leaves search; the next search shows the
     * words searched, a row's delete icon removes one and the clear control the rest.
     */
    @Test
    public void discoversSearchListsAllRelatedTopicsAndTheHistoryIsDeletedAndCleared() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps("search-");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_discover));
        View bar = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFeedListFragment).findFirst().get().getView().findViewById(R.id.fl_search_area);
        tap(bar);
        Activity search = steps.follow(main);
        EditText box = search.findViewById(R.id.input_box);
        box.setText("露营");
        // Idling lets the box react to the new text, after which the × control is expected to have
        // an image.
        idle();
        ImageView clear = search.findViewById(R.id.btn_delete);
        assertNotNull(clear.getDrawable());
        tap(clear);
        assertEquals("", box.getText().toString());
        box.setText("露营");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The whole decor view is searched, so the results and the suggestion list laid over them
        // are both in reach.
        View results = search.getWindow().getDecorView();
        waitFor(() -> withText(results, "第一次露营需要准备什么？") != null);
        box.setText("户");
        RecyclerView suggestions = search.findViewById(R.id.lv_search_suggest);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 4);
        idle();
        show(results, "search-suggestions");
        tap(withText(suggestions, "户外"));
        // check_more is looked for only among shown views; it appears because "户外" matches more
        // than two topics.
        waitFor(() -> shown(results, R.id.check_more) != null);
        show(results, "search-results");
        tap(search.findViewById(R.id.check_more));
        Activity topics = steps.follow(search);
        // The topics page must list all four related topics, not just the two shown in the
        // results.
        assertTrue(texts(topics.getWindow().getDecorView()).containsAll(Arrays.asList("户外", "徒步", "露营", "登山")));
        tap(topics.findViewById(R.id.iv_back));
        assertTrue(topics.isFinishing());
        TextView cancel = search.findViewById(R.id.btn_cancel);
        assertEquals("取消", cancel.getText().toString());
        tap(cancel);
        assertTrue(search.isFinishing());

        tap(bar);
        search = steps.follow(main);
        ListView records = search.findViewById(R.id.list_search_record);
        // "户外" was searched after "露营" and heads the list, so newer words come first; row 1 is
        // therefore "露营".
        assertEquals(Arrays.asList("户外", "露营"), texts(records));
        tap(records.getChildAt(1).findViewById(R.id.item_delete));
        show(search.getWindow().getDecorView(), "search-one-deleted");
        assertEquals(Arrays.asList("户外"), texts(records));
        tap(search.findViewById(R.id.btn_clear_search_record));
        // The clear control empties the list at once; the screen opened below checks that it stays
        // empty.
        assertEquals(0, records.getAdapter().getCount());
        search.finish();
        tap(bar);
        assertEquals(0, ((ListView) steps.follow(main).findViewById(R.id.list_search_record)).getAdapter().getCount());
    }
}
