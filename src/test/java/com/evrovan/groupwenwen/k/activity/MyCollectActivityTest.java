/*
 * Checks MyCollectActivity's list of collected items against a StandInServer started in each test.
 * Signed in as seed user 1001, the screen lists the one seeded collection; with ten collected
 * items, scrolling to the end shows each exactly once. Each test starts the server, sets the
 * signed-in state and then re-inits RetrofitClient so requests go to that server, and stops it in
 * finally so the host property is cleared even when an assertion fails.
 */
package com.evrovan.groupwenwen.k.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.ui.activity.MineListsTest;
import com.ralrorex.net.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Test
    public void listsTheArticleTheUserCollected() throws Exception {
        StandInServer server = QmvActivityTest.serve();
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserSteps.signedIn("seed-sgid-1001", "1001");
            // init comes after serve set the server property, so the service is built against this
            // test's server.
            RetrofitClient.getInstance().init(app);
            MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.view_recycler);
            // Without this layout the list has no child views, and getChildAt(0) would return
            // null.
            QmvActivityTest.layOutRows(list);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("轮胎气压多少合适", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        } finally {
            QmvActivityTest.stop(server);
        }
    }

    /** With exactly a page of ten items collected, the list scrolled to its end shows each once. */
    @Test
    public void endsAfterExactlyTenCollectedItems() throws Exception {
        StandInServer server = QmvActivityTest.serve();
        try {
            // The items are collected before the screen opens, so its first page request already
            // sees all ten.
            MineListsTest.collectTenItems(server);
            UserSteps.signedIn("seed-sgid-1001", "1001");
            RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
            // Opened through UserSteps, which also idles and saves a screenshot before the rows
            // are counted.
            assertEquals(10, MineListsTest.rowsAtTheEnd(new UserSteps().open(new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class))));
        } finally {
            QmvActivityTest.stop(server);
        }
    }
}
