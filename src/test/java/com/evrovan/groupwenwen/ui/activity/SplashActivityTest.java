package com.evrovan.groupwenwen.ui.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrovan.groupwenwen.UserSteps;
import com.google.gson.Gson;
import com.ralrorex.model.distinct.ChannelPushMessage;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The splash screen's way from a start (the launcher, a push) past its permission request to the next screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The user answers the splash's last permission request granting these and denying the rest;
     * the system reports each asked permission as the app now holds it.
     */
    private static void answer(Activity splash, String... granted) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = splash.checkSelfPermission(asked.requestedPermissions[i]);
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        UserSteps.idle();
    }

    /** The app's screens the splash started since last asked (a permission request starts the system's). */
    private static List<String> opened(Activity splash) {
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        return opened;
    }

    /**
     * A guest starts the app from the launcher, grants storage and denies the phone state: the
     * splash waits and asks again; granting it then opens login, once.
     */
    @Test
    public void aPartialGrantWaitsForTheRestAndThenOpensLoginOnce() throws Exception {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // refused once, not for good: the system lets the app ask again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        Activity splash = new UserSteps("splash-").open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        answer(splash, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertEquals("with the phone state denied the splash opens nothing", Collections.emptyList(), opened(splash));
        assertNotSame("and asks for it again", first, shadowOf(splash).getLastRequestedPermission());

        answer(splash, READ_PHONE_STATE);
        assertEquals("the grant that completes them opens login, once",
                Collections.singletonList(LoginActivity.class.getName()), opened(splash));
    }

    /** A signed-in user's cold start from a push of a type the app lists no screen for (5) opens the main tabs. */
    @Test
    public void aPushOfAnUnlistedTypeOpensTheMainTabs() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        ChannelPushMessage push = new Gson().fromJson("{\"pushId\":\"p5\",\"type\":5}", ChannelPushMessage.class);
        Activity next = new UserSteps("push-").launch(new Intent(app, SplashActivity.class).putExtra("key_push_message", push));
        assertTrue(next instanceof MainTabActivity);
    }
}
