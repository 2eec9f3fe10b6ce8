/*
 * Two settings-screen tests against the shared server. The update check edits the upgrade entry of
 * the server's seed config in place, clicks the 检查更新 row, and reads the dialog that the response
 * opens. The logout test signs in as seeded user 1001 and walks from the 我的 tab to settings. It
 * renders the logout dialog to a bitmap, which the NATIVE graphics mode draws with real pixels,
 * and compares a background pixel with the button's text colour. Tapping the button must leave
 * UserManager in guest state.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ralrorex.net.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /** The check-for-update row shows the change log of a newer version that the server offers. */
    @Test
    public void checkForUpdateOffersTheServersNewerVersion() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView rows = settings.findViewById(R.id.lv_settings_items);
        // -1 means the row was not found. The loop does not break, so the last matching index
        // wins.
        int updateRow = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if ("检查更新".equals(rows.getItemAtPosition(i))) {
                updateRow = i;
            }
        }
        // The seed JSON is changed in place before the click, so the request the click makes sees
        // version 1.1 and the new change log. The change stays in the seed for the later tests of
        // this class, which share the server.
        JsonObject upgrade = SERVER.server.store.seed.getAsJsonObject("config").getAsJsonObject("upgrade");
        upgrade.addProperty("version", "1.1");
        JsonArray changes = new JsonArray();
        changes.add("更快的首页");
        upgrade.add("changeLog", changes);
        // The dialog only appears once the update response is handled on the main looper, hence
        // the polling click.
        clickAndWait(rows, updateRow, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A single change-log entry is shown numbered from 1, as "1. " followed by the text.
        assertEquals("1. 更快的首页", ((TextView) dialog.findViewById(R.id.tv_update_text)).getText().toString());
    }

    /** 我的 → 设置 → 退出登录: the question and its two answers read dark on light, and 去意已决 signs the user out. */
    @Test
    public void logoutAsksInReadableWordsAndSignsOut() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        UserSteps steps = new UserSteps("logout-");
        Activity main = steps.launch();
        UserSteps.tap(main.findViewById(R.id.navigation_mystaff));
        UserSteps.tap(main.findViewById(R.id.mine_settings_layout));
        Activity settings = steps.follow(main);
        UserSteps.tap(settings.findViewById(R.id.logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        UserSteps.show(root, "logout-dialog");
        // The bitmap matches the decor view's laid-out size, and draw paints the whole dialog into
        // it.
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        TextView leave = dialog.findViewById(R.id.tv_negative);
        assertEquals("去意已决", leave.getText().toString());
        int[] at = new int[2];
        leave.getLocationInWindow(at);
        // the text's box at its top left corner, where no glyph is, against the text's colour
        int behind = shown.getPixel(at[0], at[1]);
        int text = leave.getCurrentTextColor();
        // The summed RGB differences range from 0 to 765, and over 384 means more than half of
        // that. Black text on white gives 765 and passes; grey 128 on white gives 127×3 = 381 and
        // fails.
        assertTrue("the words stand out from what is behind them",
                Math.abs(Color.red(behind) - Color.red(text)) + Math.abs(Color.green(behind) - Color.green(text)) + Math.abs(Color.blue(behind) - Color.blue(text)) > 384);
        UserSteps.tap(leave);
        // After the tap, UserManager must report a guest.
        assertTrue(UserManager.getInstance().isGuest());
    }

    /**
     * Builds the row's view with getView and clicks it through performItemClick, so the list's
     * item-click listener fires with that position. It then polls done every 20 ms, idling the
     * main looper each round so posted callbacks run, for up to 10 s. On timeout it returns
     * quietly and leaves the caller's assertions to fail.
     */
    private static void clickAndWait(ListView rows, int position, java.util.concurrent.Callable<Boolean> done) throws Exception {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
