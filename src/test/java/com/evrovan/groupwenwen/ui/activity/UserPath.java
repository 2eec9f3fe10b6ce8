package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.k.activity.QmvActivityTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A user's way through the app: started from the launcher signed in as the seed's user 1001, each
 * screen the app asks for opened in turn, views tapped at their centre, screens saved as PNGs
 * under target/screens/ (the test class needs @GraphicsMode(NATIVE) for them).
 */
final class UserPath {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;

    /** The main tabs, reached from the launcher with the user's stored login. */
    Activity launch() throws Exception {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The main tabs, reached from a luedong:// link with the user's stored login. */
    Activity launch(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        return launch(view.setComponent(app.getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName()));
    }

    private Activity launch(Intent intent) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        QmvActivityTest.signInAsTheSeedsFirstUser(app);
        return follow(open(intent));
    }

    /** Opens the screen that the given one started last. */
    Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        return open(next);
    }

    private Activity open(Intent intent) throws Exception {
        if (current != null) {
            current.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup();
        idle();
        return current.get();
    }

    /** A tap at the view's centre, dispatched from its window's root as a finger's would be. */
    static void tap(View view) throws InterruptedException {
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

    /** A finger drawn up from the centre of the view's part on screen by dy pixels. */
    static void swipeUp(View view, int dy) throws InterruptedException {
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
    static View scrollTo(View scroller, int id) throws InterruptedException {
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

    /** Lets the main looper run posted and delayed work, and the server answer. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first view with this id that is shown (a pager holds pages out of sight). */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves the window the view is in as target/screens/NAME.png. */
    static void save(View view, String name) throws Exception {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
