package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.post;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.OfficialMessageFragment;
import com.evrovan.groupwenwen.ui.fragment.PraiseMessageFragment;
import com.evrovan.groupwenwen.ui.fragment.RemindMessageFragment;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDetailActivityWithTabTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps();

    /** Mine → 消息, signed in as the seed's user 1001. */
    private Activity openMessages() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_mystaff));
        tap(main.findViewById(R.id.mine_message_layout));
        return steps.follow(main);
    }

    /**
     * Other users comment on the user's article, reply to its comment, answer its question and
     * praise its article and comment: 提醒 shows the comment, reply and answer with their texts, 点赞
     * the gathered praises, 官方 the notice; 提醒's rows show their users' avatars; a praise row opens
     * its likers in the likes box, which still shows them when the turned device makes it anew.
     */
    @Test
    public void eachTabShowsItsEventsAndAPraiseRowOpensItsLikers() throws Exception {
        String url = SERVER.server.url();
        post(url, "seed-token-1002", "/submit/ldapp/addcomment", "thread_id", "32", "content", "视频拍得清楚");
        post(url, "seed-token-1003", "/submit/ldapp/addcomment", "thread_id", "25", "refer_comment_id", "44", "content", "周末见");
        post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "23", "content", "多带一件外套");
        post(url, "seed-token-1002", "/submit/ldapp/article/praise", "article_id", "33");
        post(url, "seed-token-1003", "/submit/ldapp/article/praise", "article_id", "33");
        post(url, "seed-token-1002", "/submit/ldapp/comment/praise", "comment_id", "41");

        Activity screen = openMessages();
        // each 提醒 row shows its user's avatar from the server
        View avatar = UserSteps.shown(screen.findViewById(R.id.my_viewpager), R.id.message_list_remind_item_header);
        UserSteps.waitFor(() -> ((ImageView) avatar).getDrawable() instanceof BitmapDrawable);
        assertTrue(tab(screen, RemindMessageFragment.class).containsAll(Arrays.asList("老陈说车", "评论了你的文章", "视频拍得清楚",
                "三分钟学会打包帐篷", "厨房里的猫", "回复了你的评论", "周末见", "周末就试试", "回答了你的问题", "多带一件外套")));
        tap(withText(screen.findViewById(R.id.my_tabs), "点赞"));
        List<String> praises = tab(screen, PraiseMessageFragment.class);
        assertTrue(praises.containsAll(Arrays.asList("你的文章新增", "2", "秋天的山路", "老陈说车.厨房里的猫", "赞了你的文章",
                "你的评论新增", "原来要冷胎测，学到了")));
        assertTrue(tab(screen, OfficialMessageFragment.class).contains("欢迎来到略懂：新手先看看轮胎气压这篇"));

        tap(withText(screen.findViewById(R.id.my_viewpager), "秋天的山路"));
        UserSteps.show(screen.getWindow().getDecorView(), "messages-praise");
        Activity box = steps.follow(screen);
        assertTrue(box instanceof MessageBoxActivity);
        String likers = String.join("|", texts(box.getWindow().getDecorView()));
        for (String text : Arrays.asList("赞盒子", "秋天的山路", "老陈说车 赞了你的文章", "厨房里的猫 赞了你的文章")) {
            assertTrue(likers, likers.contains(text));
        }
        // turned over, the box is made anew and still shows the praised article and its likers
        Activity turned = steps.rotate();
        assertNotSame(box, turned);
        String turnedLikers = String.join("|", texts(turned.getWindow().getDecorView()));
        assertEquals(likers, turnedLikers);
    }

    /**
     * Twenty guests praise the user's article 三分钟学会打包帐篷: its likes box, turned sideways, shows
     * ten likers; scrolled to the list's end it loads ten more, and once they show the footer's
     * loading row is hidden.
     */
    @Test
    public void theLikesBoxFooterStopsLoadingWhenTheNextPageShows() throws Exception {
        for (int i = 0; i < 20; i++) {
            // no session token: each device is a guest of its own
            post(SERVER.server.url(), "; device_id=liker" + i, "/submit/ldapp/article/praise", "article_id", "32");
        }
        Activity screen = openMessages();
        tap(withText(screen.findViewById(R.id.my_tabs), "点赞"));
        tap(withText(screen.findViewById(R.id.my_viewpager), "三分钟学会打包帐篷"));
        steps.follow(screen);
        // sideways, the first ten rows fill more than the screen's height
        PullToRefreshRecyclerView likers = steps.rotate().findViewById(R.id.ptr_message_box);
        XRecyclerView list = likers.getRefreshableView();
        assertEquals(10, list.getCount());
        // the eleventh newest liker heads the second page
        String firstOfPageTwo = "游客" + SERVER.server.store.sessions.get("device:liker9") + " 赞了你的文章";
        UserSteps.scrollTo(list, firstOfPageTwo);
        UserSteps.waitFor(() -> list.getCount() == 20 && withText(list, firstOfPageTwo) != null);
        assertEquals("the footer's loading row is hidden", View.GONE, likers.getFooterLoadingView().findViewById(R.id.footer_loading).getVisibility());
    }

    /** The ⋯ menu's 全部已读 marks the user's messages read on the server, 全部删除 deletes them and empties the tabs; back closes 消息. */
    @Test
    public void theMenuReadsAllThenDeletesAll() throws Exception {
        post(SERVER.server.url(), "seed-token-1002", "/submit/ldapp/addcomment", "thread_id", "33", "content", "好看");
        Activity screen = openMessages();
        ViewGroup topBar = screen.findViewById(R.id.top_bar);
        tap(topBar.getChildAt(topBar.getChildCount() - 1));
        tap(withText(menu(), "全部已读"));
        UserSteps.waitFor(() -> SERVER.server.store.messages.stream().allMatch(m -> m.get("read").getAsBoolean()
                || !"1001".equals(m.get("ownerUid").getAsString())));
        tap(topBar.getChildAt(topBar.getChildCount() - 1));
        tap(withText(menu(), "全部删除"));
        UserSteps.waitFor(() -> SERVER.server.store.messages.stream().noneMatch(m -> "1001".equals(m.get("ownerUid").getAsString())));
        assertFalse(tab(screen, RemindMessageFragment.class).contains("好看"));
        tap(screen.findViewById(R.id.iv_back));
        assertTrue("the back icon is seen and closes 消息", ((ImageView) screen.findViewById(R.id.iv_back)).getDrawable() != null && screen.isFinishing());
    }

    /** With a message unread, 我的's 消息 row shows 新消息, as the bottom tab's dot does. */
    @Test
    public void mineShowsNewMessagesWhileOneIsUnread() throws Exception {
        post(SERVER.server.url(), "seed-token-1002", "/submit/ldapp/addcomment", "thread_id", "33", "content", "好看");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_mystaff));
        View screen = main.getWindow().getDecorView();
        UserSteps.waitFor(() -> withText(screen, "新消息") != null);
        UserSteps.show(screen, "mine-new-message");
    }

    private static View menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> tab(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return texts(f.getView());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
