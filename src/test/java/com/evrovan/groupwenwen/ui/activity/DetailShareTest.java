/*
 * Checks the detail screens that open from a content id: every kind shares to 懂友圈 through
 * ShareReasonActivity with the right title, article headers open their topic, an image article
 * loads its pictures, a second praise is refused, and DetailActivity's list shows its header.
 * Before each test the user 1001 is signed in and RetrofitClient is initialised, and each screen
 * is built directly with Robolectric from the intent extra it reads. The waits measure and lay out
 * the decor view at a fixed 720 by 1280 on every check, so sizes and visibility reflect data that
 * arrived after setup. Started activities are read back from Robolectric's shadow, not run, unless
 * a test builds them itself.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.view.BadgeView;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** Opens the detail, waits for a text it shows, taps its share-to-懂友圈 button and opens the reason screen it asks for. */
    private static ShareReasonActivity shareToCircle(Class<? extends Activity> screen, String key, String id, String shown, String title) throws Exception {
        // key is the extra the screen reads its id from, key_question_id for the question and
        // key_article_id for articles; shown must be a text the loaded detail displays, so the
        // share button is only pressed after the content arrived.
        Activity detail = open(screen, key, id, shown);
        detail.findViewById(R.id.iv_bottom_share_circle).performClick();
        // The reason screen is built from the very intent the click started, so it receives
        // whatever the detail put in it to share.
        Intent reason = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareReasonActivity.class.getName(), reason.getComponent().getClassName());
        ShareReasonActivity screenOfReason = Robolectric.buildActivity(ShareReasonActivity.class, reason).setup().get();
        // title is checked against tv_uri_title and may differ from shown, as for the image
        // article whose body text is awaited but whose title is shared.
        assertEquals(title, ((TextView) screenOfReason.findViewById(R.id.tv_uri_title)).getText().toString());
        return screenOfReason;
    }

    @Before
    public void signIn() {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // Runs before every test, ahead of any activity the test builds.
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Opens the detail and waits until it shows the given text. */
    private static Activity open(Class<? extends Activity> screen, String key, String id, String shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, id)).setup().get();
        View root = detail.getWindow().getDecorView();
        // Laying out inside the condition, on each check, re-lays the tree after late data fills
        // it; one layout before waiting would leave later views unmeasured.
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return texts(root).contains(shown);
        });
        return detail;
    }

    @Test
    public void eachKindOfContentOpensTheReasonScreenWithWhatItShares() throws Exception {
        // a question whose answer has a video shows that video's cover
        ShareReasonActivity question = shareToCircle(QuestionDetailActivity.class, "key_question_id", "22", "红烧肉怎么做才不腻？", "红烧肉怎么做才不腻？");
        // Question 22's answer has a video, so the reason screen must show its video block as
        // VISIBLE.
        assertEquals(View.VISIBLE, question.findViewById(R.id.clyt_video).getVisibility());
        shareToCircle(ArticleDetailActivity.class, "key_article_id", "31", "轮胎气压多少合适", "轮胎气压多少合适");
        shareToCircle(TextDetailActivity.class, "key_article_id", "34", "新手买相机先看什么", "新手买相机先看什么");
        // Article 33 is awaited by its body text but shared under its title 秋天的山路.
        shareToCircle(ImageDetailActivity.class, "key_article_id", "33", "周末走的两段山路，拍了几张。", "秋天的山路");
        shareToCircle(VideoDetailActivity.class, "key_article_id", "35", "一分钟看懂仪表盘故障灯", "一分钟看懂仪表盘故障灯");
    }

    /** Each article detail's header shows its topic bar, which opens the topic. */
    @Test
    public void theTopicBarOpensTheTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
        // The three arrays line up by index: screen i opens article ids[i], whose topic bar must
        // lead to topics[i].
        Class<?>[] screens = {TextDetailActivity.class, ImageDetailActivity.class, VideoDetailActivity.class};
        String[] ids = {"34", "33", "35"};
        String[] topics = {"14", "13", "11"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity detail = Robolectric.buildActivity((Class<? extends Activity>) screens[i],
                    new Intent(app, screens[i]).putExtra("key_article_id", ids[i])).setup().get();
            View root = detail.getWindow().getDecorView();
            waitFor(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                // The bar may be absent or hidden until the header has its data, so the wait needs
                // both a found view and a shown one.
                View bar = detail.findViewById(R.id.include_item_topic);
                return bar != null && bar.isShown();
            });
            tap(detail.findViewById(R.id.include_item_topic));
            Intent topic = shadowOf(detail).getNextStartedActivity();
            assertEquals(NewTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            // The topic screen gets the topic id as the string extra topic_detail_key.
            assertEquals(topics[i], topic.getStringExtra("topic_detail_key"));
        }
    }

    /** An image article shows the server's pictures, each filling its cell; a tap previews them. */
    @Test
    public void anImageArticleShowsItsPictures() throws Exception {
        Activity detail = open(ImageDetailActivity.class, "key_article_id", "33", "周末走的两段山路，拍了几张。");
        ViewGroup pictures = detail.findViewById(R.id.layout_square);
        // Article 33 has three pictures, one child of layout_square each.
        assertEquals(3, pictures.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView picture = pictures.getChildAt(i).findViewById(R.id.iv_multiple_image);
            // the server's picture, not the grey placeholder
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            // Being wider than a quarter of the row leaves room for three cells per row with gaps,
            // and equal height makes each square.
            assertTrue("a third of the row, square", picture.getWidth() > pictures.getWidth() / 4 && picture.getHeight() == picture.getWidth());
            assertEquals("the picture fills its cell", pictures.getChildAt(i).getWidth(), picture.getWidth());
        }
        tap(pictures.getChildAt(2).findViewById(R.id.iv_multiple_image));
        // The preview is checked by class name as a string, as GPreviewActivity belongs to the
        // preview library.
        assertEquals("com.previewlibrary.GPreviewActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app has no unpraise: a second tap is refused with the app's words and the praise counts once. */
    @Test
    public void aSecondPraiseOfAnArticleCountsOnce() throws Exception {
        Activity article = open(ArticleDetailActivity.class, "key_article_id", "31", "轮胎气压多少合适");
        BadgeView praise = article.findViewById(R.id.bbv_bottom_praise);
        praise.performClick();
        // The first click counts; the badge must read 1 before the second click is made.
        waitFor(() -> praise.getNumber() == 1);
        praise.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal comes as a toast, whose text is read from the message view inside it.
        assertEquals("已经赞过了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals(1, praise.getNumber());
        // The store must count one praise for article 31, so the refused tap recorded no second
        // praise.
        assertEquals(1, SERVER.server.store.count("praise", "31"));
    }

    /** DetailActivity opened with the detail data its callers build (a question's id) lays its list out again, header first. */
    @Test
    public void theDetailListLaysOutAgainWithItsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data is built as callers build it: question id 21 with fromFollowQuestion set, sent
        // as the detail_data extra.
        DetailIntentData data = new DetailIntentData();
        data.setDetail_id("21");
        data.setFromFollowQuestion(true);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("detail_data", data)).setup().get();
        UserSteps.idle();
        View root = detail.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        XRecyclerView list = ((PullToRefreshRecyclerView) detail.findViewById(R.id.ptr_recyclerview_detail_page)).getRefreshableView();
        // findViewHolderForAdapterPosition gives null if position 0 was not laid out, so the test
        // fails unless the header got a view in this layout pass.
        assertTrue("the header shows", list.findViewHolderForAdapterPosition(0).itemView.isShown());
    }
}
