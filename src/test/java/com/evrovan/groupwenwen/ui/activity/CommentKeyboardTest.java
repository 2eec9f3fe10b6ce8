/*
 * Drives the app from its home screen, signed in as user 1001, to the comment bar under an answer
 * and under an article, and checks how that bar reacts to a keyboard. Both tests reach a page by
 * tapping and then following the activity each tap starts, and hand that page to one shared
 * helper. The helper plays the keyboard by padding the content view's bottom, types and sends a
 * comment, and checks the server rule's store for it before taking the padding away. SERVER is a
 * class rule, so one server serves both tests.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentKeyboardTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps("keyboard-");

    /** Home → a question → its answer: 发送 shows while the keyboard is up and sends; the badges come back once it closes. */
    @Test
    public void anAnswersCommentBarFollowsTheKeyboard() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(UserSteps.scrollTo(main.getWindow().getDecorView(), "冬天早上车窗起雾怎么最快除掉？"));
        Activity question = steps.follow(main);
        View list = question.getWindow().getDecorView();
        // The answers load after the question screen opens, so the test waits until the answer
        // text can be found before tapping it.
        waitFor(() -> UserSteps.scrollTo(list, "开外循环，空调对着前挡吹，一两分钟就干净了。") != null);
        tap(UserSteps.withText(list, "开外循环，空调对着前挡吹，一两分钟就干净了。"));
        // "24" is the thread id the sent comment must carry in the store; the article case below
        // uses "31".
        commentWithTheKeyboardUp(steps.follow(question), "24", "前挡先除，侧窗再开");
    }

    /** Home → an article: the same comment bar. */
    @Test
    public void anArticlesCommentBarFollowsTheKeyboard() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(UserSteps.scrollTo(main.getWindow().getDecorView(), "轮胎气压多少合适"));
        commentWithTheKeyboardUp(steps.follow(main), "31", "冷胎时测才准");
    }

    /** The keyboard rising shrinks the window above it, as a resize does; closing it gives the room back. */
    private void commentWithTheKeyboardUp(Activity page, String thread, String comment) throws Exception {
        View screen = page.getWindow().getDecorView();
        View send = page.findViewById(R.id.tv_bottom_send);
        View badges = page.findViewById(R.id.rlyt_comment_and_praise);
        waitFor(() -> badges.isShown());
        tap(page.findViewById(R.id.et_bottom_input));
        View content = page.findViewById(android.R.id.content);
        // A 150-pixel bottom padding on android.R.id.content shrinks the usable area as a resizing
        // keyboard would; idle lets the layout react before visibility is checked.
        content.setPadding(0, 0, 0, 150);
        UserSteps.idle();
        waitFor(send::isShown);
        assertFalse("the badges give way to 发送", badges.isShown());
        ((EditText) page.findViewById(R.id.et_bottom_input)).setText(comment);
        UserSteps.show(screen, "keyboard-up-" + page.getClass().getSimpleName());
        tap(send);
        // Both the thread id and the content must match, so a comment on another thread or with
        // other text does not satisfy the wait.
        waitFor(() -> SERVER.server.store.comments.values().stream().anyMatch(c ->
                thread.equals(c.get("threadId").getAsString()) && comment.equals(c.get("content").getAsString())));
        // The cleared input shows the page finished its side of the send before the keyboard is
        // taken away.
        waitFor(() -> ((EditText) page.findViewById(R.id.et_bottom_input)).getText().length() == 0);
        // Zero padding plays the keyboard closing; the badges must then return, 发送 must hide and
        // the new comment must be findable on the page.
        content.setPadding(0, 0, 0, 0);
        UserSteps.idle();
        waitFor(() -> badges.isShown());
        assertFalse(send.isShown());
        assertTrue(UserSteps.scrollTo(screen, comment) != null);
    }
}
