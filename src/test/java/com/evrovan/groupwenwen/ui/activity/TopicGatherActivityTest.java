/*
 * Two discover tests, both signed in as seeded user 1001. The first opens discover through a deep
 * link, scrolls its page to the first gather title, and checks the row's arrow. It then opens the
 * gather and checks its title and its three rows. The second adds ten copies to the server's seed
 * gathers so the feed needs a second page. It swipes until 没有更多了 shows and compares the listed
 * titles, in order, with the seed. Its finally block trims the seed back to its first size, so the
 * class's other test still sees the original gathers.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.show;
import static com.evrovan.groupwenwen.UserSteps.shown;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicGatherActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** Discover's 话题集合 lists the gathers; a gather's row opens it with its title and topics. */
    @Test
    public void aGatherOpensFromDiscoverWithItsTitleAndItsTopics() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps();
        // The deep link opens the main screen straight on discover.
        Activity main = steps.launch(UserSteps.link("luedong://open/miOpenDiscover"));
        View root = main.getWindow().getDecorView();
        // Scrolls within the visible zoom page until the first gather title can be reached.
        View title = UserSteps.scrollTo(shown(root, R.id.zoom), R.id.tv_topic_list_title);
        assertEquals("生活百科", ((TextView) title).getText().toString());
        // The arrow sits in the row two levels above the title view.
        ImageView arrow = ((View) title.getParent().getParent()).findViewById(R.id.iv_arrow);
        assertTrue("the gather's row shows its arrow", arrow.isShown() && arrow.getDrawable() != null);
        tap(title);
        Activity gather = steps.follow(main);
        XRecyclerView list = ((PullToRefreshRecyclerView) gather.findViewById(R.id.ptr_recyclerview)).getRefreshableView();
        // The gather's rows arrive asynchronously, so the count is polled before anything is
        // checked.
        waitFor(() -> list.getCount() > 0);
        show(gather.getWindow().getDecorView(), "topic-gather");
        assertEquals("生活百科", ((TextView) gather.findViewById(R.id.tv_title)).getText().toString());
        // the gather's own row, then its two topics, each shown
        assertEquals(3, list.getCount());
        // Child 2 is the second topic, after the gather's own row and the first topic.
        assertEquals("美食", ((TextView) list.getChildAt(2).findViewById(R.id.tv_topic_name)).getText().toString());
    }

    /**
     * From the launcher, discover's feed is one page that scrolls on through its later pages of
     * gathers: each gather shows once, and the page ends on the app's 没有更多了.
     */
    @Test
    public void discoversFeedScrollsAsOnePageThroughEveryGatherToItsEnd() throws Exception {
        JsonArray gathers = SERVER.server.store.seed.getAsJsonArray("gathers");
        int seeded = gathers.size();
        // ten more, so the gathers take a second page of the app's ten
        for (int i = 0; i < 10; i++) {
            // Copies cycle through the seeded gathers with i % seeded: with three seeded, copies
            // 0–9 come from 0, 1, 2, 0, 1, 2, and so on. deepCopy keeps the originals untouched,
            // and ids 100–109 with titles 集合0–集合9 keep the copies distinct. With no seeded
            // gathers, the modulo throws ArithmeticException.
            JsonObject more = gathers.get(i % seeded).getAsJsonObject().deepCopy();
            more.addProperty("id", 100 + i);
            more.addProperty("title", "集合" + i);
            gathers.add(more);
        }
        try {
            UserSteps.signedIn("seed-sgid-1001", "1001");
            Activity main = new UserSteps().launch();
            tap(main.findViewById(R.id.navigation_discover));
            View root = main.getWindow().getDecorView();
            View page = shown(root, R.id.zoom);
            RecyclerView list = (RecyclerView) shown(page, R.id.recyclerview);
            waitFor(() -> list.getChildCount() > 0);
            // At most 40 swipes of 300 each, stopping as soon as the end text is on screen.
            for (int i = 0; i < 40 && withText(root, "没有更多了") == null; i++) {
                UserSteps.swipeUp(page, 300);
            }
            show(root, "discover-end");
            List<String> expected = new ArrayList<>();
            // The expected order is the seed order, with the ten copies last.
            gathers.forEach(g -> expected.add(g.getAsJsonObject().get("title").getAsString()));
            List<String> titles = new ArrayList<>();
            // Only children holding a title view count; other kinds of row are skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_topic_list_title);
                if (title != null) {
                    titles.add(title.getText().toString());
                    // the gather's picture fills its row, leaving no blank band under it
                    assertEquals(list.getChildAt(i).getHeight(), list.getChildAt(i).findViewById(R.id.iv_topic_list_image).getHeight());
                }
            }
            assertEquals(expected, titles);
            // One child per adapter item means every row, first page and second, is laid out in
            // the list.
            assertEquals("the list is as tall as all its rows", list.getAdapter().getItemCount(), list.getChildCount());
            assertTrue("the page reaches its end", withText(root, "没有更多了") != null);
        } finally {
            // Removes from index seeded until the array is back to its first size, so the
            // additions are undone even when an assertion fails.
            while (gathers.size() > seeded) {
                gathers.remove(seeded);
            }
        }
    }
}
