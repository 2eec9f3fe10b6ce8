package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;
import com.ralrorex.net.token.SogouAccessTokenHelper;
import com.ralrorex.util.SharedPreferencesUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    private static String texts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Opens the detail, waits for a text it shows, taps its share-to-懂友圈 button and opens the reason screen it asks for. */
    private static ShareReasonActivity shareToCircle(Class<? extends Activity> screen, String key, String id, String shown, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, id)).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return texts(root).contains(shown);
        });
        detail.findViewById(R.id.iv_bottom_share_circle).performClick();
        Intent reason = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareReasonActivity.class.getName(), reason.getComponent().getClassName());
        ShareReasonActivity screenOfReason = Robolectric.buildActivity(ShareReasonActivity.class, reason).setup().get();
        assertEquals(title, ((TextView) screenOfReason.findViewById(R.id.tv_uri_title)).getText().toString());
        return screenOfReason;
    }

    @Test
    public void eachKindOfContentOpensTheReasonScreenWithWhatItShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signed in as the seed's user 1001, whose phone is bound
        SharedPreferencesUtils.putDefaultInt(app, "login_mode", 3);
        SogouAccessToken token = new SogouAccessToken();
        token.setSgid("seed-sgid-1001");
        new SogouAccessTokenHelper().saveToken(token, app);
        SharedPreferencesUtils.putString(app, "user_uid", "1001");
        SharedPreferencesUtils.putInt(app, "user_is_bind_phone", 1);
        RetrofitClient.getInstance().init(app);

        // a question whose answer has a video shows that video's cover
        ShareReasonActivity question = shareToCircle(QuestionDetailActivity.class, "key_question_id", "22", "红烧肉怎么做才不腻？", "红烧肉怎么做才不腻？");
        assertEquals(View.VISIBLE, question.findViewById(R.id.clyt_video).getVisibility());
        shareToCircle(ArticleDetailActivity.class, "key_article_id", "31", "轮胎气压多少合适", "轮胎气压多少合适");
        shareToCircle(TextDetailActivity.class, "key_article_id", "34", "新手买相机先看什么", "新手买相机先看什么");
        shareToCircle(ImageDetailActivity.class, "key_article_id", "33", "周末走的两段山路，拍了几张。", "秋天的山路");
        shareToCircle(VideoDetailActivity.class, "key_article_id", "35", "一分钟看懂仪表盘故障灯", "一分钟看懂仪表盘故障灯");
    }

    /** A tap at the view's centre, dispatched from the window's root as a finger's would be. */
    private static void tap(View view) {
        assertTrue(view + " is shown and has a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Each article detail's header shows its topic bar, which opens the topic; the picture article's pictures open the preview. */
    @Test
    public void theTopicBarOpensTheTopicAndAPictureOpensThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitClient.getInstance().init(app);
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
                View bar = detail.findViewById(R.id.include_item_topic);
                return bar != null && bar.isShown();
            });
            tap(detail.findViewById(R.id.include_item_topic));
            Intent topic = shadowOf(detail).getNextStartedActivity();
            assertEquals(NewTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals(topics[i], topic.getStringExtra("topic_detail_key"));
            if (screens[i] == ImageDetailActivity.class) {
                ViewGroup pictures = detail.findViewById(R.id.layout_square);
                assertEquals(3, pictures.getChildCount());
                View picture = pictures.getChildAt(2).findViewById(R.id.iv_multiple_image);
                assertEquals("the picture fills its cell", pictures.getChildAt(2).getWidth(), picture.getWidth());
                tap(picture);
                assertEquals("com.previewlibrary.GPreviewActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
