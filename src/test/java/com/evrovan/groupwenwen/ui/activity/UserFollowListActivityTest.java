package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserFollowListActivityTest {
    /**
     * One server serves every test in the class, so the follow posted below stays in its store for
     * all later screens.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * The user's lists (screens the app opens with a uid; none of its screens opens them yet):
     * whom it follows, its fans (with one who just followed it) and the topics it follows.
     */
    @Test
    public void theFollowFanAndTopicListsShowTheServersUsersAndTopics() throws Exception {
        // Signed with user 1003's token, this follow of 1001 is the "one who just followed it" the
        // fan list must show.
        UserSteps.post(SERVER.server.url(), "seed-token-1003", "/submit/ldapp/user/follow", "targetId", "1001", "type", "1");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps();
        // putExtra on the next line changes this intent itself, so it carries the title "关注" too;
        // the fan screen copies it and then overwrites that title.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), UserFollowListActivity.class).putExtra("uid", "1001");
        Activity follows = steps.open(list.putExtra("title", "关注"));
        assertTrue(texts(follows.getWindow().getDecorView()).containsAll(Arrays.asList("关注", "老陈说车")));
        // The copy keeps uid 1001, and the screen is given type 2 for the fan list, which must
        // show both the seeded fan and the account already followed.
        Activity fans = steps.open(new Intent(list).putExtra("title", "粉丝").putExtra("type", 2));
        assertTrue(texts(fans.getWindow().getDecorView()).containsAll(Arrays.asList("粉丝", "老陈说车", "厨房里的猫")));
        Activity topics = steps.open(new Intent(RuntimeEnvironment.getApplication(), UserFollowListActivity2.class).putExtra("uid", "1001"));
        assertTrue(texts(topics.getWindow().getDecorView()).containsAll(Arrays.asList("汽车", "户外")));
    }
}
