/*
 * Follows the path from 我的 to the portrait screen, picks a generated green photo in the gallery,
 * crops it and uploads it, then checks the server store and 我的. The first test steps through
 * screens with its own current controller and follow, which pause each screen before building the
 * next. The second test registers a new account through the server's passport endpoints and uses
 * UserSteps. The shared helpers divide the work: hill writes the JPEG, pickThePhoto selects it and
 * taps 完成, and useTheCrop taps 使用, waits for the screen to finish and decodes the uploaded picture
 * from the store.
 */
package com.evrovan.groupwenwen.ui.activity;

import static com.evrovan.groupwenwen.UserSteps.idle;
import static com.evrovan.groupwenwen.UserSteps.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.util.PopupHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitModifyActivityTest {
    /**
     * One server for the class; both tests change portraits in its store.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    /**
     * Controller of the front screen. follow pauses it before replacing it, and the first test
     * stops and clears it before the crop is used.
     */
    private ActivityController<? extends Activity> current;

    /**
     * Mine → profile → edit → portrait → pick a photo, crop it and use it: the server stores the
     * cropped picture as the user's portrait and mine shows the new portrait.
     */
    @Test
    public void aPickedAndCroppedPhotoBecomesThePortraitShownOnMine() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        // Read before the change, so the uploaded portrait's URL can be compared with it.
        String oldPortrait = SERVER.server.store.users.get("1001").get("portraitUrl").getAsString();
        // The seed user's current portrait, which the portrait screen shows first.
        SERVER.server.store.uploads.putIfAbsent("seed-u1.png", new StandInServer.Raw(200, "image/png",
                png(Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888))));

        // Kept apart from current so it can be resumed after the upload, when 我的 is checked.
        ActivityController<MainTabActivity> mainController = Robolectric.buildActivity(MainTabActivity.class).setup();
        current = mainController;
        Activity main = mainController.get();
        main.findViewById(R.id.navigation_mystaff).performClick();
        idle();
        main.findViewById(R.id.mine_profile_layout).performClick();
        Activity center = follow(main);
        center.findViewById(R.id.tv_edit).performClick();
        Activity info = follow(center);
        ListView rows = info.findViewById(R.id.lv_personal_info_items);
        // Row 0 of the personal info list is taken as the portrait row; it is clicked with its
        // view, position 0 and id 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        PortraitModifyActivity portrait = (PortraitModifyActivity) follow(info);
        // The action button opens the gallery first. Once a photo is picked, the same button reads
        // 使用, which useTheCrop asserts.
        portrait.findViewById(R.id.btn_action).performClick();
        pickThePhoto((GalleryActivity) follow(portrait));
        // Pauses and stops the gallery and clears current before the crop is used on the portrait
        // screen, which follow left paused.
        current.pause().stop();
        current = null;
        String newPortrait = useTheCrop(portrait);
        assertNotEquals(oldPortrait, newPortrait);

        // Resumes the main screen after the portrait screen has finished. The photo view's Glide
        // tag must then hold the new URL.
        mainController.resume();
        idle();
        View minePhoto = main.findViewById(R.id.photo);
        assertEquals(newPortrait, minePhoto.getTag(com.ralrorex.image.R.id.glide_image_tag));
        show(main.getWindow().getDecorView(), "portrait-mine");
    }

    /**
     * A user just registered (as the passport app does it) starts the app: mine → profile → edit →
     * portrait shows the default portrait, the gallery's album list shows each album's picture and name, and a
     * picked, cropped photo replaces it.
     */
    @Test
    public void aNewUserPicksCropsAndUploadsAPortrait() throws Exception {
        String server = SERVER.server.url();
        // Registers the way the passport does: first request an SMS code for the number, then
        // register with the code the server recorded for it.
        UserSteps.post(server, "", "/web/sendsms", "mobile", "13912345601");
        JsonObject account = new JsonParser().parse(UserSteps.post(server, "", "/wap/reguser", "username", "13912345601",
                "password", "secret66", "captcha", SERVER.server.passport.smsCodes.get("13912345601"))).getAsJsonObject().getAsJsonObject("data");
        // The passport returns userid with an "@passport" suffix, and the uid is what remains; for
        // example, "5001@passport" gives "5001".
        String uid = account.get("userid").getAsString().replace("@passport", "");
        UserSteps.signedIn(account.get("sgid").getAsString(), uid);
        UserSteps steps = new UserSteps("new-portrait-");
        Activity main = steps.launch();
        UserSteps.tap(main.findViewById(R.id.navigation_mystaff));
        UserSteps.tap(main.findViewById(R.id.mine_profile_layout));
        Activity center = steps.follow(main);
        UserSteps.tap(center.findViewById(R.id.tv_edit));
        Activity info = steps.follow(center);
        UserSteps.tap(((ListView) info.findViewById(R.id.lv_personal_info_items)).getChildAt(0));
        PortraitModifyActivity portrait = (PortraitModifyActivity) steps.follow(info);
        // Waits until the portrait screen shows a drawable, which for a new user is the default
        // portrait.
        UserSteps.waitFor(() -> ((ImageView) portrait.findViewById(R.id.image_src_pic)).getDrawable() != null);
        show(portrait.getWindow().getDecorView(), "new-portrait-default");
        // the phone's album holds the photo: the gallery's title opens the album list, where each album shows its picture and name
        PublishActivityTest.Pictures.paths = new String[]{hill().getPath()};
        // Re-registers the shared Pictures provider after setting its paths to the single hill
        // photo, so the gallery finds one album holding one picture.
        Robolectric.buildContentProvider(PublishActivityTest.Pictures.class).create(MediaStore.AUTHORITY);
        UserSteps.tap(portrait.findViewById(R.id.btn_action));
        GalleryActivity gallery = (GalleryActivity) steps.follow(portrait);
        TextView albumTitle = gallery.findViewById(R.id.tv_top_title);
        UserSteps.waitFor(() -> albumTitle.getText().length() > 0);
        UserSteps.tap(albumTitle);
        // The album list is the RecyclerView inside the latest popup window.
        RecyclerView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.evrovan.luedong.R.id.view_recycler);
        // Exactly one album row, whose cover image has loaded.
        UserSteps.waitFor(() -> albums.getChildCount() == 1 && ((ImageView) albums.getChildAt(0).findViewById(R.id.id_publish_photo)).getDrawable() != null);
        show(albums, "new-portrait-albums");
        // The row shows the album title followed by its count; a title T appears as "T(1)".
        assertNotNull("the album's name shows", UserSteps.withText(albums, albumTitle.getText() + "(1)"));
        UserSteps.tap(albums.getChildAt(0));
        // Tapping the album closes the popup before a photo is picked.
        assertFalse(PopupHelper.isShowing());
        pickThePhoto(gallery);
        steps.destroy();
        // A new user starts with the seed's default portrait, so the cropped upload's URL must
        // differ from it.
        assertNotEquals(SERVER.server.store.seed.get("defaultPortrait").getAsString(), useTheCrop(portrait));
    }

    /** Picks a green photo of the phone's gallery and taps 完成. */
    private static void pickThePhoto(GalleryActivity gallery) throws Exception {
        // Hands the gallery a selection list holding only the hill photo, with nothing
        // preselected.
        File photoFile = hill();
        PhotoInfo photo = new PhotoInfo();
        photo.path = photoFile.getPath();
        photo.uri = Uri.fromFile(photoFile);
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        gallery.showGalleryWithSelection(photos, new ArrayList<PhotoInfo>());
        idle();
        RecyclerView grid = gallery.findViewById(com.evrovan.luedong.R.id.view_recycler);
        // Adapter position 1 because position 0 is the camera cell; clicking its status view ticks
        // the photo.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.status).performClick();
        gallery.findViewById(R.id.tv_top_submit).performClick();
        idle();
    }

    /** A green photo in the phone's camera folder. */
    private static File hill() throws Exception {
        // Writes a 480×360 JPEG filled with rgb(40, 140, 60) to the public DCIM folder, creating
        // the folder if needed; each call overwrites the same file.
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hill.jpg");
        photoFile.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 140, 60));
        try (OutputStream out = new FileOutputStream(photoFile)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photoFile;
    }

    /** Taps 使用 on the crop: the server stores the clip circle's square of the photo as the user's portrait, its URL. */
    private static String useTheCrop(PortraitModifyActivity portrait) throws Exception {
        assertEquals("使用", ((TextView) portrait.findViewById(R.id.btn_action)).getText().toString());
        show(portrait.getWindow().getDecorView(), "portrait-clip");
        portrait.findViewById(R.id.btn_action).performClick();
        // Idles up to 50 times while the upload runs, stopping as soon as the screen finishes.
        for (int i = 0; i < 50 && !portrait.isFinishing(); i++) {
            idle();
        }
        assertTrue("the upload succeeds and the screen closes", portrait.isFinishing());

        // The last path segment of the user's portrait URL is the upload's key in the store; for
        // example, ".../a.png" gives "a.png".
        String newPortrait = SERVER.server.store.users.get(UserManager.getInstance().getUid()).get("portraitUrl").getAsString();
        StandInServer.Raw stored = SERVER.server.store.uploads.get(newPortrait.substring(newPortrait.lastIndexOf('/') + 1));
        Bitmap cropped = BitmapFactory.decodeByteArray(stored.body, 0, stored.body.length);
        assertNotNull("the server holds a picture", cropped);
        // The crop must be square, because the clip circle's bounding square has equal sides.
        assertEquals("the crop is the clip circle's square", cropped.getWidth(), cropped.getHeight());
        int centre = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        // The centre pixel must stay green (green over 120, red under 70), which allows for JPEG
        // shifting rgb(40, 140, 60).
        assertTrue("the crop holds the picked photo", Color.green(centre) > 120 && Color.red(centre) < 70);
        return newPortrait;
    }

    /** Opens the screen the given one started last, leaving the given one paused. */
    private Activity follow(Activity from) throws Exception {
        // Pops the intent the screen started last; the assertion message names the screen that
        // opened nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens a screen", next);
        // Pauses the front screen first, then builds the class named by the intent's component,
        // sets it up and makes it the new current.
        current.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        current = Robolectric.buildActivity(type, next).setup();
        idle();
        show(current.get().getWindow().getDecorView(), "portrait-" + type.getSimpleName());
        return current.get();
    }

    /**
     * Encodes the bitmap as PNG bytes. The quality of 100 is ignored because PNG is lossless.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
