package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SelectTopicActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** Fewer than three picked topics keep the screen; three are followed on the server and it closes with 200. */
    @Test
    public void atLeastThreeTopicsMustBePicked() throws Exception {
        SelectTopicActivity screen = Robolectric.buildActivity(SelectTopicActivity.class,
                SelectTopicActivity.createIntent(RuntimeEnvironment.getApplication(), "11,12,13,14", false)).setup().get();
        GridView grid = screen.findViewById(R.id.view_grid);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        TextView next = screen.findViewById(R.id.tv_next);
        SERVER.server.store.relations.clear();
        pick(grid, 0);
        pick(grid, 2);
        assertEquals("至少关注3个话题", next.getText().toString());
        next.performClick();
        assertFalse(screen.isFinishing());
        pick(grid, 3);
        assertEquals("完成", next.getText().toString());
        next.performClick();
        waitFor(screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultCode());
        for (int position = 0; position < 4; position++) {
            String id = ((Topic) grid.getAdapter().getItem(position)).getId();
            assertEquals(position == 1 ? 0 : 1, SERVER.server.store.count("follow", id));
        }
    }

    private static void pick(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
