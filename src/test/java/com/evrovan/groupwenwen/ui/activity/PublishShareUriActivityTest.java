package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.texts;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.UserShareFeedListFragment;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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
}
