package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ralrorex.net.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** The check-for-update row shows the change log of a newer version that the server offers. */
    @Test
    public void checkForUpdateOffersTheServersNewerVersion() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView rows = settings.findViewById(R.id.lv_settings_items);
        int updateRow = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("检查更新".equals(rows.getItemAtPosition(i))) {
                updateRow = i;
            }
        }
        JsonObject upgrade = SERVER.server.store.seed.getAsJsonObject("config").getAsJsonObject("upgrade");
        upgrade.addProperty("version", "1.1");
        JsonArray changes = new JsonArray();
        changes.add("更快的首页");
        upgrade.add("changeLog", changes);
        clickAndWait(rows, updateRow, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1. 更快的首页", ((TextView) dialog.findViewById(R.id.tv_update_text)).getText().toString());
    }

    private static void clickAndWait(ListView rows, int position, java.util.concurrent.Callable<Boolean> done) throws Exception {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
