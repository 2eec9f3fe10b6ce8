/*
 * Opens lists from 我的 as user 1001, scrolls each one to its end, and checks the row count and one
 * row's layout. rowsAtTheEnd waits for the first page, swipes up three times while waiting each
 * time for the refresh layout to stop loading more, and returns the adapter's item count.
 * collectTenItems prepares the collection through the server beforehand. Both helpers are public
 * static, so other tests can reuse them with their own server.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.server.StandInServer;
import standin.server.Store;

import java.util.List;
import java.util.stream.Collectors;

/** The lists 我的 opens for the seed's user 1001, scrolled to their ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineListsTest {
    /**
     * One server for the whole class, so the collections made in one test remain for the other.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps("mine-");

    /** Mine → the row, signed in as 1001, once its list shows rows. */
    private Activity openFromMine(int row) throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_mystaff));
        tap(main.findViewById(row));
        return steps.follow(main);
    }

    /** Once the list shows rows, swipes it up three times, each time until the page it asked for has come; the rows then. */
    public static int rowsAtTheEnd(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.view_recycler);
        BGARefreshLayout refresh = screen.findViewById(R.id.layout_refresh);
        // Requires more than one item before swiping, so that a first page of rows has arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < 3; i++) {
            // Each swipe may ask for another page. Waiting until isLoadingMore is false before the
            // next swipe keeps page requests from overlapping.
            UserSteps.swipeUp(list, 600);
            waitFor(() -> !refresh.isLoadingMore());
        }
        UserSteps.show(list, "mine-end-" + screen.getClass().getSimpleName());
        return list.getAdapter().getItemCount();
    }

    /** 我的收藏 with exactly a page of ten items, every answer and article there is, lists each once at its end; an answer to a question without pictures has no picture band. */
    @Test
    public void theCollectionEndsAfterItsTenItems() throws Exception {
        collectTenItems(SERVER.server);
        Activity collect = openFromMine(R.id.mine_collect_layout);
        // Ten items make exactly one page, and the count must stay 10 after scrolling, so any
        // repeated or extra row on a later page would fail it.
        assertEquals(10, rowsAtTheEnd(collect));
        RecyclerView list = collect.findViewById(R.id.view_recycler);
        View row = UserSteps.withText(list, "开外循环，空调对着前挡吹，一两分钟就干净了。");
        // Climbs from the matched text view up to the list's direct child, which is the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // For a question without pictures, the content's bottom edge must meet the question area's
        // top, leaving no band between them.
        assertEquals(row.findViewById(R.id.tv_content).getBottom(), row.findViewById(R.id.rlyt_question_area).getTop());
    }

    /** Another user answers twice, and 1001 collects every answer and article there is then: ten. */
    public static void collectTenItems(StandInServer server) throws Exception {
        String url = server.url();
        // Two more answers by user 1003 bring the store's answers and articles to ten; the
        // assertEquals below ties that count to the seed.
        UserSteps.post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "21", "content", "开空调吹前挡");
        UserSteps.post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "23", "content", "多带一件外套");
        Store store = server.store;
        // String.matches must match the whole kind, so only the kinds "answer" and "article" pass.
        List<String> items = store.content.keySet().stream()
                .filter(id -> store.content.get(id).get("kind").getAsString().matches("answer|article")).collect(Collectors.toList());
        assertEquals(10, items.size());
        for (String id : items) {
            // Each item is collected with type 1, using 1001's sgid as the token.
            UserSteps.post(url, "seed-sgid-1001", "/submit/ldapp/collect", "targetId", id, "type", "1");
        }
    }

    /** The user's own page lists each of its posts once at its end. */
    @Test
    public void theUsersPageEndsAfterItsPosts() throws Exception {
        Activity page = openFromMine(R.id.mine_profile_layout);
        RecyclerView list = page.findViewById(R.id.view_recycler);
        // The count is read before the argument to rowsAtTheEnd scrolls, so equality means
        // scrolling to the end adds no rows.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(list.getAdapter().getItemCount(), rowsAtTheEnd(page));
    }
}
