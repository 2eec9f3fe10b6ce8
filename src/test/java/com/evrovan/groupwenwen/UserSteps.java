package com.evrovan.groupwenwen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.groupwenwen.k.ext.KtmodKt;
import com.evrovan.groupwenwen.model.layoutdata.v3.ViewPool;
import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.net.token.SogouAccessTokenHelper;
import com.ralrorex.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A user's way through the app under Robolectric: started from the launcher or a link, the host
 * opens each screen the app asks for and pauses the one left behind, views are tapped at their
 * centre, the tests wait for the server, and each screen is saved as target/start/PREFIXNAME.png
 * (the test class needs @GraphicsMode(NATIVE)) with its texts printed. Other users act straight
 * on the server.
 */
public final class UserSteps {
    private final String prefix;
    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();

    public UserSteps() {
        this("");
    }

    /** Names each screen's PNG with this prefix. */
    public UserSteps(String prefix) {
        this.prefix = prefix;
    }

    /** The launcher intent, and the screen the splash opens after it. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The intent (with the permissions the user granted), and the screen the splash opens after it. */
    public Activity launch(Intent intent) throws Exception {
        assertNotNull("the manifest names the screen", intent);
        // a new process, though the JVM keeps the app's statics from the test before: its main
        // screen pooled card views inflated there, and a tap on one would open the next screen there
        Field pooled = ViewPool.class.getDeclaredField("viewMap");
        pooled.setAccessible(true);
        ((Map<?, ?>) pooled.get(ViewPool.getInstance())).clear();
        // and the request service it kept for the test before's server: the main screen makes it anew
        Field service = KtmodKt.class.getDeclaredField("api");
        service.setAccessible(true);
        service.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return follow(open(intent));
    }

    /** A luedong:// link to the app's screen that takes it. */
    public static Intent link(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        return link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
    }

    /** The state a passport sign-in leaves for a seed user, whose phone is bound: its sgid and uid stored as the app keeps them. */
    public static void signedIn(String sgid, String uid) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.putDefaultInt(app, "login_mode", 3);
        SogouAccessToken token = new SogouAccessToken();
        token.setSgid(sgid);
        new SogouAccessTokenHelper().saveToken(token, app);
        SharedPreferencesUtils.putString(app, "user_uid", uid);
        SharedPreferencesUtils.putInt(app, "user_is_bind_phone", 1);
    }

    /** Opens the activity that the given one started last. */
    public Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        return open(next);
    }

    public Activity open(Intent intent) throws Exception {
        if (current != null) {
            behind.push(current.pause().stop());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        idle();
        show(current.get().getWindow().getDecorView(), prefix + type.getSimpleName());
        return current.get();
    }

    /** Closes the shown screen, which has finished: the one that opened it gets its result and shows again. */
    public Activity back() throws Exception {
        Activity closed = current.pause().stop().destroy().get();
        current = behind.pop();
        shadowOf(current.restart().get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        current.resume();
        idle();
        return current.get();
    }

    /**
     * Turns the device to the orientation the shown screen asks for, or over if it asks for none:
     * the screen takes the change, or is made anew.
     */
    public Activity rotate() throws Exception {
        int asked = current.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && current.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        Activity before = current.get();
        current.configurationChange();
        if (current.get() != before) {
            // Robolectric resumes the new instance without adding its window, which the host does
            current.visible();
        }
        idle();
        return current.get();
    }

    /** Closes the screen shown last, as the system does when the app's process ends. */
    public void destroy() {
        current.pause().stop().destroy();
        current = null;
    }

    /**
     * A tap at the view's centre, dispatched from its window's root as a finger's would be, once
     * the view is scrolled into sight; then the app answers and its window draws a frame (scrolls
     * move on as they draw).
     */
    public static void tap(View view) throws InterruptedException {
        assertTrue(view + " is shown and has a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** A finger drawn up from the centre of the view's part on screen by dy pixels. */
    public static void swipeUp(View view, int dy) throws InterruptedException {
        Rect seen = new Rect();
        view.getGlobalVisibleRect(seen);
        float x = seen.centerX();
        float y = seen.centerY();
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y - i * dy / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle();
    }

    /** Swipes the scroller up until a view with this id shows in the middle third of the window. */
    public static View scrollTo(View scroller, int id) throws InterruptedException {
        View root = scroller.getRootView();
        for (int i = 0; i < 10; i++) {
            View found = shown(root, id);
            int[] at = new int[2];
            if (found != null) {
                found.getLocationInWindow(at);
                if (at[1] > root.getHeight() / 3 && at[1] + found.getHeight() < root.getHeight() * 2 / 3) {
                    return found;
                }
            }
            swipeUp(scroller, 100);
        }
        throw new AssertionError("no view with that id scrolls into sight");
    }

    /** Scrolls the shown lists under the root down (as a user swipes) until a view with the text shows, and returns it. */
    public static View scrollTo(View root, String text) throws InterruptedException {
        for (int i = 0; withText(root, text) == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            scrollTo(((ViewGroup) root).getChildAt(i), text);
        }
        // steps of a reading pace: the feeds skip binding rows during steps of over 150 px
        int before = -1;
        while (root instanceof RecyclerView && root.isShown() && withText(root, text) == null && root.canScrollVertically(1)
                && ((RecyclerView) root).computeVerticalScrollOffset() != before) {
            before = ((RecyclerView) root).computeVerticalScrollOffset();
            root.scrollBy(0, Math.min(root.getHeight() / 2, 150));
            idle();
        }
        return withText(root, text);
    }

    /** Lets the main looper run posted and delayed work, and the server answer. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds: the server answers on other threads. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Saves the window the view is in as target/start/NAME.png and prints its visible texts. */
    public static void show(View view, String name) throws IOException {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + String.join(" | ", texts(root)));
    }

    /** The texts shown in the view and the views inside it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view below the root on screen whose text is the given one. */
    public static View withText(View root, String text) {
        return first(root, v -> v.getGlobalVisibleRect(new Rect()) && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view with this id that is shown (a pager holds pages out of sight). */
    public static View shown(View root, int id) {
        return first(root, v -> v.getId() == id);
    }

    private static View first(View root, Predicate<View> match) {
        if (root.isShown() && match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another user's form post to the server (signed in by the session token), as its own app sends it; the answer. */
    public static String post(String server, String token, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "sgid=" + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(path + " answers " + answer, answer.contains("\"errno\":0") || answer.contains("\"status\":0"));
        return answer;
    }
}
