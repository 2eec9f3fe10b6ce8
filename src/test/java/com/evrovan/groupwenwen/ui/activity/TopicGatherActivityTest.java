package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.show;
import static com.evrovan.groupwenwen.UserSteps.shown;
import static com.evrovan.groupwenwen.UserSteps.tap;
import static com.evrovan.groupwenwen.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicGatherActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** Discover's 话题集合 lists the gathers; a gather's row opens it with its title and topics. */
    @Test
    public void aGatherOpensFromDiscoverWithItsTitleAndItsTopics() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps();
        Activity main = steps.launch(UserSteps.link("luedong://open/miOpenDiscover"));
        View root = main.getWindow().getDecorView();
        View title = UserSteps.scrollTo(shown(root, R.id.zoom), R.id.tv_topic_list_title);
        assertEquals("生活百科", ((TextView) title).getText().toString());
        tap(title);
        Activity gather = steps.follow(main);
        XRecyclerView list = ((PullToRefreshRecyclerView) gather.findViewById(R.id.ptr_recyclerview)).getRefreshableView();
        waitFor(() -> list.getCount() > 0);
        show(gather.getWindow().getDecorView(), "topic-gather");
        assertEquals("生活百科", ((TextView) gather.findViewById(R.id.tv_title)).getText().toString());
        // the gather's own row, then its two topics, each shown
        assertEquals(3, list.getCount());
        assertEquals("美食", ((TextView) list.getChildAt(2).findViewById(R.id.tv_topic_name)).getText().toString());
    }
}
