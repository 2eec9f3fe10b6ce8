/*
 * Checks SpecialImageLayout with five Thumbnail items built from JSON through Gson. The grid keeps
 * three child cells, labels the gif item, and shows the total count on its last cell. A click on a
 * cell starts an activity whose intent carries the clicked index and every item's origin URL in
 * order.
 */
package com.evrovan.groupwenwen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.google.gson.Gson;
import com.ralrorex.model.distinct.Thumbnail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialImageLayoutTest {

    @Test
    public void aGridShowsThreePicturesWithTheCountAndATapPreviewsAllFromTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Thumbnail> pictures = new ArrayList<>();
        // Item 1 is the only one with type gif; the other four are jpg.
        for (int i = 0; i < 5; i++) {
            pictures.add(new Gson().fromJson("{\"thumbnailUrl\":\"http://127.0.0.1:1/t" + i + ".jpg\",\"originUrl\":\"http://127.0.0.1:1/o" + i
                    + ".jpg\",\"type\":\"" + (i == 1 ? "gif" : "jpg") + "\"}", Thumbnail.class));
        }
        SpecialImageLayout grid = new SpecialImageLayout(activity);
        grid.setData(pictures);

        assertEquals(3, grid.getChildCount());
        assertEquals("GIF", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_type_label)).getText().toString());
        // With more items than cells, the third cell shows the full count, 5, not the 5 - 3 = 2
        // left over.
        TextView count = grid.getChildAt(2).findViewById(R.id.tv_number_label);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("5", count.getText().toString());

        // Clicking the second cell must still preview all five originals, with the starting index
        // at 1 rather than 0.
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("preview_index", -1));
        assertEquals(Arrays.asList("http://127.0.0.1:1/o0.jpg", "http://127.0.0.1:1/o1.jpg", "http://127.0.0.1:1/o2.jpg",
                "http://127.0.0.1:1/o3.jpg", "http://127.0.0.1:1/o4.jpg"), preview.getStringArrayListExtra("preview_urls"));
    }
}
