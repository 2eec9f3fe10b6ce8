package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.ralrorex.net.StandInServerRule;
import com.ralrorex.net.UrlManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteDetailActivityTest {
    /**
     * A single server lives for the whole class, so any store change a test makes is seen by later
     * tests unless that test undoes it.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * 我的收藏's tabs: 回答 lists the answer the user collected under its question, 文章 the seed's
     * collected article;
     * neither shows its "nothing collected" tip beside them; the back icon closes the screen.
     */
    @Test
    public void eachTabListsTheCollectedItems() throws Exception {
        // The collect is posted before the screen opens, so the screen's first load already
        // includes it. post also asserts that the server answered with errno or status 0.
        UserSteps.post(SERVER.server.url(), "seed-sgid-1001", "/submit/ldapp/collect", "targetId", "26", "targetType", "1", "type", "1");
        // The sign-in must be stored before open, because the screen sends the stored sgid and uid
        // with its list requests.
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity screen = new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), FavoriteDetailActivity.class));
        // texts walks every VISIBLE view under the pager depth first, so each row contributes both
        // its question and its answer text.
        List<String> shown = texts(screen.findViewById(R.id.my_viewpager));
        assertTrue(shown.containsAll(Arrays.asList("第一次露营需要准备什么？", "帐篷、睡袋、防潮垫、头灯，再带够水。", "老陈说车",
                "轮胎气压多少合适", "看车门边的铭牌，冷胎时测量。")));
        assertFalse(shown.contains("还没有收藏回答") || shown.contains("还没有收藏文章"));
        // withText only matches a view that has a visible rect, so the tab title is found in the
        // tab strip.
        tap(withText(screen.findViewById(R.id.my_tabs), "文章"));
        UserSteps.show(screen.getWindow().getDecorView(), "favorites-articles");
        tap(screen.findViewById(R.id.iv_back));
        assertTrue("the back icon is seen and closes 我的收藏", ((ImageView) screen.findViewById(R.id.iv_back)).getDrawable() != null && screen.isFinishing());
    }

    /**
     * With twelve answers collected, a pull down on 回答 while the server can't be reached fails;
     * a swipe to the list's end then adds the other two below the first ten.
     */
    @Test
    public void aFailedRefreshLeavesTheNextPageAppended() throws Exception {
        // The working address is kept so the finally block can restore it.
        String url = SERVER.server.url();
        for (int i = 1; i <= 9; i++) {
            UserSteps.post(url, "seed-token-1002", "/submit/ldapp/answer/publish", "qid", "21", "content", "办法" + i);
        }
        // Collects the id of every content item whose kind is answer, seeded ones included. The
        // size of this list is the count the last assertion expects.
        List<String> answers = SERVER.server.store.content.values().stream().filter(c -> "answer".equals(c.get("kind").getAsString()))
                .map(c -> c.get("id").getAsString()).collect(Collectors.toList());
        try {
            for (String id : answers) {
                UserSteps.post(url, "seed-sgid-1001", "/submit/ldapp/collect", "targetId", id, "targetType", "1", "type", "1");
            }
            UserSteps.signedIn("seed-sgid-1001", "1001");
            Activity screen = new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), FavoriteDetailActivity.class));
            // Pager pages share this list id, so shown takes the first one that isShown.
            PullToRefreshRecyclerView collected = (PullToRefreshRecyclerView) UserSteps.shown(screen.findViewById(R.id.my_viewpager), R.id.ptr_my_base_list);
            XRecyclerView list = collected.getRefreshableView();
            // Ten is the size of the first page, so two of the twelve collected answers are left
            // for the next page.
            assertEquals(10, list.getCount());
            // the refresh goes to a port that nothing listens on
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty(StandInServer.PROPERTY, "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
            }
            // Rereads the property; without this call the app would keep using the old address.
            UrlManager.initBaseUrl();
            // A negative dy moves the finger down by 400 px, which is the pull that triggers a
            // refresh.
            UserSteps.swipeUp(collected, -400);
            UserSteps.waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("服务器出错，请稍后再试"));
            System.setProperty(StandInServer.PROPERTY, url);
            UrlManager.initBaseUrl();
            // Swipes up by 300 px at most ten times, and stops as soon as the count leaves 10.
            for (int i = 0; i < 10 && list.getCount() == 10; i++) {
                UserSteps.swipeUp(collected, 300);
            }
            // A count equal to every collected answer means the failed refresh kept the first ten
            // and the next page was appended after them.
            assertEquals(answers.size(), list.getCount());
        } finally {
            System.setProperty(StandInServer.PROPERTY, url);
            UrlManager.initBaseUrl();
            // Setting collect to false for user 1001 undoes every collect this test made.
            answers.forEach(id -> SERVER.server.store.set("collect", "1001", id, false));
        }
    }
}
