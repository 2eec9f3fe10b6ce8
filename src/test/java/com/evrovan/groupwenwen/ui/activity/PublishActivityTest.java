/*
 * Robolectric tests that drive the app's publish screens from start to finish, much as a user
 * would, and check what the server rule's store and the toasts hold afterwards. The setup grants
 * storage permissions, signs in, initialises the network client, writes JPEG files and registers
 * Pictures under the media store authority, so the gallery screen reads those files.
 * Pictures.paths is static state shared by picturesInTheGallery, the video test and the provider.
 * The field current holds the foreground screen's controller: open pauses it and replaces it, and
 * the picking helpers keep the publisher's controller so they can resume it once the gallery is
 * destroyed.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import org.robolectric.shadows.ShadowEnvironment;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.groupwenwen.ui.fragment.TopicDiscussionsFragment;
import com.evrovan.groupwenwen.util.TestVideo;
import com.evrovan.groupwenwen.view.player.SGVideoMediaController;
import com.evrovan.groupwenwen.view.player.SGVideoView;
import com.evrovan.groupwenwen.view.topic.SGCoordinatorLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.model.distinct.PublishData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.net.StandInServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** Publishing from the app's screens, with a picture picked from the phone's gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest {

    /**
     * As a class rule, one server serves every test in the class, so each test finds its own
     * record by a text no other test uses.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();
    private Application app;
    /**
     * The controller of the screen in front; open only pauses the one it replaces, so a kept
     * controller can be resumed later.
     */
    private ActivityController<? extends Activity> current;

    /** The phone's media store, holding two pictures. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; row n of every query is
         * paths[n], so this must be set before the gallery queries.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Selection, arguments and order are ignored, so every query returns all rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row is filled column by column by name: _ID gets 7 + n, DATA the path, DURATION
            // and SIZE 60000, MIME_TYPE "image/jpeg", and any other column "Camera". With two
            // paths the rows get ids 7 and 8.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int n = 0; n < paths.length; n++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals(MediaStore.Images.Media._ID) ? 7 + n : column.equals(MediaStore.Images.Media.DATA) ? paths[n]
                            : column.equals(MediaStore.Video.Media.DURATION) || column.equals(MediaStore.Video.Media.SIZE) ? 60000
                            : column.equals(MediaStore.Images.Media.MIME_TYPE) ? "image/jpeg" : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The tests only read from this provider, so the type is null and the write methods
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signInWithPicturesInTheGallery() throws Exception {
        // The order matters: permissions and sign-in come before the client is initialised, and
        // the files exist before the provider can list them.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.signedIn("seed-sgid-1001", "1001");
        RetrofitClient.getInstance().init(app);
        picturesInTheGallery(2);
        // Queries to media store URIs now reach Pictures, which reads paths on each query.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
    }

    /** Puts this many photos, each of its own colour, in the phone's gallery. */
    private void picturesInTheGallery(int count) throws IOException {
        Pictures.paths = new String[count];
        for (int n = 0; n < count; n++) {
            // Files go in the app's external files directory and are numbered from 1.
            File picture = new File(app.getExternalFilesDir(null), "IMG_20261214_" + (n + 1) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Each hue is n * 360 / count, so two pictures are hues 0 and 180 and three are 0, 120
            // and 240. The width of 64 is what later tests decode to recognise an uploaded pick.
            bitmap.eraseColor(Color.HSVToColor(new float[]{n * 360f / count, 0.8f, 0.8f}));
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Pictures.paths[n] = picture.getPath();
        }
    }

    /**
     * Runs the main looper's pending tasks, then sleeps 10 ms so background work such as network
     * calls can progress. Callers loop on it with a round limit as their timeout; 300 rounds is at
     * least 3 s.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
    }

    /** Opens the screen the app asked for, pausing the one left behind as the host does. */
    private Activity open(Intent intent) throws InterruptedException {
        if (current != null) {
            current.pause();
        }
        // The activity class comes from the intent itself. setup takes the new screen up to
        // resumed.
        current = Robolectric.buildActivity((Class<? extends Activity>) shadowOf(intent).getIntentClass(), intent).setup();
        idle();
        return current.get();
    }

    /** Taps the screen's photo button, ticks the gallery's first picture and taps 完成. */
    private void pickThePicture(Activity screen, int photoButton) throws InterruptedException {
        pickPictures(screen, screen.findViewById(photoButton), 1);
    }

    /** Taps the button, ticks the gallery's pictures in these cells (0 is the camera) and taps 完成. */
    private void pickPictures(Activity screen, View button, int... cells) throws InterruptedException {
        // Kept because open replaces current with the gallery's controller.
        ActivityController<? extends Activity> publisher = current;
        button.performClick();
        Activity gallery = open(shadowOf(screen).getNextStartedActivity());
        RecyclerView grid = gallery.findViewById(com.evrovan.luedong.R.id.view_recycler);
        // Waits until the adapter has more items than cells to tick. Cell 0 is the camera, so
        // picking cells 1 and 2 waits for at least 3 items.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() <= cells.length; i++) {
            idle();
        }
        for (int at : cells) {
            // A fresh holder is created and bound for each position, so the cell does not need to
            // be laid out on screen.
            RecyclerView.ViewHolder cell = grid.getAdapter().onCreateViewHolder(grid, grid.getAdapter().getItemViewType(at));
            grid.getAdapter().onBindViewHolder(cell, at);
            cell.itemView.findViewById(R.id.status).performClick();
        }
        gallery.findViewById(R.id.tv_top_submit).performClick();
        idle();
        // Tears down the gallery and resumes the publish screen, as happens when a picker closes.
        current.pause().stop().destroy();
        current = publisher.resume();
        idle();
    }

    /** The publish screen for a kind of content, in the topic 汽车 (11). */
    private Activity openPublish(int type) throws InterruptedException {
        // type selects the kind of content, and the whole object travels under the "publish_data"
        // extra.
        PublishData data = new PublishData();
        data.type = type;
        data.category_id = "11";
        return open(new Intent(app, PublishActivity.class).putExtra("publish_data", data));
    }

    /** Submits, waits for the screen to close and returns the toast it left. */
    private String submit(Activity screen, String png) throws Exception {
        // The screenshot is drawn at the decor view's laid-out size and saved as
        // target/publish/<png>.png before anything is submitted.
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target/publish").mkdirs();
        try (OutputStream out = new FileOutputStream("target/publish/" + png + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.tv_top_submit).performClick();
        // Up to 500 rounds; the assert fails if the server round trip never closes the screen.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
        // Reads the message view of the latest toast's own layout, so the toast must use a view
        // with R.id.message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Returns the first stored content whose kind matches and whose JSON contains the text. get()
     * throws if none matches, which fails the test. Map value order is unspecified, so the text
     * must be unique.
     */
    private static JsonObject stored(String kind, String text) {
        return SERVER.server.store.content.values().stream().filter(c -> kind.equals(c.get("kind").getAsString())
                && c.toString().contains(text)).findFirst().get();
    }

    /** Question detail → 回答: the answer is stored and the screen closes. */
    @Test
    public void anAnswerIsPublishedFromTheQuestion() throws Exception {
        // Question 21 is expected in the server's store.
        Activity detail = open(QuestionDetailActivity.newIntent(app, "21", false, null, false));
        // The bottom bar shows once the question has loaded.
        for (int i = 0; i < 300 && !detail.findViewById(R.id.include_bottom_comment).isShown(); i++) {
            idle();
        }
        detail.findViewById(R.id.tv_bottom_answer_question).performClick();
        Activity publish = open(shadowOf(detail).getNextStartedActivity());
        // The answer text goes into the editor's text component.
        ViewGroup editor = publish.findViewById(R.id.id_component_view);
        ((EditText) editor.findViewById(R.id.id_item_text_component)).setText("开暖风吹前挡，再开一点窗");

        assertEquals("提交成功", submit(publish, "answer"));
        JsonObject answer = stored("answer", "开暖风吹前挡");
        // The answer is stored against the question it was written from.
        assertEquals("21", answer.get("questionId").getAsString());
    }

    /** A question with a picture picked from the gallery is stored with it. */
    @Test
    public void aQuestionWithAGalleryPictureIsPublished() throws Exception {
        Activity publish = openPublish(PublishData.QUESTION);
        ((EditText) publish.findViewById(R.id.et_answer_title)).setText("车窗除雾用冷风还是暖风好？");
        // Ticks cell 1, the first gallery picture.
        pickThePicture(publish, R.id.id_publish_photo_btn);

        assertEquals("提交成功", submit(publish, "question"));
        assertEquals(1, stored("question", "车窗除雾用冷风").getAsJsonArray("pics").size());
    }

    /** A question whose picked picture is deleted from the phone before 发布: the loading dialog closes with the server-error toast, and nothing is stored. */
    @Test
    public void aQuestionWhosePictureIsGoneIsNotPublished() throws Exception {
        // The submit helper is not used here, because this screen is expected to stay open.
        Activity publish = openPublish(PublishData.QUESTION);
        ((EditText) publish.findViewById(R.id.et_answer_title)).setText("雨刮器多久换一次比较好？");
        pickThePicture(publish, R.id.id_publish_photo_btn);
        // Every picked file is removed after picking, so the upload has nothing to read.
        for (String picture : Pictures.paths) {
            assertTrue(new File(picture).delete()); // in the phone's gallery app
        }
        publish.findViewById(R.id.tv_top_submit).performClick();
        // The loading dialog is taken as the latest dialog right after the tap.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 300 && loading.isShowing(); i++) {
            idle();
        }

        assertFalse("the loading dialog closes", loading.isShowing());
        assertEquals(app.getString(R.string.server_error_please_try_later),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Searches all content, whatever its kind, for the title text.
        assertFalse(SERVER.server.store.content.values().stream().anyMatch(c -> c.toString().contains("雨刮器多久换")));
    }

    /** A question sent back for changes → 修改问题, with a gallery picture added to its own: both are stored. */
    @Test
    public void anEditedQuestionKeepsItsPictureAndAddsAGalleryOne() throws Exception {
        // The existing picture's URL points at the server's upload path, and the question is
        // posted directly under topic 11.
        String old = SERVER.server.url() + "/upload/seed-p33a.png";
        UserSteps.post(SERVER.server.url(), "seed-sgid-1001", "/submit/ldapp/question/publish", "title", "雪地胎需要四条都换吗？",
                "content", "附上现在的轮胎", "pics", old, "topic_ids", "11");
        JsonObject question = stored("question", "雪地胎需要四条都换吗");
        // The stream yields the store's own JsonObject, so this changes the server's record before
        // the detail screen loads it.
        question.addProperty("status", 3); // the review asks for changes: 建议修改
        Activity detail = open(QuestionDetailActivity.newIntent(app, question.get("id").getAsString(), false, null, false));
        // The edit button only appears once the detail has loaded with that status.
        UserSteps.waitFor(() -> UserSteps.withText(detail.getWindow().getDecorView(), "修改问题") != null);
        UserSteps.tap(UserSteps.withText(detail.getWindow().getDecorView(), "修改问题"));
        Activity publish = open(shadowOf(detail).getNextStartedActivity());
        pickThePicture(publish, R.id.id_publish_photo_btn);

        assertEquals("提交成功", submit(publish, "question-edited"));
        JsonArray pics = stored("question", "雪地胎需要四条都换吗").getAsJsonArray("pics");
        assertEquals(2, pics.size());
        // The existing picture keeps first place. The added one is looked up in uploads by the
        // name after the last '/', for example ".../upload/x.jpg" becomes "x.jpg".
        assertEquals(old, pics.get(0).getAsString());
        String added = pics.get(1).getAsString();
        byte[] jpeg = SERVER.server.store.uploads.get(added.substring(added.lastIndexOf('/') + 1)).body;
        assertEquals("the picture picked", 64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    /** mine → 意见反馈 with text alone is submitted and stored. */
    @Test
    public void feedbackWithTextAloneIsSubmitted() throws Exception {
        // Feedback is checked in the reports list, not in content.
        Activity publish = openPublish(PublishData.FEED_BACK);
        ((EditText) publish.findViewById(R.id.et_answer_desc)).setText("视频页滑动时偶尔卡顿");

        assertEquals("提交成功", submit(publish, "feedback"));
        assertTrue(SERVER.server.store.reports.stream().anyMatch(r -> r.toString().contains("视频页滑动时偶尔卡顿")));
    }

    /** Gallery → camera cell: the photo taken shows on the question and is stored with it. */
    @Test
    public void aQuestionWithACameraPhotoIsPublished() throws Exception {
        // On a phone the public folders (DCIM) lie in the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Camera permission is granted in addition to the storage permissions from the setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A camera activity is registered so that ACTION_IMAGE_CAPTURE resolves to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity publish = openPublish(PublishData.QUESTION);
        ((EditText) publish.findViewById(R.id.et_answer_title)).setText("后视镜起雾要开加热吗？看这张照片");
        // Kept to resume the publish screen once the gallery is torn down.
        ActivityController<? extends Activity> publisher = current;
        publish.findViewById(R.id.id_publish_photo_btn).performClick();
        Activity gallery = open(shadowOf(publish).getNextStartedActivity());
        RecyclerView grid = gallery.findViewById(com.evrovan.luedong.R.id.view_recycler);
        // Child 0 of the grid is the camera cell.
        UserSteps.tap(grid.getChildAt(0));
        Intent capture = shadowOf(gallery).getNextStartedActivity();
        // The camera app saves its photo where the app asked and answers OK.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // Writes the photo to the URI passed in EXTRA_OUTPUT through the content resolver, as a
        // camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The OK result carries no data intent; the photo exists only at the output URI.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        current.pause().stop().destroy();
        current = publisher.resume();
        // Up to 100 rounds for the yellow thumbnail to appear on the publish screen.
        for (int i = 0; i < 100 && !thumbnailShows(publish); i++) {
            idle();
        }
        assertTrue("the photo shows on the question", thumbnailShows(publish));

        assertEquals("提交成功", submit(publish, "question-camera"));
        String pic = stored("question", "后视镜起雾").getAsJsonArray("pics").get(0).getAsString();
        byte[] jpeg = SERVER.server.store.uploads.get(pic.substring(pic.lastIndexOf('/') + 1)).body;
        // (32, 24) is the centre of the 64 by 48 photo. Yellow is full red and green with no blue,
        // and the limits of 200 and 60 allow for JPEG shifting those values.
        int centre = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(32, 24);
        assertTrue("the server holds the photo taken", Color.red(centre) > 200 && Color.green(centre) > 200 && Color.blue(centre) < 60);
    }

    /** Topic page → 发布 → 发布文章: the post is stored with its picture and shows on the topic's 讨论 tab. */
    @Test
    public void aPostFromTheTopicPageShowsInItsDiscussions() throws Exception {
        // Topic 11 is passed under "topic_detail_key".
        Activity topic = open(new Intent(app, NewTopicDetailActivity.class).putExtra("topic_detail_key", "11"));
        // Kept so the topic page can be resumed after publishing.
        ActivityController<? extends Activity> topicPage = current;
        TextView name = topic.findViewById(R.id.tv_detail_topic_name);
        UserSteps.waitFor(() -> name.getText().length() > 0); // publishing reads the loaded topic
        // The first tap opens the publish choices and the second picks the article.
        UserSteps.tap(topic.findViewById(R.id.publishTopicLayout));
        UserSteps.tap(topic.findViewById(R.id.publishArticleIv));
        Intent started = shadowOf(topic).getNextStartedActivity();
        Activity publish = open(started);
        ((EditText) publish.findViewById(R.id.et_answer_desc)).setText("冬季用车的三个小习惯");
        EditText body = ((ViewGroup) publish.findViewById(R.id.id_component_view)).findViewById(R.id.id_item_text_component);
        UserSteps.tap(body); // leaves the title, which greys the picture button while it has focus
        body.setText("热车一分钟，胎压常检查，雨刮立起来。");
        // The article screen uses a different picture button id from the question screen.
        pickThePicture(publish, R.id.id_publish_select_photo);

        assertEquals("提交成功", submit(publish, "post"));
        assertEquals(1, stored("article", "冬季用车").getAsJsonArray("pics").size());
        // The publish screen is destroyed, and its result code and intent are handed back to the
        // topic page against the intent it started, before the page resumes.
        current.pause().stop().destroy();
        shadowOf(topic).receiveResult(started, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        current = topicPage.resume();
        SGCoordinatorLayout tabs = topic.findViewById(R.id.main_content);
        for (int i = 0; i < 300 && !shows(tabs.getCurrentFragment().getView(), "冬季用车的三个小习惯"); i++) {
            // Each round advances the looper clock by 100 ms, so the 500 ms refresh has run after
            // 5 rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the tab refreshes 500 ms after the switch
            Thread.sleep(10);
        }
        assertTrue("the topic turns to 讨论", tabs.getCurrentFragment() instanceof TopicDiscussionsFragment);
        assertTrue(shows(tabs.getCurrentFragment().getView(), "冬季用车的三个小习惯"));
    }

    /** Question → 回答 → 视频: the video picked plays in the player, whose 全屏, 返回 and play/pause answer a tap; 返回 closes it. */
    @Test
    public void aPickedVideoPlaysAndThePlayersControlsAnswer() throws Exception {
        // The video file is 60000 ms long.
        File video = TestVideo.create("a minute of video", 60000);
        // The provider now lists only the video.
        Pictures.paths = new String[]{video.getPath()};
        // Registers the file's duration of 60000 ms and a preparation delay of 0 with the shadow
        // media player for this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity detail = open(QuestionDetailActivity.newIntent(app, "21", false, null, false));
        UserSteps.waitFor(() -> detail.findViewById(R.id.include_bottom_comment).isShown());
        UserSteps.tap(detail.findViewById(R.id.tv_bottom_answer_question));
        Activity publish = open(shadowOf(detail).getNextStartedActivity());
        // open above made this the publish screen's controller.
        ActivityController<? extends Activity> publisher = current;
        // This button opens the gallery for a video.
        UserSteps.tap(publish.findViewById(R.id.id_publish_camera));
        Activity gallery = open(shadowOf(publish).getNextStartedActivity());
        RecyclerView grid = gallery.findViewById(com.evrovan.luedong.R.id.view_recycler);
        // More than one child means the camera cell plus the video.
        UserSteps.waitFor(() -> grid.getChildCount() > 1);
        UserSteps.tap(grid.getChildAt(1).findViewById(R.id.status));
        UserSteps.tap(gallery.findViewById(R.id.tv_top_submit));
        // Closes the gallery and resumes the publish screen.
        current.pause().stop().destroy();
        current = publisher.resume();
        UserSteps.waitFor(() -> publish.findViewById(R.id.play_btn) != null && publish.findViewById(R.id.play_btn).isShown());
        UserSteps.show(publish.getWindow().getDecorView(), "answer-with-video");

        Activity player = play(publish);
        SGVideoView videoView = player.findViewById(R.id.videoView);
        SGVideoMediaController controls = player.findViewById(R.id.media_controller);
        UserSteps.tap(controls.getChildAt(4)); // 全屏, at the lower right
        assertTrue(videoView.isFullscreen());
        UserSteps.tap(UserSteps.withText(controls, "返回")); // leaves full screen
        assertFalse(videoView.isFullscreen());
        UserSteps.tap(controls.playButton);
        assertFalse("paused", videoView.isPlaying());
        UserSteps.tap(controls.playButton);
        assertTrue("playing again", videoView.isPlaying());
        // Closes the player and returns to the publish screen.
        current.pause().stop().destroy();
        current = publisher.resume();
        // 返回 hides 3 s after a tap on the controls: the player opened again shows it
        player = play(publish);
        UserSteps.tap(UserSteps.withText(player.getWindow().getDecorView(), "返回"));
        assertTrue(player.isFinishing());
    }

    /** Taps the editor's video and waits for the player it opens to play it. */
    private Activity play(Activity publish) throws Exception {
        // The tap starts the player screen, which is opened from the started intent.
        UserSteps.tap(publish.findViewById(R.id.play_btn));
        Activity player = open(shadowOf(publish).getNextStartedActivity());
        SGVideoView videoView = player.findViewById(R.id.videoView);
        // Waits for playback, then captures the player view.
        UserSteps.waitFor(videoView::isPlaying);
        UserSteps.show(videoView, "player");
        return player;
    }

    /** A text vote with two options is stored as a vote and shows in its topic's feed. */
    @Test
    public void aTextVoteIsPublishedAndShowsInTheFeed() throws Exception {
        Activity publish = openPublish(PublishData.VOTE_TEXT);
        ((EditText) publish.findViewById(R.id.et_answer_desc)).setText("冬天洗车用冷水还是温水？");
        // Each child of this list is an option row with its own text field.
        ViewGroup options = publish.findViewById(R.id.ll_vote_list);
        ((EditText) options.getChildAt(0).findViewById(R.id.vote_select_item)).setText("冷水");
        ((EditText) options.getChildAt(1).findViewById(R.id.vote_select_item)).setText("温水");

        assertEquals("提交成功", submit(publish, "vote"));
        JsonObject vote = stored("question", "冬天洗车");
        // A text vote is stored as a question of type 3, with viewpoints keyed "1" and "2" in
        // option order.
        assertEquals(3, vote.get("type").getAsInt());
        assertEquals("{\"1\":\"冷水\",\"2\":\"温水\"}", vote.get("viewpoints").toString());
        // open pauses the finished publish screen before the topic page takes its place.
        Activity topic = open(new Intent(app, NewTopicDetailActivity.class).putExtra("topic_detail_key", "11"));
        SGCoordinatorLayout tabs = topic.findViewById(R.id.main_content);
        for (int i = 0; i < 300 && !shows(tabs.getCurrentFragment().getView(), "冬天洗车用冷水还是温水？"); i++) {
            idle();
        }
        assertTrue(shows(tabs.getCurrentFragment().getView(), "冬天洗车用冷水还是温水？"));
    }

    /** A picture vote with two pictures from the gallery is stored with them as its options, and the home feed shows them once the app starts again. */
    @Test
    public void aPictureVoteIsPublishedAndShowsInTheFeed() throws Exception {
        Activity publish = openPublish(PublishData.VOTE_PHOTO);
        ((EditText) publish.findViewById(R.id.et_answer_desc)).setText("洗车后打蜡还是镀晶？");
        RecyclerView photos = publish.findViewById(R.id.photo_list);
        // The container of tile 0 opens the gallery, and gallery cells 1 and 2 are ticked.
        pickPictures(publish, photos.getChildAt(0).findViewById(R.id.container), 1, 2);

        assertEquals("提交成功", submit(publish, "vote-photo"));
        JsonObject vote = stored("question", "洗车后打蜡");
        assertEquals(2, vote.get("voteType").getAsInt());
        for (int n = 1; n <= 2; n++) {
            // Each option's value is an upload URL, and its file name keys the uploads map.
            String pic = vote.getAsJsonObject("viewpoints").get(String.valueOf(n)).getAsString();
            byte[] jpeg = SERVER.server.store.uploads.get(pic.substring(pic.lastIndexOf('/') + 1)).body;
            assertEquals("option " + n + " is a picture picked", 64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        }
        // current becomes null so that no later open pauses a destroyed screen.
        current.pause().stop().destroy();
        current = null;
        Activity main = new UserSteps("vote-photo-").launch();
        View title = UserSteps.scrollTo(main.getWindow().getDecorView(), "洗车后打蜡还是镀晶？");
        // Climbs from the title's text view to the row the RecyclerView holds directly.
        while (!(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        // The card's rows are the feed's rows: the pictures follow the title.
        ViewGroup feed = (ViewGroup) title.getParent();
        // The row right after the title row in the feed.
        View pictures = feed.getChildAt(feed.indexOfChild(title) + 1);
        UserSteps.waitFor(() -> pictureShows(pictures, R.id.iv_one) && pictureShows(pictures, R.id.iv_two));
        UserSteps.show(main.getWindow().getDecorView(), "vote-photo-feed");
    }

    /** A picture vote with 3 gallery pictures → delete the third and pick it again, twice: it shows with its delete icon. */
    @Test
    public void aVotePictureDeletedAndPickedAgainShows() throws Exception {
        // Replaces the setup's two pictures with three, at hues 0, 120 and 240.
        picturesInTheGallery(3);
        Activity publish = openPublish(PublishData.VOTE_PHOTO);
        RecyclerView photos = publish.findViewById(R.id.photo_list);
        pickPictures(publish, photos.getChildAt(0).findViewById(R.id.container), 1, 2, 3);
        for (int round = 0; round < 2; round++) {
            // Tapping the third tile's status view removes that picture.
            UserSteps.tap(photos.getLayoutManager().findViewByPosition(2).findViewById(R.id.status));
            // the add tile has taken the third place
            pickPictures(publish, photos.getLayoutManager().findViewByPosition(2).findViewById(R.id.container), 3);
        }

        // Position 2 must again be a picture, not the add tile.
        assertTrue("the third picture has its delete icon", photos.getLayoutManager().findViewByPosition(2).findViewById(R.id.status).isShown());
    }

    /**
     * True only when the view is shown and its ImageView holds a BitmapDrawable, not some other
     * drawable or none.
     */
    private static boolean pictureShows(View root, int id) {
        View picture = UserSteps.shown(root, id);
        return picture != null && ((ImageView) picture).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * False until the photo view exists with a BitmapDrawable. It then compares the bitmap's
     * centre pixel exactly with Color.YELLOW.
     */
    private static boolean thumbnailShows(Activity publish) {
        View photo = publish.findViewById(R.id.photo);
        if (photo == null || !(((ImageView) photo).getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap();
        return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.YELLOW;
    }

    /** Whether a text shows in the view. */
    private static boolean shows(View view, String text) {
        // A match must equal the whole text and counts only when the view is shown. Otherwise the
        // children are searched depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
