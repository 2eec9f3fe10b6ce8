package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.show;
import static com.evrovan.groupwenwen.UserSteps.shown;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.google.gson.JsonObject;
import com.ralrorex.exoplayer.LandscapeVideoPlayActivity;
import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.net.RequestService;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicScreensTest {
    /**
     * Static and a ClassRule, so one server serves every test in the class; tests reach its url
     * and Store through SERVER.server.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    /**
     * JUnit builds a new test object for each method, so each test gets its own steps; launch,
     * follow and back all go through it.
     */
    private final UserSteps steps = new UserSteps();

    /** The topic square, opened by the red button beside the home search box, once its rows show. */
    private Activity openSquare(String token, String uid) throws Exception {
        // Signing in comes before launch so that the main screen starts as this user.
        UserSteps.signedIn(token, uid);
        Activity main = steps.launch();
        // shown picks the visible view with that id, and follow then returns the activity that the
        // tap started from main.
        tap(shown(main.getWindow().getDecorView(), R.id.imageView));
        Activity square = steps.follow(main);
        // The follow icons exist only once the square's rows have loaded from the server, so
        // waiting for one means the list is filled.
        waitFor(() -> shown(square.getWindow().getDecorView(), R.id.iv_follow) != null);
        return square;
    }

    /** The square opens from home; a row's icon follows its topic. */
    @Test
    public void theSquareOpensFromHomeAndARowsIconFollowsItsTopic() throws Exception {
        Activity square = openSquare("seed-sgid-1001", "1001");
        View root = square.getWindow().getDecorView();
        show(root, "topic-square");
        assertEquals("话题广场", ((TextView) square.findViewById(R.id.tv_title)).getText().toString());
        Store store = SERVER.server.store;
        // The first visible follow icon's parent is its row, which also holds the topic name used
        // to look up the id.
        View row = (View) shown(root, R.id.iv_follow).getParent();
        String name = ((TextView) row.findViewById(R.id.tv_topic_name)).getText().toString();
        // Matches the on-screen name against every Store topic's name and takes the first match; a
        // name no topic has makes get() throw.
        String id = store.topics.keySet().stream().filter(t -> name.equals(store.topics.get(t).get("name").getAsString())).findFirst().get();
        // Reads the follow state before the tap, so the wait passes when the state flips in either
        // direction, whatever the seed held.
        boolean before = store.has("follow", "1001", id);
        tap(row.findViewById(R.id.iv_follow));
        waitFor(() -> store.has("follow", "1001", id) != before);
        show(root, "topic-square-followed");
    }

    /** The names of the topic rows on screen. */
    private static List<String> rowNames(View view) {
        List<String> names = new ArrayList<>();
        // Only names with a visible global rect count, so rows on pager pages off screen or
        // scrolled out are left out.
        if (view.getId() == R.id.tv_topic_name && view.getGlobalVisibleRect(new Rect())) {
            names.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a leaf view runs no passes; the
        // depth-first walk keeps names in view-tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(rowNames(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    /**
     * Each tab of the square lists the topics under it, the first one as the square opens; a tab
     * shorter than the screen asks once more and ends in the list's end line, not 加载中… for good.
     */
    @Test
    public void eachTabOfTheSquareListsItsOwnTopics() throws Exception {
        Activity square = openSquare("seed-sgid-1001", "1001");
        View root = square.getWindow().getDecorView();
        // The first tab's topics in the order they show, read as soon as the square opens.
        assertEquals(Arrays.asList("汽车", "美食"), rowNames(root));
        // Searching only inside the tab bar keeps a topic row with the same text from matching.
        tap(withText(square.findViewById(R.id.layout_tab), "休闲"));
        // Waiting for both the new names and the end line covers the extra request that a tab
        // shorter than the screen makes.
        waitFor(() -> rowNames(root).equals(Arrays.asList("户外", "数码")) && withText(root, "已无更多数据") != null);
        show(root, "topic-square-tab");
        // The loading line must be gone once the end line shows.
        assertEquals(null, withText(root, "加载中…"));
    }

    /** Discover's 话题分类 tiles are the square's tabs: a tile opens the square on its own tab. */
    @Test
    public void aDiscoverTileOpensTheSquareOnItsTab() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(main.findViewById(R.id.navigation_discover));
        View home = main.getWindow().getDecorView();
        // The tiles come from the server, so the test waits for the 文化 label before tapping.
        waitFor(() -> withText(home, "文化") != null);
        show(home, "discover-tiles");
        // The tile's image sits beside its label under one parent, so it is found from the label's
        // parent and tapped.
        tap(((View) withText(home, "文化").getParent()).findViewById(R.id.sdv_topic_image));
        Activity square = steps.follow(main);
        View root = square.getWindow().getDecorView();
        // Only 读书会 showing proves that the square opened on 文化's tab rather than its first one.
        waitFor(() -> rowNames(root).equals(Arrays.asList("读书会")));
        show(root, "topic-square-from-tile");
    }

    /** A topic page, reached as a user does: home, the topic square, the tab of the topic's category, the topic's row. */
    private Activity openTopic(String name) throws Exception {
        // Always as user 1001, the seeded user that the later tests treat as 户外's manager.
        Activity topic = enterTopic(openSquare("seed-sgid-1001", "1001"), name);
        // Returns only once the header shows the topic's name, so callers get a loaded page.
        waitFor(() -> name.equals(((TextView) topic.findViewById(R.id.tv_detail_topic_name)).getText().toString()));
        return topic;
    }

    /** Taps the tab of the topic's category, then the topic's row on the square. */
    private Activity enterTopic(Activity square, String name) throws Exception {
        View root = square.getWindow().getDecorView();
        Store store = SERVER.server.store;
        // The topic's parentId is its category's id, and that category's name is the tab's label.
        String category = store.topics.values().stream().filter(t -> name.equals(t.get("name").getAsString())).findFirst().get().get("parentId").getAsString();
        tap(withText(square.findViewById(R.id.layout_tab), store.topics.get(category).get("name").getAsString()));
        // scrollTo is retried inside the wait, so a row that arrives from the server after the tab
        // switch is still found.
        waitFor(() -> UserSteps.scrollTo(root, name) != null);
        View row = withText(root, name);
        // Climbs from the name's TextView to the RecyclerView's direct child, which is the whole
        // row, so the description found next belongs to this row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.tv_topic_desc));
        return steps.follow(square);
    }

    /** The topic's member row opens its participants, ranked by what they wrote in it. */
    @Test
    public void theMemberRowOpensTheParticipants() throws Exception {
        Activity topic = openTopic("户外");
        show(topic.getWindow().getDecorView(), "topic-page");
        tap(topic.findViewById(R.id.layout_detail_topic_user));
        Activity members = steps.follow(topic);
        View root = members.getWindow().getDecorView();
        waitFor(() -> shown(root, R.id.userlist_item_name) != null);
        show(root, "topic-members");
        assertEquals("参与达人", ((TextView) members.findViewById(R.id.tv_title)).getText().toString());
        // The list's top entry shows this seeded name with rank 1.
        assertEquals("山间小溪", ((TextView) shown(root, R.id.userlist_item_name)).getText().toString());
        assertEquals("1", ((TextView) shown(root, R.id.userlist_item_no)).getText().toString());
        // The signed-in user's own rank, shown apart from the list, also reads 1.
        assertEquals("1", ((TextView) members.findViewById(R.id.my_rank_no)).getText().toString());
    }

    /** A topic with invitation codes shows the user's five codes, and 复制 copies one. */
    @Test
    public void theInvitationCodeIconShowsFiveCodesToCopy() throws Exception {
        Activity topic = openTopic("读书会");
        tap(topic.findViewById(R.id.iv_yaoqingma));
        // The icon adds a DialogFragment under the tag topic_detail; the code cells live in its
        // dialog's window.
        View dialog = ((DialogFragment) ((FragmentActivity) topic).getSupportFragmentManager()
                .findFragmentByTag("topic_detail")).getDialog().getWindow().getDecorView();
        // Each code character has its own cell, so a one-character first cell means the codes have
        // arrived.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.ctv_number_1rd)).getText().length() == 1);
        show(dialog, "topic-invitation-codes");
        // inviteCodes is keyed topic|user, here topic 17 and user 1001, and holds a
        // comma-separated list of codes.
        String[] codes = SERVER.server.store.inviteCodes.get("17|1001").split(",");
        assertEquals(5, codes.length);
        View row = dialog.findViewById(R.id.include_5rd_row);
        String shown = "";
        // The fifth row's four cells are joined into one four-character code and compared with the
        // fifth stored code.
        for (int id : new int[]{R.id.ctv_number_1rd, R.id.ctv_number_2rd, R.id.ctv_number_3rd, R.id.ctv_number_4rd}) {
            shown += ((TextView) row.findViewById(id)).getText();
        }
        assertEquals(codes[4], shown);
        tap(row.findViewById(R.id.ctv_copy));
        ClipboardManager clipboard = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly that code on the clipboard.
        assertEquals(codes[4], clipboard.getText().toString());
    }

    /** The list on screen under the view. */
    private static RecyclerView listOnScreen(View view) {
        // Returns the first visible RecyclerView, depth-first; a list on a pager page that is off
        // screen has no visible rect and is skipped.
        if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = listOnScreen(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 精彩 and 讨论 scrolled to their ends keep the rows of their one page and show 已无更多数据. */
    @Test
    public void theTopicFeedsEndWithEachPostOnce() throws Exception {
        Activity topic = openTopic("户外");
        View root = topic.getWindow().getDecorView();
        View pager = shown(root, R.id.view_pager);
        for (String tab : new String[]{"精彩", "讨论"}) {
            tap(withText(root, tab));
            // More than one item means the tab's first page has arrived; the count is taken only
            // after that.
            waitFor(() -> listOnScreen(pager) != null && listOnScreen(pager).getAdapter().getItemCount() > 1);
            int rows = listOnScreen(pager).getAdapter().getItemCount();
            // Swipes 400 at a time, re-checking after each swipe, until the end line shows.
            waitFor(() -> {
                UserSteps.swipeUp(pager, 400);
                return withText(root, "已无更多数据") != null;
            });
            // One more swipe past the end would set off any further load, and the count check
            // below would then catch duplicated rows.
            UserSteps.swipeUp(pager, 400);
            show(root, "topic-feed-end-" + tab);
            // scrolled up, the name bar draws over what is left of the header (of equal elevation, the later view draws on top)
            assertTrue("the topic's name bar shows", shown(root, R.id.topicdetail_header_small).getZ() >= shown(root, R.id.smooth_app_bar_layout).getZ());
            // The count must equal what the first page gave, so reaching the end adds no post a
            // second time.
            assertEquals(tab, rows, listOnScreen(pager).getAdapter().getItemCount());
        }
    }

    /** The manager of a topic recommends one of its posts from the post's options, then cancels that: the post leaves 精彩, also when the topic is reopened. */
    @Test
    public void aManagerRecommendsAPostAndCancelsIt() throws Exception {
        Activity topic = openTopic("户外");
        View root = topic.getWindow().getDecorView();
        // The options icon shows only for a manager, and 1001 manages 户外.
        waitFor(() -> shown(root, R.id.iv_options_more) != null);
        View options = UserSteps.scrollTo(shown(root, R.id.view_pager), R.id.iv_options_more);
        show(root, "topic-page-manager");
        tap(options);
        // The tap opens a PopupWindow, which Robolectric records as the application's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View recommend = popup.getContentView().findViewById(R.id.recommend_action);
        show(recommend, "topic-manager-options");
        assertEquals("推荐", ((TextView) popup.getContentView().findViewById(R.id.recommend_tv)).getText().toString());
        Store store = SERVER.server.store;
        // A snapshot of the relations, so the one that the tap adds can be told apart from those
        // seeded.
        List<String> before = new ArrayList<>(store.relations);
        tap(recommend);
        // Relations are stored as recommend|13|<content id>, and 13 is the topic that 1001
        // manages.
        waitFor(() -> store.relations.stream().anyMatch(r -> r.startsWith("recommend|13|") && !before.contains(r)));
        // The content id is whatever follows the prefix.
        String id = store.relations.stream().filter(r -> r.startsWith("recommend|13|") && !before.contains(r)).findFirst().get().substring("recommend|13|".length());
        JsonObject post = store.content.get(id);
        // The text later searched for: the title when the content has one, otherwise
        // simpleContent.
        String title = post.has("title") ? post.get("title").getAsString() : post.get("simpleContent").getAsString();
        RecyclerView list = listOnScreen(shown(root, R.id.view_pager));
        // The list's size while the post is recommended; the cancel must shrink this same list.
        int rows = list.getAdapter().getItemCount();

        tap(options);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Once the post is recommended, the same menu entry reads 取消推荐.
        assertEquals("取消推荐", ((TextView) popup.getContentView().findViewById(R.id.recommend_tv)).getText().toString());
        tap(popup.getContentView().findViewById(R.id.recommend_action));
        waitFor(() -> list.getAdapter().getItemCount() < rows);
        assertFalse(store.has("recommend", "13", id));
        // back returns to the square, and entering again reloads the topic from the server rather
        // than the old list.
        Activity square = steps.back();
        Activity again = enterTopic(square, "户外");
        View pager = shown(again.getWindow().getDecorView(), R.id.view_pager);
        waitFor(() -> listOnScreen(pager) != null && listOnScreen(pager).getAdapter().getItemCount() > 1);
        show(pager, "topic-page-cancelled");
        // scrollTo returns null when the text can't be found anywhere by scrolling.
        assertNull("the cancelled post stays out of 精彩", UserSteps.scrollTo(again.getWindow().getDecorView(), title));
    }

    /** An answer its topic's manager recommended leads its question under 推荐回答, the others under 最新回答. */
    @Test
    public void aRecommendedAnswerLeadsItsQuestion() throws Exception {
        String server = SERVER.server.url();
        // Seeds through the server's own endpoints before any screen opens: 1003 answers question
        // 23, then 1001, manager of topic 13, calls the manager endpoint on target 26.
        UserSteps.post(server, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "23", "Content", "<p>睡袋要看温标</p>");
        UserSteps.post(server, "seed-sgid-1001", "/submit/ldapp/content/manager", "topicId", "13", "targetId", "26", "operType", "1");
        UserSteps.signedIn("seed-token-1003", "1003");
        // The link's query is a URI-encoded JSON object naming type 1 and id 23; main opens with
        // it and starts the question screen that follow returns.
        Activity main = steps.launch(UserSteps.link("luedong://open?" + Uri.encode("{\"type\":1,\"id\":\"23\"}")));
        Activity question = steps.follow(main);
        View root = question.getWindow().getDecorView();
        // A seeded answer's text showing means the question's rows have loaded.
        waitFor(() -> withText(root, "帐篷、睡袋、防潮垫、头灯，再带够水。") != null);
        show(root, "question-recommended");
        // the question, then the answers typed 推荐回答 (the last of them 3, heading the next section) and 最新回答 (4)
        RecyclerView.Adapter<?> rows = ((RecyclerView) question.findViewById(com.evrovan.luedong.R.id.view_recycler)).getAdapter();
        assertEquals(Arrays.asList(1, 3, 4), Arrays.asList(rows.getItemViewType(0), rows.getItemViewType(1), rows.getItemViewType(2)));
        // The answer posted above is reachable by scrolling.
        assertTrue(UserSteps.scrollTo(root, "睡袋要看温标") != null);
    }

    /** A video in an answer's rich text has its play icon at the centre of its poster: a tap there plays it. */
    @Test
    public void aVideoInAnAnswerPlaysFromTheCentreOfItsPoster() throws Exception {
        String server = SERVER.server.url();
        String video = server + "/upload/seed-v25.mp4";
        // The answer's HTML embeds the video tag, and the videos field lists the same url with its
        // duration.
        UserSteps.post(server, "seed-token-1003", "/submit/ldapp/answer/publish", "qid", "21", "content",
                "<p>拍了开暖风除雾的过程</p><video src=\"" + video + "\" poster=\"" + server + "/upload/seed-v25.png\"></video>", "videos", "[{\"url\":\"" + video + "\",\"duration\":95000}]");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // The same link form as above, here for question 21.
        Activity question = steps.follow(steps.launch(UserSteps.link("luedong://open?" + Uri.encode("{\"type\":1,\"id\":\"21\"}"))));
        UserSteps.scrollTo(question.getWindow().getDecorView(), "拍了开暖风除雾的过程");
        // the answer's row shows its poster with the play icon, and a tap there opens the answer
        ImageView rowPlay = (ImageView) shown(question.getWindow().getDecorView(), R.id.video_play);
        assertNotNull("the row's poster shows its play icon", rowPlay.getDrawable());
        tap(rowPlay);
        Activity answer = steps.follow(question);
        View root = answer.getWindow().getDecorView();
        waitFor(() -> shown(root, R.id.video_cover) != null);
        View poster = shown(root, R.id.video_cover);
        View play = shown(root, R.id.video_play);
        show(root, "answer-video");
        Rect posterAt = new Rect();
        Rect playAt = new Rect();
        // Centres are compared in screen coordinates; e.g. a poster at 0–1080 × 200–800 needs the
        // icon centred at (540, 500).
        poster.getGlobalVisibleRect(posterAt);
        play.getGlobalVisibleRect(playAt);
        assertEquals(posterAt.centerX(), playAt.centerX());
        assertEquals(posterAt.centerY(), playAt.centerY());
        // on wifi, the player starts by itself
        ConnectivityManager network = (ConnectivityManager) answer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set before the tap because, per the comment above, that is when the player
        // starts by itself.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(poster);
        assertTrue(steps.follow(answer) instanceof LandscapeVideoPlayActivity);
        // PlayerManager is a single shared instance, asked whether this exact url is playing.
        assertTrue(PlayerManager.getInstance().isPlayingUrl(video));
    }

    /** Only a topic's manager removes its posts, a removed post leaves the topic, and a code lets one in once. */
    @Test
    public void managersAndInvitationCodesKeepTheirRules() {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // The client is set up with the application before its service is taken; blockingFirst
        // waits on the test thread for each reply.
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        RequestService service = RetrofitClient.getInstance().getRequestService();
        // A non-zero errno is the server's refusal: 1001 acting on content 34 in topic 14.
        assertNotEquals("1001 manages 户外, not 数码", 0, service.manageContent(1, 3, "34", "14").blockingFirst().getResult().getErrno());
        assertEquals(0, service.manageContent(1, 3, "33", "13").blockingFirst().getResult().getErrno());
        for (TopicDataItem row : service.getTopicDetail("13", null, 10).blockingFirst().getData().getTopicInfoList()) {
            // Rows without article info count as id 0, so they can never match the removed 33.
            assertNotEquals(33L, row.getArticleInfo() == null ? 0L : row.getArticleInfo().getId());
        }
        String code = service.getInviteCode("17", null).blockingFirst().getData().get(0).getCode();
        // The first use of a fresh code is accepted, and the same code used again is refused.
        assertEquals(0, service.verifyInviteCode("17", code).blockingFirst().getResult().getErrno());
        assertNotEquals(0, service.verifyInviteCode("17", code).blockingFirst().getResult().getErrno());
        // After its use the code's status reads 1.
        assertEquals(1, service.getInviteCode("17", null).blockingFirst().getData().get(0).getStatus());
    }

    /** A non-member opening an invitation-only topic is asked for a code: a wrong one is refused, a member's opens the feed. */
    @Test
    public void aNonMemberEntersAnInvitationOnlyTopicWithAMembersCode() throws Exception {
        String server = SERVER.server.url();
        // Gives topic 17 a known post to look for once the feed opens.
        UserSteps.post(server, "seed-sgid-1001", "/submit/ldapp/question/publish", "title", "这个月读哪本书？", "content", "<p>投票选书</p>", "topic_ids", "17");
        // Makes the server issue 1001's codes for topic 17, so the Store holds them.
        UserSteps.post(server, "seed-sgid-1001", "/wapi/ldapp/invite/code", "topicId", "17", "change", "1");
        String code = SERVER.server.store.inviteCodes.get("17|1001").split(",")[0];
        // 1003 is not a member, so entering 读书会 brings up the code dialog instead of the feed.
        FragmentActivity topic = (FragmentActivity) enterTopic(openSquare("seed-token-1003", "1003"), "读书会");
        waitFor(() -> topic.getSupportFragmentManager().findFragmentByTag("topic_detail") != null);
        View dialog = ((DialogFragment) topic.getSupportFragmentManager().findFragmentByTag("topic_detail")).getDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.iv_input);
        TextView hint = dialog.findViewById(R.id.tv_hint);
        assertEquals("请输入话题邀请码", hint.getText().toString());
        assertTrue(hint.isShown() && hint.getWidth() > 0);
        tap(input);
        // A wrong code that differs from the real one whichever it is.
        input.setText(code.equals("AAAA") ? "BBBB" : "AAAA");
        tap(dialog.findViewById(R.id.tv_sure));
        // The hint text changes only once the server's reply has come back.
        waitFor(() -> !hint.getText().toString().equals("请输入话题邀请码"));
        show(dialog, "topic-code-refused");
        assertEquals("邀请码错误", hint.getText().toString());
        // A refused code adds no follow for 1003.
        assertFalse(SERVER.server.store.has("follow", "1003", "17"));

        input.setText(code);
        tap(dialog.findViewById(R.id.tv_sure));
        View root = topic.getWindow().getDecorView();
        waitFor(() -> UserSteps.withText(root, "这个月读哪本书？") != null);
        show(root, "topic-code-opens-feed");
        assertEquals("读书会", ((TextView) topic.findViewById(R.id.tv_detail_topic_name)).getText().toString());
        // The accepted code also records 1003 as following topic 17.
        assertTrue(SERVER.server.store.has("follow", "1003", "17"));
    }

    /** 取消 while a code is being verified closes the topic; the server's refusal, coming after the dialog is gone, crashes nothing. */
    @Test
    public void cancellingTheCodeDialogDuringItsCheckClosesTheTopic() throws Exception {
        FragmentActivity topic = (FragmentActivity) enterTopic(openSquare("seed-token-1002", "1002"), "读书会");
        waitFor(() -> topic.getSupportFragmentManager().findFragmentByTag("topic_detail") != null);
        View dialog = ((DialogFragment) topic.getSupportFragmentManager().findFragmentByTag("topic_detail")).getDialog().getWindow().getDecorView();
        tap(dialog.findViewById(R.id.iv_input));
        ((EditText) dialog.findViewById(R.id.iv_input)).setText("ZZZZ"); // codes are hex: never issued
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler host = main.getUncaughtExceptionHandler();
        // Catches anything thrown on the main thread into crashes instead of ending the run.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // two quick taps: the looper runs nothing between them, and the dialog's removal runs
            // before the reply, whenever the server sends it
            dialog.findViewById(R.id.tv_sure).performClick();
            dialog.findViewById(R.id.tv_cancel).performClick();
            // Commits the dialog's removal now, before the reply can be delivered.
            topic.getSupportFragmentManager().executePendingTransactions();
            UserSteps.idle();
        } finally {
            // Restores the handler even when a step throws, so later tests keep the usual one.
            main.setUncaughtExceptionHandler(host);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        // Cancelling finishes the topic activity.
        assertTrue(topic.isFinishing());
    }

    /** Topic page → 发布 → 提问: the question is stored with the topic and its tags (the topic and its sub-interests). */
    @Test
    public void aQuestionFromATopicPageCarriesTheTopicsTags() throws Exception {
        Activity topic = openTopic("户外");
        // The publish button opens its choices, and the question icon then starts the publish
        // screen.
        tap(topic.findViewById(R.id.publishTopicLayout));
        tap(topic.findViewById(R.id.publishQuestionIv));
        Activity publish = steps.follow(topic);
        ((EditText) publish.findViewById(R.id.et_answer_title)).setText("冬天徒步穿几层合适？");
        show(publish.getWindow().getDecorView(), "topic-question");
        tap(publish.findViewById(R.id.tv_top_submit));
        Store store = SERVER.server.store;
        // Stored content is JSON, matched here by part of the typed title.
        waitFor(() -> store.content.values().stream().anyMatch(c -> c.toString().contains("冬天徒步穿几层")));
        JsonObject question = store.content.values().stream().filter(c -> c.toString().contains("冬天徒步穿几层")).findFirst().get();
        // The question's topicIds hold 13, the topic, followed by the ids of its sub-interests.
        assertEquals("[\"13\",\"51\",\"52\",\"53\"]", question.get("topicIds").toString());
    }
}
