/*
 * Checks the 关注 screen for user 1001. Each test first writes through the server rule's URL with
 * UserSteps.post under several seeded tokens, then signs in and opens FollowActivity, so the
 * screen shows what those posts put in the store. The first test follows a question, a new vote
 * and a PK, and checks that each tab lists its own item and none of the others; the second adds a
 * recommendation and PK answers and checks the counts the rows show.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.post;
import static com.evrovan.groupwenwen.UserSteps.show;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * 关注 (no screen of the app opens it, so it is opened as FavoriteDetailActivity is): 问题 lists
     * the question the user follows, 投票 the vote (another user's) and PK the seed's PK, each tab
     * only its own kind.
     */
    @Test
    public void eachTabListsWhatTheUserFollows() throws Exception {
        String url = SERVER.server.url();
        // The vote is made under another user's token, so 1001 follows content it did not write.
        post(url, "seed-token-1003", "/question/createvote", "title", "周末去哪儿玩？", "viewpoints", "[\"爬山\",\"看海\"]", "type", "1");
        // The store gives the vote its id, so the id is found by the vote's title among
        // store.content instead of being written into the test.
        String vote = SERVER.server.store.content.values().stream().filter(c -> c.toString().contains("周末去哪儿玩？"))
                .findFirst().get().get("id").getAsString();
        // The question 21, the new vote and the PK 27 are followed; the tabs below expect them in
        // that order.
        for (String id : new String[]{"21", vote, "27"}) {
            post(url, "seed-sgid-1001", "/question/follow", "question_id", id);
        }
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity screen = new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class));
        View root = screen.getWindow().getDecorView();
        String[][] tabs = {{"问题", "冬天早上车窗起雾怎么最快除掉？"}, {"投票", "周末去哪儿玩？"}, {"PK", "自驾游和跟团游，哪个更省心？"}};
        for (String[] tab : tabs) {
            tap(withText(screen.findViewById(R.id.my_tabs), tab[0]));
            waitFor(() -> withText(root, tab[1]) != null);
            show(root, "follow-" + tab[0]);
            for (String[] other : tabs) {
                // other != tab compares array identity, skipping the tab's own item; any other
                // tab's title found on screen fails with both named.
                if (other != tab && withText(root, other[1]) != null) {
                    throw new AssertionError(tab[0] + " lists " + other[1]);
                }
            }
        }
    }

    /**
     * The rows' counts come from the store: a followed question shows its answers a manager of its
     * topic recommended (N条推荐答案), a PK the users who took a side in it (N人参与).
     */
    @Test
    public void rowsCountRecommendedAnswersAndPkParticipants() throws Exception {
        String url = SERVER.server.url();
        // A manager of topic 13 recommends answer 26, which the 1条推荐答案 row awaited below must
        // count.
        post(url, "seed-sgid-1001", "/submit/ldapp/content/manager", "topicId", "13", "targetId", "26", "operType", "1");
        // Three answers on PK 27 come from two tokens, one posting twice, so counting users rather
        // than answers gives 2人参与.
        post(url, "seed-token-1002", "/submit/ldapp/answer/publish", "qid", "27", "content", "自驾自由", "viewpoint", "1");
        post(url, "seed-token-1002", "/submit/ldapp/answer/publish", "qid", "27", "content", "还能随时停", "viewpoint", "1");
        post(url, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "27", "content", "跟团不用操心", "viewpoint", "2");
        for (String id : new String[]{"23", "27"}) {
            post(url, "seed-sgid-1001", "/question/follow", "question_id", id);
        }
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity screen = new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class));
        View root = screen.getWindow().getDecorView();
        // The count on the first tab is awaited without a tap; the PK tab is tapped before its
        // count is awaited.
        waitFor(() -> withText(root, "1条推荐答案") != null);
        tap(withText(screen.findViewById(R.id.my_tabs), "PK"));
        waitFor(() -> withText(root, "2人参与") != null);
        show(root, "follow-counts");
    }
}
