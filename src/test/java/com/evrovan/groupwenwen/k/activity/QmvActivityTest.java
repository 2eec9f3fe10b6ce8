/*
 * Drives QmvActivity's vertical pager of video answers against a fresh StandInServer in each test.
 * Static helpers start and stop that server by setting the host property, open the screen through
 * the companion's start as its callers do, and turn the main looper until lists or pages fill. The
 * tests post a comment through CommentSubmitActivity and feed the result back, open the share
 * dialog, check that only the current page plays and that paging near the end loads more, and
 * check that a question's list opened at an anchor stops at its last page. Answers are published
 * through the Retrofit service before the screen opens, so the server already holds them.
 */
package com.evrovan.groupwenwen.k.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.databinding.QmvFragmentLayoutBinding;
import com.evrovan.groupwenwen.k.Api;
import com.evrovan.groupwenwen.k.fragment.QmvFragment;
import com.evrovan.groupwenwen.k.fragment.QmvListFragment;
import com.evrovan.groupwenwen.ui.dialog.ShareDialog;
import com.evrovan.groupwenwen.view.VerticalViewPager;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.domain.QuestionDetailData;
import com.ralrorex.net.RequestService;
import com.ralrorex.net.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QmvActivityTest {
    private StandInServer server;

    /** The stand-in server, started on a free port, the app's hosts pointed at it. */
    public static StandInServer serve() throws IOException {
        StandInServer started = new StandInServer(0).start();
        // The property must be set before RetrofitClient.init, which callers run after serve.
        System.setProperty(StandInServer.PROPERTY, started.url());
        return started;
    }

    public static void stop(StandInServer running) {
        // Cleared so that later inits no longer reach this stopped server.
        System.clearProperty(StandInServer.PROPERTY);
        running.stop();
    }

    @Before
    public void startServer() throws IOException {
        server = serve();
    }

    @After
    public void stopServer() {
        stop(server);
    }

    /** Waits for the list's first rows and lays them out on a 720x1280 screen. */
    static void layOutRows(RecyclerView list) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s, waiting for the first item; the list is laid out
        // even if nothing arrived, and the callers' assertions then fail.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // EXACTLY specs force the size regardless of layout params, so rows are created for a
        // 720x1280 viewport.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    private static int pages(VerticalViewPager pager, int atLeast) throws InterruptedException {
        // The adapter stays null until the first page arrives, so that is waited on as well; after
        // 300 rounds the count is returned even if it is short of atLeast, and the caller's
        // assertion reports it.
        for (int i = 0; i < 300 && (pager.getAdapter() == null || pager.getAdapter().getCount() < atLeast); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return pager.getAdapter().getCount();
    }

    private static QmvFragment page(QmvListFragment list, int position) {
        // Only pages the pager has already created are searched; a position without one gives
        // null.
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (((QmvFragment) f).getPosition() == position) {
                return (QmvFragment) f;
            }
        }
        return null;
    }

    private static RequestService service(Application app) {
        RetrofitClient.getInstance().init(app);
        // The Kotlin Api object holds its own service, so it is replaced too and screens that use
        // it reach this test's server.
        Api.INSTANCE.setService(RetrofitClient.getInstance().getRequestService());
        return Api.INSTANCE.getService();
    }

    /** Opened the way its callers open it: the companion's start from another activity. */
    private static QmvActivity open(NewQuestion question, List<NewAnswer> answers, String anchor, int index, String from) {
        // A plain host activity exists only so start has an activity to launch from; the intent it
        // started is then taken from its shadow and built.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QmvActivity.Companion.start(host, question, answers, anchor, index, from);
        return Robolectric.buildActivity(QmvActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Signed in, the single-question feed of the seed's question 22, whose answer has a video. */
    private static QmvActivity openQuestion22SignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // blockingFirst waits for the reply on the test thread, so the question and its answers
        // are in hand before the screen opens.
        QuestionDetailData data = service(app).getQuestionInfo("22", null, 5).blockingFirst().getData();
        QmvActivity qmv = open(data.getQuestion(), data.getAnswerList(), null, 0, "single");
        // One looper pass lets the screen's posted start-up work run.
        ShadowLooper.idleMainLooper();
        return qmv;
    }

    @Test
    public void aCommentOfTwoTo400CharactersIsPostedAndShowsInTheList() throws Exception {
        QmvActivity qmv = openQuestion22SignedIn();

        qmv.findViewById(R.id.input_tv).performClick();
        // The request is kept so its intent can be matched when the result is fed back.
        ShadowActivity.IntentForResult request = shadowOf(qmv).getNextStartedActivityForResult();
        CommentSubmitActivity submit = Robolectric.buildActivity(CommentSubmitActivity.class, request.intent).setup().get();
        EditText input = submit.findViewById(R.id.input_conment_et);
        // 401 characters is one over the limit; together with the one-character text, both ends of
        // the allowed 2 to 400 are checked.
        char[] tooLong = new char[401];
        Arrays.fill(tooLong, '肉');
        for (String refused : new String[]{"香", new String(tooLong)}) {
            input.setText(refused);
            submit.findViewById(R.id.send_tv).performClick();
            // Each refused text shows the same toast and leaves the submit screen open.
            assertEquals("评论内容长度不对哟", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
            assertFalse(submit.isFinishing());
        }
        input.setText("红烧肉看饿了");
        submit.findViewById(R.id.send_tv).performClick();
        // The submit screen finishes only after the post succeeds; 300 rounds of 10 ms bound the
        // wait at about 3 s.
        for (int i = 0; i < 300 && !submit.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

        // Fed back by hand, because the two activities were built separately; the comment list is
        // then read for the new comment.
        shadowOf(qmv).receiveResult(request.intent, Activity.RESULT_OK, null);
        RecyclerView comments = qmv.findViewById(R.id.recyclerView);
        layOutRows(comments);
        // Extra looper passes let the reloaded comments bind.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the seed's comment and the new one, newest first, once each
        assertEquals(2, comments.getAdapter().getItemCount());
        // Row 0 is the newest, so the comment just posted comes first.
        assertEquals("红烧肉看饿了", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void theShareButtonOpensTheShareDialog() throws Exception {
        QmvActivity qmv = openQuestion22SignedIn();

        qmv.findViewById(R.id.share_ll).performClick();
        // Both must hold: the last dialog made is a ShareDialog, and it is still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMainFeedShowsTheVideosAndPagesOnNearTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        publishVideoAnswers(service(app), "21");

        QmvActivity activity = open(null, null, null, 0, "main");
        VerticalViewPager pager = activity.findViewById(R.id.vertical_view_pager);
        assertEquals(10, pages(pager, 10));
        QmvListFragment list = (QmvListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        QmvFragmentLayoutBinding first = DataBindingUtil.getBinding(page(list, 0).getView());
        // Page 0 shows answer 11, the last one published, so the feed puts the newest first; the
        // subtitle is question 21's title.
        assertEquals("answer 11", first.contentText.getText().toString());
        assertEquals("冬天早上车窗起雾怎么最快除掉？", first.subtitleText.getText().toString());

        // one video plays at a time, the page swiped to; two before the end the next page comes
        for (int position = 1; position <= 8; position++) {
            pager.setCurrentItem(position);
            ShadowLooper.idleMainLooper();
            for (Fragment f : list.getChildFragmentManager().getFragments()) {
                QmvFragment page = (QmvFragment) f;
                // On every created page, the player is set to play exactly when that page is the
                // current one.
                assertEquals(page.getPosition() == position, page.getPlayer().getPlayWhenReady());
            }
        }
        // After the walk reaches position 8, two before the end of ten, the count grows to 13.
        assertEquals(13, pages(pager, 13));
    }

    @Test
    public void aQuestionsVideosPageOnFromTheAnchorAndStopAtTheLastPage() throws Exception {
        RequestService service = service(RuntimeEnvironment.getApplication());
        publishVideoAnswers(service, "23");
        QuestionDetailData data = service.getVideoQuestionInfo("23", 10).blockingFirst().getData();

        // as the question's video list opens it: its first page, its anchor and the tapped video
        QmvActivity activity = open(data.getQuestion(), data.getAnswerList(), data.getAnchor(), 8, "list");
        VerticalViewPager pager = activity.findViewById(R.id.vertical_view_pager);
        assertEquals(12, pages(pager, 12));
        assertEquals(8, pager.getCurrentItem());
        // The last page, index 11.
        pager.setCurrentItem(11);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // At the last page the count stays 12 and the no-network view stays gone, so reaching the
        // end is not shown as an error.
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.qmv_nonet_rl).getVisibility());
    }

    private static void publishVideoAnswers(RequestService service, String questionId) {
        for (int i = 0; i < 12; i++) {
            // blockingFirst makes each publish finish before the next starts, so answer 0 is the
            // oldest and answer 11 the newest.
            service.publishAnswer(questionId, "answer " + i, "http://127.0.0.1/v" + i + ".mp4", null).blockingFirst();
        }
    }
}
