package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.server.Store;

import java.util.List;
import java.util.stream.Collectors;

/** The lists 我的 opens for the seed's user 1001, scrolled to their ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineListsTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps("mine-");

    /** Mine → the row, signed in as 1001, once its list shows rows. */
    private Activity openFromMine(int row) throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_mystaff));
        tap(main.findViewById(row));
        Activity screen = steps.follow(main);
        RecyclerView list = screen.findViewById(R.id.view_recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return screen;
    }

    /** Swipes the list up three times, each time until the page it asked for has come; returns the rows then. */
    private static int rowsAtTheEnd(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.view_recycler);
        BGARefreshLayout refresh = screen.findViewById(R.id.layout_refresh);
        for (int i = 0; i < 3; i++) {
            UserSteps.swipeUp(list, 600);
            waitFor(() -> !refresh.isLoadingMore());
        }
        UserSteps.show(list, "mine-end-" + screen.getClass().getSimpleName());
        return list.getAdapter().getItemCount();
    }

    /** 我的收藏 with exactly a page of ten items, every answer and article there is, lists each once at its end. */
    @Test
    public void theCollectionEndsAfterItsTenItems() throws Exception {
        String url = SERVER.server.url();
        UserSteps.post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "21", "content", "开空调吹前挡");
        UserSteps.post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "23", "content", "多带一件外套");
        Store store = SERVER.server.store;
        List<String> items = store.content.keySet().stream()
                .filter(id -> store.content.get(id).get("kind").getAsString().matches("answer|article")).collect(Collectors.toList());
        assertEquals(10, items.size());
        for (String id : items) {
            UserSteps.post(url, "seed-sgid-1001", "/submit/ldapp/collect", "targetId", id, "type", "1");
        }
        assertEquals(10, rowsAtTheEnd(openFromMine(R.id.mine_collect_layout)));
    }

    /** The user's own page lists each of its posts once at its end. */
    @Test
    public void theUsersPageEndsAfterItsPosts() throws Exception {
        Activity page = openFromMine(R.id.mine_profile_layout);
        int rows = ((RecyclerView) page.findViewById(R.id.view_recycler)).getAdapter().getItemCount();
        assertEquals(rows, rowsAtTheEnd(page));
    }
}
