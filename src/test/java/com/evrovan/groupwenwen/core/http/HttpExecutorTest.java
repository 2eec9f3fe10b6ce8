/*
 * Exercises the app's two request paths against a StandInServer held for the whole class:
 * HttpExecutor calls answered to an HttpRequestCallBack, and Retrofit calls from RetrofitClient
 * answered to a RequestSubscriber. Both kinds of callback add what they receive to one queue, and
 * next takes from it with a timeout, so each test reads results in the order they arrived. Intents
 * and some answers arrive from network threads, so await turns the main looper until a condition
 * holds.
 */
package com.evrovan.groupwenwen.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.core.manager.SearchHotWordManager;
import com.evrovan.groupwenwen.core.update.UpdateManager;
import com.evrovan.groupwenwen.ui.activity.LoginActivity;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewUserResult;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;
import com.ralrorex.net.token.AccessTokenManager;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.SharedPreferencesUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {
    /**
     * A ClassRule, so the server is started once and serves every test in the class.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the callbacks received, in order. */
    private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

    private HttpRequestCallBack<CommentArticleResponse> commentCallback() {
        return new HttpRequestCallBack<CommentArticleResponse>() {
            @Override
            public void onSuccess(CommentArticleResponse data) {
                got.add(data);
            }

            @Override
            public void onError(IOException e) {
                got.add(e);
            }
        };
    }

    private RequestSubscriber<BaseData> subscriber() {
        return new RequestSubscriber<BaseData>(app) {
            @Override
            public void onError(Throwable throwable) {
                got.add(throwable);
            }

            @Override
            public void onRequestSuccess(BaseData data) {
                got.add(data);
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {
                // Code and message are joined with a space so a test can compare a single string.
                got.add(errorCode + " " + errorMsg);
            }
        };
    }

    private Object next() throws InterruptedException {
        // Waits up to 10 s without running the main looper, so it only sees callbacks that arrive
        // without it.
        Object o = got.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", o);
        return o;
    }

    /** Runs the main looper until the condition holds (callbacks arrive on network threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms sleep: about 10 s before failing.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            // idle runs only the work already due; it does not move the looper's clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail("timed out");
    }

    @Test
    public void aCommentSentThroughHttpExecutorComesBackInTheModels() throws Exception {
        HttpExecutor.submitComment(app, "31", "Checked them cold", null, 4, 0, 1, commentCallback());
        NewComment comment = ((CommentArticleResponse) next()).getData();
        assertEquals("Checked them cold", comment.getContent());
        // The server stamps the comment with the current time, so DateUtil gives the label for a
        // moment ago.
        assertEquals("刚刚", DateUtil.getRelativeTime(comment.getTimestamp()));
        // The id the callback received matches the first comment the server stored for article 31.
        assertEquals(comment.getId(), SERVER.server.store.commentsOf("31").get(0).get("id").getAsString());
    }

    @Test
    public void aNonZeroErrnoReachesTheCaller() throws Exception {
        RetrofitClient.getInstance().getRequestService().getQuestionInfo("999", null, 5)
                .blockingSubscribe(subscriber());
        assertEquals("100404 question not found", next());

        // HttpRequestCallBack has no onRequestError: the envelope reaches onSuccess and the caller reads its errno
        HttpExecutor.submitComment(app, "31", " ", null, 4, 0, 1, commentCallback());
        assertEquals(100001, ((CommentArticleResponse) next()).getResult().getErrno());
    }

    @Test
    public void anExpiredLoginLogsOutAndOpensTheLoginScreen() throws Exception {
        // path 0: a form POST answered to an HttpRequestCallBack; path 1: a Retrofit call to a RequestSubscriber
        for (int path = 0; path < 2; path++) {
            // Both the preference and AccessTokenManager's login mode are set each round, because
            // the previous round's logout cleared them.
            SharedPreferencesUtils.putDefaultInt(app, "login_mode", 3);
            AccessTokenManager.setLoginMode(3);
            SogouAccessToken token = new SogouAccessToken();
            token.setSgid("expired");
            AccessTokenManager.saveToken(token, app);
            if (path == 0) {
                HttpExecutor.submitComment(app, "31", "late", null, 4, 0, 1, commentCallback());
            } else {
                RetrofitClient.getInstance().getRequestService().getQuestionInfo("21", null, 5).blockingSubscribe(subscriber());
            }
            // A one-element array lets the lambda hand back the intent it found.
            Intent[] opened = new Intent[1];
            // The login screen is started from the application, so the application's shadow is the
            // one that records it.
            await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
            assertTrue(opened[0].getBooleanExtra("isShowToast", false));
            // -1 is the default passed to this read, so the key was removed or set to -1.
            assertEquals(-1, SharedPreferencesUtils.getDefaultInt(app, "login_mode", -1));
            assertNull(AccessTokenManager.loadToken(app));
            // By the time the login screen opened, neither kind of callback had received anything.
            assertTrue(got.isEmpty());
        }
    }

    @Test
    public void aServerThatIsDownReachesOnError() throws Exception {
        // Starting and then stopping a server on port 0 yields a URL where nothing listens any
        // more.
        StandInServer down = new StandInServer(0).start();
        down.stop();
        System.setProperty(StandInServer.PROPERTY, down.url());
        // init runs again so the Retrofit service is rebuilt against the property just set.
        RetrofitClient.getInstance().init(app);
        try {
            HttpExecutor.getUserInfo(app, new HttpRequestCallBack<NewUserResult>() {
                @Override
                public void onSuccess(NewUserResult data) {
                    got.add(data);
                }

                @Override
                public void onError(IOException e) {
                    got.add(e);
                }
            });
            assertTrue(next() instanceof IOException);
            RetrofitClient.getInstance().getRequestService().getHotSearchWords().blockingSubscribe(subscriber());
            assertTrue(next() instanceof IOException);
        } finally {
            // Restored in finally, so later tests reach the class's server even when an assertion
            // here fails.
            System.setProperty(StandInServer.PROPERTY, SERVER.server.url());
        }
    }

    @Test
    public void theStartUpRequestsGoToTheServerSetting() throws Exception {
        // Runs the start-up requests the splash screen would start.
        TinkerApplicationLike.getApplicationLike().initAsyncOnSplashActivity();
        // Done once the hot word the manager picked is one of the server's searches, which proves
        // it came from this server.
        await(() -> SERVER.server.store.searches.containsKey(SearchHotWordManager.getInstance().getRandomHotWord()));

        SGStatisticManager.reportPage("home", "11");
        await(() -> {
            // The store is locked while its reports are read, because the server thread may add to
            // the list at the same time.
            synchronized (SERVER.server.store) {
                return SERVER.server.store.reports.stream().anyMatch(r -> "pingd".equals(r.get("kind").getAsString())
                        && "home".equals(r.getAsJsonObject("params").get("ch").getAsString()));
            }
        });

        // the server's version is the installed one
        UpdateManager.getInstance().checkVersion(app, true);
        // The toast's text is read from the message view of the library's toast layout.
        await(() -> ShadowToast.getLatestToast() != null && "目前已是最新版本哦".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.ralrorex.util.R.id.message)).getText().toString()));
    }
}
