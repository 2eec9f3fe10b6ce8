/*
 * Checks 我的收藏 for user 1001: a collect of answer 26 is first posted to the server rule's URL, then
 * the user signs in and the screen opens. The texts under the view pager are read once, the 文章 tab
 * is tapped, and the back icon closes the screen.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.R;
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
public class FavoriteDetailActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * 我的收藏's tabs: 回答 lists the answer the user collected under its question, 文章 the seed's
     * collected article;
     * neither shows its "nothing collected" tip beside them; the back icon closes the screen.
     */
    @Test
    public void eachTabListsTheCollectedItems() throws Exception {
        // The collect is posted before the screen opens, so the list the screen loads already
        // holds answer 26.
        UserSteps.post(SERVER.server.url(), "seed-sgid-1001", "/submit/ldapp/collect", "targetId", "26", "targetType", "1", "type", "1");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity screen = new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), FavoriteDetailActivity.class));
        // Texts are read under my_viewpager, and the article entries are expected there before the
        // 文章 tab is ever tapped, so both tabs' pages must be in the tree.
        List<String> shown = texts(screen.findViewById(R.id.my_viewpager));
        assertTrue(shown.containsAll(Arrays.asList("第一次露营需要准备什么？", "帐篷、睡袋、防潮垫、头灯，再带够水。", "老陈说车",
                "轮胎气压多少合适", "看车门边的铭牌，冷胎时测量。")));
        assertFalse(shown.contains("还没有收藏回答") || shown.contains("还没有收藏文章"));
        tap(withText(screen.findViewById(R.id.my_tabs), "文章"));
        UserSteps.show(screen.getWindow().getDecorView(), "favorites-articles");
        tap(screen.findViewById(R.id.iv_back));
        // One assertion checks both parts: the icon has a drawable to be seen, and the tap set the
        // activity finishing.
        assertTrue("the back icon is seen and closes 我的收藏", ((ImageView) screen.findViewById(R.id.iv_back)).getDrawable() != null && screen.isFinishing());
    }
}
