package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.ralrorex.net.StandInServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The interest screens of the seed's user 1001, for the topic 户外 (13) with its sub-interests
 * 徒步, 露营 and 登山. No screen the launcher reaches opens InterestInfo, SignRank or
 * SubInterestList, so each is opened with the intent its callers would build; the others are
 * reached from InterestInfo as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterestScreensTest {
    /**
     * One server for the class; its store carries changes from one test to the next.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty back stack.
     */
    private final UserSteps steps = new UserSteps("interest-");

    @Before
    public void signIn() {
        UserSteps.signedIn("seed-sgid-1001", "1001");
    }

    private Activity open(Class<?> screen) throws Exception {
        return steps.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cid", "13"));
    }

    /** The screen that InterestInfo's control opens. */
    private Activity fromInterestInfo(int control) throws Exception {
        Activity info = open(InterestInfoActivity.class);
        UserSteps.tap(info.findViewById(control));
        return steps.follow(info);
    }

    private static List<String> texts(Activity activity) {
        return UserSteps.texts(activity.getWindow().getDecorView());
    }

    /** The user tapped opens that user's page. */
    private static void opensUser(Activity from, String uid) {
        // getNextStartedActivity removes the intent it returns, so each call checks the screen
        // started by the latest tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra("key_uid"));
    }

    @Test
    public void anInterestShowsItsManagersExpertsAndSubInterestsAndItsMemberLeavesIt() throws Exception {
        Activity info = open(InterestInfoActivity.class);
        assertTrue(texts(info).containsAll(Arrays.asList("户外", "户外执事", "户外大神", "徒步", "露营", "登山")));
        RecyclerView managers = info.findViewById(R.id.interest_detail_role_users);
        // The topic has exactly one manager row, and its avatar opens user 1001.
        assertEquals(1, managers.getAdapter().getItemCount());
        UserSteps.tap(managers.getChildAt(0).findViewById(R.id.item_icon));
        opensUser(info, "1001");

        UserSteps.tap(info.findViewById(R.id.interest_detail_exit));
        // The latest dialog is the confirmation that the exit tap opened; its OK button sends the
        // leave request.
        UserSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
        // The follow record is gone only if the leave request reached the server.
        assertFalse(SERVER.server.store.has("follow", "1001", "13"));
        assertEquals(View.GONE, info.findViewById(R.id.interest_detail_exit).getVisibility());
    }

    /** Each expert's row shows the praise its content in the interest got. */
    @Test
    public void anInterestsExpertsListTheVerifiedAuthorsOfItsContent() throws Exception {
        // 厨房里的猫 praises 老陈说车's one answer in 户外 (26)
        UserSteps.post(SERVER.server.url(), "seed-token-1003", "/submit/ldapp/answer/praise", "answer_id", "26");
        // The finally block removes the praise even if an assertion fails, so other tests see the
        // seeded praise counts.
        try {
            Activity experts = fromInterestInfo(R.id.interest_detail_expert_more);
            assertTrue(texts(experts).contains("老陈说车"));
            // The expected number is read from the store, so it includes the praise just posted.
            assertEquals(String.valueOf(SERVER.server.store.count("praise", "26")),
                    ((TextView) experts.findViewById(R.id.userlist_item_praise_num)).getText().toString());
            UserSteps.tap(experts.findViewById(R.id.userlist_item_head));
            opensUser(experts, "1002");
        } finally {
            // the fame board's order stays the seed's
            SERVER.server.store.set("praise", "1003", "26", false);
        }
    }

    @Test
    public void theFameBoardRanksTheAuthorsOfAllTimeAndOfThisWeek() throws Exception {
        Activity rank = fromInterestInfo(R.id.interest_detail_rank_more);
        // The board opens on the weekly tab, which shows only its empty tip.
        assertTrue("nothing in 户外 was written this week", texts(rank).contains("快来抢答吧"));
        UserSteps.tap(rank.findViewById(R.id.tab_rank_all));
        UserSteps.show(rank.getWindow().getDecorView(), "interest-rank-all");
        // Index 1 of the fragment manager's list is taken as the all-time board, which relies on
        // the order in which the manager holds the boards.
        View all = ((FragmentActivity) rank).getSupportFragmentManager().getFragments().get(1).getView();
        UserSteps.tap(all.findViewById(R.id.userlist_item_head_1));
        opensUser(rank, "1001");
        UserSteps.tap(all.findViewById(R.id.userlist_item_head_2));
        opensUser(rank, "1002");
    }

    /**
     * The fame board of 露营, where nobody has written, left with back before the server answers:
     * its boards' empty replies arrive on the closed screen and each sets its 快来抢答吧 tip,
     * crashing nothing.
     */
    @Test
    public void anEmptyFameBoardLeftBeforeItsReplyCrashesNothing() throws Exception {
        // The footers are kept because their views outlive the screen, and the replies are checked
        // after the screen is destroyed.
        List<LoadingFooter> footers = new ArrayList<>();
        // the server answers no request while the test holds its store
        synchronized (SERVER.server.store) {
            // While the store is locked, open's idle runs without any server replies arriving.
            Activity rank = steps.open(new Intent(RuntimeEnvironment.getApplication(), UserRankActivity.class).putExtra("cid", "52"));
            for (Fragment board : ((FragmentActivity) rank).getSupportFragmentManager().getFragments()) {
                footers.add(((PullToRefreshRecyclerView) board.getView().findViewById(R.id.ptr_app_user_rank)).getFooterLoadingView());
            }
            UserSteps.tap(rank.findViewById(com.evrovan.luedong.R.id.iv_back));
            assertTrue(rank.isFinishing());
            // Pause, stop and destroy all happen before the lock is released, so every reply
            // reaches a destroyed screen.
            steps.destroy();
        }
        // Two boards, so two footers.
        assertEquals(2, footers.size());
        // Pumps the main looper until each footer shows the tip; an exception thrown in a reply's
        // callback on that looper would fail the test here.
        UserSteps.waitFor(() -> footers.stream().allMatch(f -> UserSteps.texts(f).contains("快来抢答吧")));
    }

    @Test
    public void joiningASubInterestListsItAsJoinedAndNoLongerRecommendsIt() throws Exception {
        Activity all = fromInterestInfo(R.id.hot_subinterest_icon_more);
        // findViewById returns the first join button, so the first sub-interest is the one joined.
        UserSteps.tap(all.findViewById(R.id.total_sub_item_list_btn));
        UserSteps.show(all.getWindow().getDecorView(), "interest-joined");
        assertTrue(SERVER.server.store.has("follow", "1001", "51"));
        assertTrue(texts(all).contains("我加入的户外小兴趣"));

        // The same screen is opened again with type 1, and the test treats that list as the
        // recommended one.
        Activity recommended = steps.open(new Intent(all, ToatalSubInterestActivity.class).putExtra("cid", "13").putExtra("type", 1));
        assertFalse(texts(recommended).contains("徒步"));
        assertTrue(texts(recommended).containsAll(Arrays.asList("露营", "登山")));
        // The full sub-interest list still shows all three, joined or not.
        assertTrue(texts(open(SubInterestListActivity.class)).containsAll(Arrays.asList("徒步", "露营", "登山")));
    }

    @Test
    public void theSignInBoardRanksByDaysAndShowsTheUsersOwnPlace() throws Exception {
        Activity signs = open(SignRankActivity.class);
        List<String> shown = texts(signs);
        // The list is cut at the first 1 to drop the header texts. It then holds rank and name
        // pairs, and the last pair repeats the second row as the user's own place.
        assertEquals(Arrays.asList("1", "老陈说车", "2", "山间小溪", "2", "山间小溪"), shown.subList(shown.indexOf("1"), shown.size()));
        UserSteps.tap(signs.findViewById(R.id.userlist_item_head));
        opensUser(signs, "1002");
    }
}
