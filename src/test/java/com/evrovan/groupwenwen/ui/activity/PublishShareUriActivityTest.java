/*
 * Robolectric tests that drive the share circle (懂友圈) the way a user would, against a server
 * started once for the class by the ClassRule. Each test signs a seeded user in, launches the app
 * through UserSteps and taps from screen to screen, using follow to reach the activity the
 * previous one started. Results come back asynchronously, so every check on them waits with
 * waitFor instead of reading the screen at once. The first test publishes a link with a reason,
 * the second has two inputs refused, and the third opens a shared question's page, comments on it
 * and opens the question.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.view.BadgeView;
import com.google.gson.JsonParser;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishShareUriActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps("share-");

    /** 懂友圈 → publish a link with a reason: back on 懂友圈, the share shows at once. */
    @Test
    public void aLinkSharedWithAReasonShowsInTheShareCircle() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        View screen = main.getWindow().getDecorView();
        tap(withText(screen, "懂友圈"));
        tap(main.findViewById(R.id.publishLayout));
        Activity add = steps.follow(main);
        ((EditText) add.findViewById(R.id.et_uri)).setText(SERVER.server.url() + "/sharepage/31");
        tap(add.findViewById(R.id.tv_next));
        // follow below needs the screen that the add activity starts, so the test waits until one
        // has been started before following it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

        // the link's page read by the server: its title above its text
        Activity publish = steps.follow(add);
        // The title comes from the server's page at /sharepage/31, so seeing it proves the link
        // was fetched and parsed before the publish screen opened.
        assertEquals("轮胎气压多少合适", ((TextView) publish.findViewById(R.id.tv_uri_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_share_reason)).setText("冷胎测量这点很有用");
        tap(publish.findViewById(R.id.tv_next));
        // The publish screen finishes only after the publish has gone through, so waiting for it
        // keeps the back steps from racing the request.
        waitFor(publish::isFinishing);
        steps.back();
        steps.back();
        // screen is the decor view of the main activity captured before leaving it, so both the
        // reason and the link title are searched on the share circle itself.
        waitFor(() -> withText(screen, "冷胎测量这点很有用") != null && withText(screen, "轮胎气压多少合适") != null);
        UserSteps.show(screen, "share-circle");
    }

    /** Home → 懂友圈 → 发布: plain text, or a link to no page of the server, is refused with the app's toast and opens nothing. */
    @Test
    public void aLinkThatIsNoPageIsRefused() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(withText(main.getWindow().getDecorView(), "懂友圈"));
        tap(main.findViewById(R.id.publishLayout));
        Activity add = steps.follow(main);
        for (String link : new String[]{"读书笔记一则", SERVER.server.url() + "/sharepage/404"}) {
            // Without this reset the toast left by the first input would satisfy waitFor on the
            // second pass before the second input had been refused.
            ShadowToast.reset();
            ((EditText) add.findViewById(R.id.et_uri)).setText(link);
            tap(add.findViewById(R.id.tv_next));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            UserSteps.show(add.getWindow().getDecorView(), "share-link-refused");
            assertEquals("解析失败，换一个吧~", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString());
            // getNextStartedActivity consumes what it returns, so a null here means neither input
            // started any activity.
            assertNull(shadowOf(add).getNextStartedActivity());
        }
    }

    /** 懂友圈 → a shared question's page: the sharer, the reason, the question and its comments show; 发送 adds a comment, a tap on the question opens it. */
    @Test
    public void aSharedQuestionsPageTakesACommentAndOpensTheQuestion() throws Exception {
        String server = SERVER.server.url();
        // User 1002 shares thread 21 with a reason (share set to 1); the new share's id is read
        // from data.id and stands as a thread that can itself be commented on.
        String share = JsonParser.parseString(UserSteps.post(server, "seed-token-1002", "/submit/ldapp/addcomment",
                "thread_id", "21", "content", "开暖风对着玻璃吹最快", "share", "1")).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // User 1003 comments on the share, so the page already holds one comment before the
        // signed-in user sends theirs.
        UserSteps.post(server, "seed-token-1003", "/submit/ldapp/addcomment", "thread_id", share, "content", "试过，确实快");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        View circle = main.getWindow().getDecorView();
        tap(withText(circle, "懂友圈"));
        waitFor(() -> withText(circle, "开暖风对着玻璃吹最快") != null);
        tap(withText(circle, "开暖风对着玻璃吹最快"));
        Activity page = steps.follow(main);
        View screen = page.getWindow().getDecorView();
        // containsAll ignores order and position, so this only proves the sharer, reason, title,
        // question and first comment are all on screen.
        waitFor(() -> UserSteps.texts(screen).containsAll(Arrays.asList("懂友动态", "老陈说车", "开暖风对着玻璃吹最快", "冬天早上车窗起雾怎么最快除掉？", "试过，确实快")));
        UserSteps.show(screen, "share-detail");

        // the keyboard rises (the window shrinks above it) while the comment is typed, then goes down: 发送 shows
        tap(page.findViewById(R.id.et_bottom_input));
        View content = page.findViewById(android.R.id.content);
        // A bottom padding of 200 shrinks the content as a rising keyboard would, and setting it
        // back to 0 below lowers it again; the send control is expected to show only after that.
        content.setPadding(0, 0, 0, 200);
        UserSteps.idle();
        ((EditText) page.findViewById(R.id.et_bottom_input)).setText("先开外循环再开暖风");
        content.setPadding(0, 0, 0, 0);
        View send = page.findViewById(R.id.tv_bottom_send);
        waitFor(send::isShown);
        tap(send);
        waitFor(() -> withText(screen, "先开外循环再开暖风") != null);
        // 2 is the comment user 1003 posted plus the one just sent.
        assertEquals("the comment on the share and the one sent", 2, ((BadgeView) page.findViewById(R.id.bbv_bottom_comment)).getNumber());
        // The server's own store is checked too, so the comment must have been sent against the
        // share's id and not only drawn on screen.
        assertTrue(SERVER.server.store.comments.values().stream().anyMatch(c ->
                share.equals(c.get("threadId").getAsString()) && "先开外循环再开暖风".equals(c.get("content").getAsString())));

        tap(page.findViewById(R.id.rlyt_subject_area));
        Activity question = steps.follow(page);
        // Tapping the subject area must open QuestionDetailActivity itself; the wait below then
        // checks that it shows the shared question.
        assertEquals(QuestionDetailActivity.class, question.getClass());
        waitFor(() -> withText(question.getWindow().getDecorView(), "冬天早上车窗起雾怎么最快除掉？") != null);
    }
}
