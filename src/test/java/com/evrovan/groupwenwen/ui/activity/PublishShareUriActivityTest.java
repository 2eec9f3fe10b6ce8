package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static com.evrovan.groupwenwen.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishShareUriActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final UserSteps steps = new UserSteps("share-");

    /** 懂友圈 → publish a link with a reason: back on 懂友圈, the share shows at once. */
    @Test
    public void aLinkSharedWithAReasonShowsInTheShareCircle() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        View screen = main.getWindow().getDecorView();
        tap(withText(screen, "懂友圈"));
        tap(main.findViewById(R.id.publishLayout));
        Activity add = steps.follow(main);
        ((EditText) add.findViewById(R.id.et_uri)).setText(SERVER.server.url() + "/sharepage/31");
        tap(add.findViewById(R.id.tv_next));
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

        // the link's page read by the server: its title above its text
        Activity publish = steps.follow(add);
        assertEquals("轮胎气压多少合适", ((TextView) publish.findViewById(R.id.tv_uri_title)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_share_reason)).setText("冷胎测量这点很有用");
        tap(publish.findViewById(R.id.tv_next));
        waitFor(publish::isFinishing);
        steps.back();
        steps.back();
        waitFor(() -> withText(screen, "冷胎测量这点很有用") != null && withText(screen, "轮胎气压多少合适") != null);
        UserSteps.show(screen, "share-circle");
    }

    /** Home → 懂友圈 → 发布: plain text, or a link to no page of the server, is refused with the app's toast and opens nothing. */
    @Test
    public void aLinkThatIsNoPageIsRefused() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        tap(withText(main.getWindow().getDecorView(), "懂友圈"));
        tap(main.findViewById(R.id.publishLayout));
        Activity add = steps.follow(main);
        for (String link : new String[]{"读书笔记一则", SERVER.server.url() + "/sharepage/404"}) {
            ShadowToast.reset();
            ((EditText) add.findViewById(R.id.et_uri)).setText(link);
            tap(add.findViewById(R.id.tv_next));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            UserSteps.show(add.getWindow().getDecorView(), "share-link-refused");
            assertEquals("解析失败，换一个吧~", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_hint)).getText().toString());
            assertNull(shadowOf(add).getNextStartedActivity());
        }
    }
}
