/*
 * Checks the bucket popup that PopupHelper shows from static methods. showBucketPopup opens one
 * PopupWindow listing the buckets, and a second call while it is open leaves that same window in
 * place. Clicking a row passes that bucket to the listener. hidePopup closes the window and passes
 * null to the same listener. The test records every callback in order, so the clicked bucket and
 * the trailing null can both be asserted.
 */
package com.evrovan.groupwenwen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.BucketAdapter;
import com.ralrorex.model.distinct.PhotoBucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    /**
     * Builds a bucket with only a name and a count set, which is all the row text "name(count)"
     * needs.
     */
    private static PhotoBucket bucket(String name, int count) {
        PhotoBucket bucket = new PhotoBucket();
        bucket.name = name;
        bucket.count = count;
        return bucket;
    }

    @Test
    public void listsTheBucketsOncePassesTheChosenOneAndReportsNullOnClose() {
        // The popup needs a resumed activity with a content view to anchor to, so the activity is
        // fully set up first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        ArrayList<PhotoBucket> buckets = new ArrayList<>();
        buckets.add(bucket("Camera", 3));
        buckets.add(bucket("Screenshots", 1));
        final List<PhotoBucket> reported = new ArrayList<>();
        BucketAdapter.ItemListener listener = new BucketAdapter.ItemListener() {
            @Override
            public void onBucketClick(PhotoBucket chosen) {
                reported.add(chosen);
            }
        };

        PopupHelper.showBucketPopup(activity, anchor, buckets, listener);
        // Robolectric records the last popup window the application showed, which identifies the
        // window the first call created.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A second call while the list is open is ignored: no new window.
        PopupHelper.showBucketPopup(activity, anchor, new ArrayList<PhotoBucket>(), listener);
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(PopupHelper.isShowing());

        // Running the main looper lets the RecyclerView lay out its rows, so view holders exist
        // for the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup.getContentView().findViewById(com.evrovan.luedong.R.id.view_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is "Screenshots" with count 1, so its row reads "Screenshots(1)".
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Screenshots(1)", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString());
        second.itemView.performClick();
        assertSame(buckets.get(1), reported.get(0));

        // Closing the popup sends a second callback, with null, to the listener. The list must
        // therefore hold two entries: the clicked bucket, then null.
        PopupHelper.hidePopup();
        assertFalse(PopupHelper.isShowing());
        assertEquals(2, reported.size());
        assertNull(reported.get(1));
    }
}
