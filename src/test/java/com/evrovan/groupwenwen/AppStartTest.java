/*
 * Drives the app end to end through UserSteps, which launches activities, follows the activity
 * each click starts, taps views and idles the main looper. The class rule starts one server for
 * the whole class, and each test first points the passport SDK at it, so sign-in and content
 * requests reach the same store the assertions read. In the first test the guest's sign-in leaves
 * a stored login, which the second launch relies on.
 */
package com.evrovan.groupwenwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.LoginActivity;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import com.ralrorex.net.StandInServerRule;

/**
 * Starts the app as a user would, with Robolectric as its host and the stand-in server behind it:
 * the manifest's launcher intent, first as a guest, then as a user who signs in and starts the app
 * again. It walks each main tab, saves each screen it reaches as a PNG under target/start/ and
 * prints its texts. The host only opens the activities the app asks for and pauses the one left
 * behind; the app's own classes do the rest. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Started before the Application is created, so that its set-up reads the server setting. */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    /**
     * Runs before each test, once the rule's server is up. Both passport hosts are set before
     * refConfigUrl is called, so it sees the new values.
     */
    @Before
    public void pointThePassportAtTheServer() {
        PassportInternalConstant.HTTPS_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.refConfigUrl(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGuestLooksAroundThenSignsInAndStartsAgain() throws Exception {
        UserSteps guest = new UserSteps("guest-");
        Activity login = guest.launch();
        assertTrue("no stored login: the splash opens login", login instanceof LoginActivity);

        // The visitor button enters as a guest; follow then returns the activity that this click
        // started.
        login.findViewById(R.id.login_visitor_bt).performClick();
        Activity main = guest.follow(login);
        assertTrue(main instanceof MainTabActivity);
        List<String> home = UserSteps.texts(main.getWindow().getDecorView());
        // Passes if the exact title of any server item that has a title shows anywhere in the home
        // window.
        assertTrue("the home feed shows the server's items", SERVER.server.store.content.values().stream()
                .anyMatch(item -> item.has("title") && home.contains(item.get("title").getAsString())));
        walkTabs(guest, main, "guest-");

        // tap clicks at the view's centre, unlike performClick, so the mine tab is reached the way
        // a finger would reach it.
        UserSteps.tap(main.findViewById(R.id.navigation_mystaff));
        main.findViewById(R.id.mine_profile_layout).performClick();
        Activity dialog = guest.follow(main);
        dialog.findViewById(R.id.login_by_sogou).performClick();
        // The profile opens a login dialog activity, and its button opens the passport sign-in
        // screen followed here.
        Activity passport = guest.follow(dialog);
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_account_et)).setEditString("13800000001");
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_psw_et)).setEditString("123456");
        passport.findViewById(R.id.passport_activity_login_login_btn).performClick();
        // Sign-in completes asynchronously, so the test idles up to 20 times until the user
        // manager stops reporting a guest. The assert below fails if it never does.
        for (int i = 0; i < 20 && UserManager.getInstance().isGuest(); i++) {
            UserSteps.idle();
        }
        assertFalse("the passport sign-in logs the user in", UserManager.getInstance().isGuest());
        // Ends the guest's run before a fresh launch with a second UserSteps, which must then read
        // the stored login.
        guest.destroy();

        UserSteps user = new UserSteps("user-");
        main = user.launch();
        assertTrue("a stored login goes straight to the main tabs", main instanceof MainTabActivity);
        walkTabs(user, main, "user-");
        assertTrue("mine shows the signed-in user", UserSteps.texts(main.getWindow().getDecorView()).contains("山间小溪"));
    }

    /**
     * A luedong:// link with a detail in its query opens that detail once the main tabs show; a
     * /miOpenDiscover link opens the main tabs on discover.
     */
    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        UserSteps steps = new UserSteps("link-");
        // the question is in every topic: its tags take more than one row
        JsonObject question = SERVER.server.store.content.get("21");
        // The original topicIds are kept so the finally block can restore them for later tests
        // that share the store.
        JsonElement topicIds = question.get("topicIds");
        JsonArray all = new JsonArray();
        SERVER.server.store.topics.keySet().forEach(all::add);
        question.add("topicIds", all);
        Activity main;
        Activity detail;
        try {
            // The detail spec is JSON in the query, encoded with Uri.encode. Type 1 with id 21
            // asks for question 21.
            Activity login = steps.launch(UserSteps.link("luedong://open?" + Uri.encode("{\"type\":1,\"id\":\"21\"}")));
            login.findViewById(R.id.login_visitor_bt).performClick();
            main = steps.follow(login);
            // The detail opens only once the main tabs show, so it is followed from main, not from
            // login.
            detail = steps.follow(main);
        } finally {
            // Restored even if launching throws, because every test in the class shares the store.
            question.add("topicIds", topicIds);
        }
        assertTrue(detail instanceof QuestionDetailActivity);
        assertEquals("21", detail.getIntent().getStringExtra("key_question_id"));
        assertTrue("the detail shows the question from the server",
                UserSteps.texts(detail.getWindow().getDecorView()).contains(question.get("title").getAsString()));
        View tags = UserSteps.shown(detail.getWindow().getDecorView(), R.id.layout_tag);
        // Height before expanding; after the tap the tag layout must be taller than this single
        // row.
        int oneRow = tags.getHeight();
        ImageView expand = (ImageView) UserSteps.shown(detail.getWindow().getDecorView(), R.id.action_switch);
        assertNotNull("tags past one row show the expand switch", expand.getDrawable());
        UserSteps.tap(expand);
        assertTrue("a tap on it shows every row", tags.getHeight() > oneRow);

        main = steps.launch(UserSteps.link("luedong://open/miOpenDiscover"));
        assertTrue(UserSteps.texts(main.getWindow().getDecorView()).contains("话题分类"));
    }

    /**
     * Taps each bottom tab in turn, checks that it is selected and that its fragment is attached,
     * and saves a screenshot named with the prefix, for example guest-tab-video. It then opens the
     * video feed from the qmv tab and checks the feed's icons and entry layout.
     */
    private static void walkTabs(UserSteps steps, Activity main, String prefix) throws Exception {
        int[] tabs = {R.id.navigation_homepage, R.id.navigation_video, R.id.navigation_discover,
                R.id.navigation_mystaff};
        String[] names = {"home", "video", "discover", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            UserSteps.tap(main.findViewById(tabs[i]));
            // Both checks are needed: selection alone could pass without the tab's fragment being
            // attached.
            assertTrue("a tap at its centre opens " + names[i], main.findViewById(tabs[i]).isSelected()
                    && ((ViewGroup) main.findViewById(R.id.fragment_container_ll)).getChildCount() > 0);
            UserSteps.show(main.getWindow().getDecorView(), prefix + "tab-" + names[i]);
        }
        UserSteps.tap(main.findViewById(R.id.navigation_qmv));
        // The qmv tab starts a new activity rather than switching fragments, so the feed is
        // followed from main.
        View feed = steps.follow(main).getWindow().getDecorView();
        for (int icon : new int[]{R.id.share_iv, R.id.comment_iv}) {
            assertNotNull("the video feed's share and comment buttons show their icons", ((ImageView) UserSteps.shown(feed, icon)).getDrawable());
        }
        View entry = UserSteps.shown(feed, R.id.genda_entry);
        View word = UserSteps.withText(feed, "跟答");
        // A shared top edge and right edge mean the word sits in the entry's top-right corner.
        assertTrue("the 跟答 entry carries its word", word != null && word.getTop() == entry.getTop() && word.getRight() == entry.getRight());
    }
}
