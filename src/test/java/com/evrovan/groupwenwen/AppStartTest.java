package com.evrovan.groupwenwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.LoginActivity;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;
import com.evrovan.groupwenwen.ui.activity.QuestionDetailActivity;
import com.evrovan.passportsdk.PassportInternalConstant;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import com.ralrorex.net.StandInServerRule;

/**
 * Starts the app as a user would, with Robolectric as its host and the stand-in server behind it:
 * the manifest's launcher intent, first as a guest, then as a user who signs in and starts the app
 * again. It walks each main tab, saves each screen it reaches as a PNG under target/start/ and
 * prints its texts. The host only opens the activities the app asks for and pauses the one left
 * behind; the app's own classes do the rest. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Started before the Application is created, so that its set-up reads the server setting. */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private Application app;
    private ActivityController<? extends Activity> current;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PassportInternalConstant.HTTPS_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.HTTP_ONLINE_IP = SERVER.server.url() + "/";
        PassportInternalConstant.refConfigUrl(app);
    }

    @Test
    public void aGuestLooksAroundThenSignsInAndStartsAgain() throws Exception {
        Activity login = launch("guest-");
        assertTrue("no stored login: the splash opens login", login instanceof LoginActivity);

        login.findViewById(R.id.login_visitor_bt).performClick();
        Activity main = follow(login, "guest-");
        assertTrue(main instanceof MainTabActivity);
        List<String> home = texts(main);
        assertTrue("the home feed shows the server's items", SERVER.server.store.content.values().stream()
                .anyMatch(item -> item.has("title") && home.contains(item.get("title").getAsString())));
        walkTabs(main, "guest-");

        main.findViewById(R.id.navigation_mystaff).performClick();
        idle();
        main.findViewById(R.id.mine_profile_layout).performClick();
        Activity dialog = follow(main, "guest-");
        dialog.findViewById(R.id.login_by_sogou).performClick();
        Activity passport = follow(dialog, "guest-");
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_account_et)).setEditString("13800000001");
        ((PassportTextViewWithClean) passport.findViewById(R.id.passport_activity_login_psw_et)).setEditString("123456");
        passport.findViewById(R.id.passport_activity_login_login_btn).performClick();
        for (int i = 0; i < 20 && UserManager.getInstance().isGuest(); i++) {
            idle();
        }
        assertFalse("the passport sign-in logs the user in", UserManager.getInstance().isGuest());
        current.pause().stop().destroy();
        current = null;

        main = launch("user-");
        assertTrue("a stored login goes straight to the main tabs", main instanceof MainTabActivity);
        walkTabs(main, "user-");
        assertTrue("mine shows the signed-in user", texts(main).contains("山间小溪"));
    }

    /**
     * A luedong:// link with a detail in its query opens that detail once the main tabs show; a
     * /miOpenDiscover link opens the main tabs on discover.
     */
    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Activity login = follow(open(link("luedong://open?" + Uri.encode("{\"type\":1,\"id\":\"21\"}")), "link-"), "link-");
        login.findViewById(R.id.login_visitor_bt).performClick();
        Activity main = follow(login, "link-");
        Activity detail = follow(main, "link-");
        assertTrue(detail instanceof QuestionDetailActivity);
        assertEquals("21", detail.getIntent().getStringExtra("key_question_id"));
        assertTrue("the detail shows the question from the server",
                texts(detail).contains(SERVER.server.store.content.get("21").get("title").getAsString()));

        main = follow(open(link("luedong://open/miOpenDiscover"), "link-"), "link-");
        assertTrue(texts(main).contains("话题分类"));
    }

    private Intent link(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        return link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
    }

    /** The launcher intent, and the screen the splash opens after it. */
    private Activity launch(String prefix) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        return follow(open(launch, prefix), prefix);
    }

    private void walkTabs(Activity main, String prefix) throws Exception {
        int[] tabs = {R.id.navigation_homepage, R.id.navigation_video, R.id.navigation_discover,
                R.id.navigation_mystaff};
        String[] names = {"home", "video", "discover", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            assertTrue("a tap at its centre opens " + names[i], main.findViewById(tabs[i]).isSelected()
                    && ((ViewGroup) main.findViewById(R.id.fragment_container_ll)).getChildCount() > 0);
            show(main, prefix + "tab-" + names[i]);
        }
        tap(main.findViewById(R.id.navigation_qmv));
        follow(main, prefix);
    }

    /** A tap at the view's centre, dispatched from its window's root as a finger's would be. */
    private static void tap(View view) throws InterruptedException {
        assertTrue(view + " is shown and has a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the activity that the given one started last. */
    private Activity follow(Activity from, String prefix) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        return open(next, prefix);
    }

    private Activity open(Intent intent, String prefix) throws Exception {
        if (current != null) {
            current.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        idle();
        show(current.get(), prefix + type.getSimpleName());
        return current.get();
    }

    /** Lets the main looper run posted and delayed work, and the server answer. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Saves the screen as target/start/NAME.png and prints its visible texts. */
    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + String.join(" | ", texts(activity)));
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
