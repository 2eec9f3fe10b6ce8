package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.ui.fragment.UserShareFeedListFragment;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishShareUriActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @Test
    public void aLinkSharedWithAReasonShowsInTheShareCircle() throws Exception {
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        AddUriActivity add = Robolectric.buildActivity(AddUriActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_uri)).setText(SERVER.server.url() + "/sharepage/31");
        add.findViewById(R.id.tv_next).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null);

        // the link's page read by the server: its title above its text
        PublishShareUriActivity publish = Robolectric.buildActivity(PublishShareUriActivity.class, next[0]).setup().get();
        assertEquals("轮胎气压多少合适", ((TextView) publish.findViewById(R.id.tv_uri_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_share_reason)).setText("冷胎测量这点很有用");
        publish.findViewById(R.id.tv_next).performClick();
        waitFor(publish::isFinishing);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserShareFeedListFragment circle = UserShareFeedListFragment.newInstance(1);
        circle.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        View root = circle.getView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return texts(root).contains("冷胎测量这点很有用") && texts(root).contains("轮胎气压多少合适");
        });
    }

    /** Home → 懂友圈 → 发布: plain text, or a link to no page of the server, is refused with the app's toast and opens nothing. */
    @Test
    public void aLinkThatIsNoPageIsRefused() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps("share-");
        Activity main = steps.launch();
        UserSteps.tap(UserSteps.withText(main.getWindow().getDecorView(), "懂友圈"));
        UserSteps.tap(main.findViewById(R.id.publishLayout));
        Activity add = steps.follow(main);
        for (String link : new String[]{"读书笔记一则", SERVER.server.url() + "/sharepage/404"}) {
            ShadowToast.reset();
            ((EditText) add.findViewById(R.id.et_uri)).setText(link);
            UserSteps.tap(add.findViewById(R.id.tv_next));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            UserSteps.show(add.getWindow().getDecorView(), "share-link-refused");
            assertEquals("解析失败，换一个吧~", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString());
            assertNull(shadowOf(add).getNextStartedActivity());
        }
    }
}
