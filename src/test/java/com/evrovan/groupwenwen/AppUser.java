package com.evrovan.groupwenwen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.net.token.SogouAccessTokenHelper;
import com.ralrorex.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A user of the app for the screen tests: starts it from the launcher, opens the screens the app
 * asks for (pausing the one left behind), taps views at their centre, waits for the server and
 * saves each screen as a PNG under target/user/. Other users act straight on the server.
 */
public final class AppUser {
    private ActivityController<? extends Activity> current;

    /** The launcher intent (with the permissions the user granted), and the screen the splash opens after it. */
    public Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return follow(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /** The state a passport sign-in leaves: the user's sgid and uid stored as the app keeps them. */
    public static void signedIn(String sgid, String uid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.putDefaultInt(app, "login_mode", 3);
        SogouAccessToken token = new SogouAccessToken();
        token.setSgid(sgid);
        new SogouAccessTokenHelper().saveToken(token, app);
        SharedPreferencesUtils.putString(app, "user_uid", uid);
    }

    /** Opens the screen the given one started last. */
    public Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        return open(next);
    }

    public Activity open(Intent intent) throws Exception {
        if (current != null) {
            current.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        idle();
        show(current.get().getWindow().getDecorView(), type.getSimpleName());
        return current.get();
    }

    /**
     * Taps the view at its centre, as a finger would: the touch goes to its window at that point;
     * then the app answers and its window draws a frame (scrolls move on as they draw).
     */
    public static void tap(View view) throws Exception {
        assertTrue("a shown view with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Lets the main looper run posted and delayed work, and the server answer. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 40 && !done.call(); i++) {
            idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Saves the view's window as target/user/NAME.png. */
    public static void show(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/user");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts shown in the view and below it. */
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
        if (root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect()) && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the shown lists under the root down (as a user swipes) until a view with the text shows, and returns it. */
    public static View scrollTo(View root, String text) throws Exception {
        for (int i = 0; withText(root, text) == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            scrollTo(((ViewGroup) root).getChildAt(i), text);
        }
        while (root instanceof RecyclerView && root.isShown() && withText(root, text) == null && root.canScrollVertically(1)) {
            root.scrollBy(0, root.getHeight() / 2);
            idle();
        }
        return withText(root, text);
    }

    /** Another user's form post to the server (signed in by the session token), as its own app sends it. */
    public static void post(String server, String token, String path, String... form) throws Exception {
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
        assertTrue(path + " answers " + answer, answer.contains("\"errno\":0"));
    }
}
