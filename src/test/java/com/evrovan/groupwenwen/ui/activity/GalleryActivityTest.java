/*
 * Exercises GalleryActivity's selection limit without a server. The intent says one photo is
 * already chosen out of at most three, three photo records are handed to the grid, and grid
 * positions 1 to 3 are bound and tapped by hand. The submit label and the last toast then show how
 * many were taken and that one was refused.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.model.distinct.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /** With maxCount 3 and one photo already there, two more can be picked and a third is refused. */
    @Test
    public void pickerStopsAtMaxCountLessExistingPhotos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("isList", true).putExtra("count", 1).putExtra("maxCount", 3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PhotoInfo photo = new PhotoInfo();
            photo.path = "/sdcard/DCIM/p" + i + ".jpg";
            photo.uri = Uri.parse("file://" + photo.path);
            photos.add(photo);
        }
        gallery.showGalleryWithSelection(photos, new ArrayList<PhotoInfo>());
        // Runs the main looper's queued work so the grid reflects the photos before holders are
        // made from its adapter.
        ShadowLooper.idleMainLooper();
        // The grid's id comes from the com.evrovan.luedong R class, not the app's own R.
        RecyclerView grid = gallery.findViewById(com.evrovan.luedong.R.id.view_recycler);
        for (int position = 1; position <= 3; position++) {
            RecyclerView.Adapter adapter = grid.getAdapter();
            // Holders are created and bound by hand for each adapter position, so each click
            // reaches a holder for that position whether or not the grid laid one out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            holder.itemView.findViewById(R.id.status).performClick();
        }
        // 3/3 is the one already counted plus the two picks accepted out of three.
        assertEquals("完成(3/3)", ((TextView) gallery.findViewById(R.id.tv_top_submit)).getText().toString());
        assertEquals("最多添加3张图片哦", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.message)).getText().toString());
    }
}
