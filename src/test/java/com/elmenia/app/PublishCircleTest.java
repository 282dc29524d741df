/*
 * Drives publishing a circle end to end with Robolectric. openEditor logs in, opens the main
 * screen's third tab, picks a kind from the publish chooser, and builds the editor from the intent
 * it started. Child screens are built from the intents the editor starts, and their finish results
 * are handed back through returnResult. Every controller built through track is recorded in opened
 * and torn down after the test. Published circles are checked in the backend store, on their
 * detail page and in the main screen's feeds.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.Html;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.community.bean.PublishCircleTopicBean;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.friend.activity.AddTopicActivity;
import com.elmenia.app.friend.activity.MovieRecorderViewActivity;
import com.elmenia.app.friend.activity.MyLocationActivity;
import com.elmenia.app.friend.activity.PublishCircleActivity;
import com.elmenia.app.friend.activity.VideoPlayActivity;
import com.elmenia.app.friend.bean.PublishCircleBean;
import com.elmenia.app.friend.bean.PublishCircleImageBean;
import com.elmenia.app.menu.bean.MyDraftBean;
import com.elmenia.app.view.MovieRecorderView;
import com.elmenia.app.view.SendTopicEditText;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import utils.SharePreferenceUtils;

/** Publishing a circle from the Friend tab: images, a recorded video, a place and a topic; drafts. */
@Config(qualifiers = "w360dp-h2000dp")
public class PublishCircleTest extends AppTestCase {
    /**
     * Set by openEditor and read by the feed checks; it stays null in the parcel test, which opens
     * no screen.
     */
    private MainActivity main;

    @Before
    public void grantDevice() {
        // Camera, storage and audio permissions are granted before each test, so the recorder and
        // the image picker find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * A fresh list for each test, since JUnit builds a new instance per test method.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Records the controller for teardown and returns its activity.
     */
    private <T extends Activity> T track(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** Ends the screens a test opened, so none of them hears the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy run in lifecycle order, so each screen unregisters the way
            // it would on a device.
            controller.pause().stop().destroy();
        }
    }

    /** Logged in, the Friend tab's publish button and the chooser's item open the editor. */
    private PublishCircleActivity openEditor(String choice) {
        login("7010", "小张");
        main = track(Robolectric.buildActivity(MainActivity.class).setup());
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.findViewById(R.id.frag_right) != null);
        main.findViewById(R.id.frag_right).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // A choice's position in this list is the chooser row clicked, so the list must match the
        // chooser's order; an unknown choice gives -1.
        int item = java.util.Arrays.asList("文字", "图片", "小视频").indexOf(choice);
        chooser.getListView().performItemClick(null, item, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The editor is built from the intent the main screen started, so the chooser's extras
        // reach it.
        return track(Robolectric.buildActivity(PublishCircleActivity.class, intent).setup());
    }

    /**
     * Checks the next started intent's class before building it, so a wrong screen fails here
     * rather than at a later cast.
     */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /** Hands the result an activity finished with back to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Uses the request the target started for result, so receiveResult matches its request
        // code, then delivers the finished screen's result code and intent as the system would.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Writes a solid 40 by 30 PNG into the cache directory; the width of 40 is what the published
     * circle records as circleImageWidth.
     */
    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void publish(PublishCircleActivity editor, String text) {
        ((SendTopicEditText) editor.findViewById(R.id.publish_card_content_et)).append(text);
        editor.findViewById(R.id.tv_publish).performClick();
        // Publishing is done once the store holds a circle for user 7010; each test publishes at
        // most one, so find returns that circle.
        waitFor(() -> backend.store.find("circles", "userUid", "7010") != null);
    }

    private void waitForFeedToShow(String text) {
        waitFor(() -> FriendTest.texts(main.findViewById(R.id.newtopiclistview)).contains(text));
    }

    @Test
    public void textAndTwoImagesShowInTheLatestFeed() throws Exception {
        PublishCircleActivity editor = openEditor("图片");
        // The image editor starts a picker for result; its request is answered with two file paths
        // under "select_result".
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("one.png", 0xFFFF8800).getPath());
        picked.add(picture("two.png", 0xFF0088FF).getPath());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        publish(editor, "新买的相机");

        JsonObject circle = backend.store.find("circles", "userUid", "7010");
        assertEquals("新买的相机", circle.get("circleCount").getAsString());
        assertEquals(2, circle.getAsJsonArray("circleImageList").size());
        assertEquals("40", circle.getAsJsonArray("circleImageList").get(0).getAsJsonObject().get("circleImageWidth").getAsString());
        // The circle's page shows both pictures, as the stand-in serves them.
        String[] images = HomeTest.load(backend.baseUrl() + "wap/detail.html?type=1&id=" + circle.get("circleId").getAsString() + "&uid=7010")
                .getString("images").split("#");
        assertEquals(2, images.length);
        for (String image : images) {
            assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        }
        waitForFeedToShow("新买的相机");
        // A successful publish leaves no draft behind.
        waitFor(() -> ActiveAndroidUtlis.getMyDrafts().isEmpty());
    }

    @Test
    public void recordedVideoIsCompressedByFfmpegAndPublished() throws Exception {
        PublishCircleActivity editor = openEditor("小视频");
        MovieRecorderViewActivity recorder = started(editor, MovieRecorderViewActivity.class);
        android.view.View shoot = recorder.findViewById(R.id.shoot_button);
        // Pressing the shoot button starts recording; the clip itself comes from an external
        // ffmpeg, which must be installed on the machine running the test.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The host's camera records into the recorder's file: here the machine's ffmpeg makes a clip.
        File recording = ((MovieRecorderView) recorder.findViewById(R.id.movieRecorderView)).getRecordFile();
        // One second of a 640x360 test pattern at 10 frames per second; an exit code of 0 is
        // required.
        Process camera = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x360:rate=10", "-t", "1", "-pix_fmt", "yuv420p", recording.getPath()).start();
        assertEquals(0, camera.waitFor());
        // The button is released only after the recorder's time count passes 3.
        waitFor(() -> ((MovieRecorderView) recorder.findViewById(R.id.movieRecorderView)).getTimeCount() > 3);
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(recorder::isFinishing);
        // The compressed path inserts "_comp" before the extension, for example ".../a.mp4"
        // becomes ".../a_comp.mp4"; the thumbnail uses the same name ending in ".jpg".
        String compressed = recording.getPath().replace(".mp4", "_comp.mp4");
        // The host's frame grabber gives the compressed clip's first frame.
        ShadowMediaMetadataRetriever.addFrame(compressed, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        returnResult(recorder, editor);

        // The compressed file must be non-empty and the raw recording gone before the thumbnail
        // appears.
        waitFor(() -> new File(compressed).length() > 0 && !recording.exists());
        waitFor(() -> new File(compressed.replace("_comp.mp4", "_comp.jpg")).exists());
        publish(editor, "小视频来了");

        JsonObject circle = backend.store.find("circles", "userUid", "7010");
        assertTrue(circle.get("circleMp4").getAsString().endsWith("_comp.mp4"));
        // The video's thumbnail is published as the circle's single image.
        assertEquals(1, circle.getAsJsonArray("circleImageList").size());
        waitForFeedToShow("小视频来了");
        android.support.v7.widget.RecyclerView feed = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.newtopiclistview);
        ((com.elmenia.app.friend.adapter.NewTopicAdapter.MyViewHolder) feed.getChildAt(0).getTag()).circle_videoplay_view.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the backend's base URL joined with the stored relative video path.
        assertEquals(backend.baseUrl() + circle.get("circleMp4").getAsString(), play.getStringExtra("videopathkey"));
    }

    @Test
    public void placeAndTopicArePublishedAndShowNearbyAndInTheTopic() throws Exception {
        // The coordinates are stored as preferences; the published gpsInfo must carry them joined
        // as "longitude,latitude".
        SharePreferenceUtils.setName(RuntimeEnvironment.getApplication(), "Longitude", "121.4905");
        SharePreferenceUtils.setName(RuntimeEnvironment.getApplication(), "Latitude", "31.2397");
        PublishCircleActivity editor = openEditor("文字");

        editor.findViewById(R.id.ll_publish_showLocation).performClick();
        MyLocationActivity places = started(editor, MyLocationActivity.class);
        ListView placeList = (ListView) places.findViewById(R.id.lv_location);
        // More than one row is required because position 1 is the place chosen.
        waitFor(() -> placeList.getAdapter().getCount() > 1);
        assertEquals("外滩", ((com.elmenia.app.friend.bean.LocationMessageBean) placeList.getAdapter().getItem(1)).getTitle());
        placeList.performItemClick(null, 1, 1);
        returnResult(places, editor);
        assertEquals("外滩", ((TextView) editor.findViewById(R.id.tv_myAddress)).getText().toString());

        editor.findViewById(R.id.ll_publish_addTopic).performClick();
        AddTopicActivity topics = started(editor, AddTopicActivity.class);
        ((android.widget.EditText) topics.findViewById(R.id.et_topicInput)).setText("夜景");
        ListView found = (ListView) topics.findViewById(R.id.lv_topic_search);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        returnResult(topics, editor);
        assertTrue(((TextView) editor.findViewById(R.id.publish_card_content_et)).getText().toString().contains("#城市夜景#"));

        publish(editor, "外滩夜色");
        JsonObject circle = backend.store.find("circles", "userUid", "7010");
        assertEquals("121.4905,31.2397", circle.getAsJsonObject("gpsInfo").get("circleGsp").getAsString());
        // Topic id 8001 comes from the backend's topic data for that match.
        assertEquals("8001", circle.getAsJsonArray("topicList").get(0).getAsJsonObject().get("topicId").getAsString());
        waitForFeedToShow("外滩夜色");
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.friend_fragment_viewpager)).setCurrentItem(1);
        android.support.v7.widget.RecyclerView nearby = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.praisetopiclistview);
        waitFor(() -> nearby.getChildCount() > 0 && FriendTest.texts(nearby.getChildAt(0)).contains("外滩夜色"));
    }

    @Test
    public void leavingTheEditorSavesADraft() throws Exception {
        PublishCircleActivity editor = openEditor("文字");
        ((SendTopicEditText) editor.findViewById(R.id.publish_card_content_et)).append("还没想好");
        // Backing out with unsent text asks whether to save; the positive button saves the draft
        // and closes the editor.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        List<MyDraftBean> drafts = ActiveAndroidUtlis.getMyDrafts();
        assertEquals(1, drafts.size());
        // Draft content is stored as HTML, so it is converted to plain text and trimmed before
        // comparing.
        assertEquals("还没想好", Html.fromHtml(((PublishCircleBean) drafts.get(0).getItem()).getContent()).toString().trim());
        // Saving a draft must not publish anything.
        assertTrue(backend.store.findAll("circles", "userUid", "7010").isEmpty());
    }

    @Test
    public void aSavedDraftStillParcelsWithItsImagesAndTopics() {
        // A logged-in user is needed before the circle is saved.
        login("7010", "小张");
        PublishCircleBean circle = new PublishCircleBean();
        PublishCircleImageBean image = new PublishCircleImageBean();
        image.setImageUrl("/sdcard/a.png");
        circle.getPublishCircleImageBeans().add(image);
        PublishCircleTopicBean topic = new PublishCircleTopicBean();
        topic.setTopicId("8001");
        circle.getPublishCircleTopicBeans().add(topic);
        // Saving points the image and the topic back at the circle.
        ActiveAndroidUtlis.savePublishCircleBean(circle);
        Parcel parcel = Parcel.obtain();
        // Round-trips the saved bean through a Parcel: write, rewind to 0, read back with the
        // bean's class loader.
        parcel.writeParcelable(circle, 0);
        parcel.setDataPosition(0);
        PublishCircleBean copy = parcel.readParcelable(PublishCircleBean.class.getClassLoader());
        assertEquals("/sdcard/a.png", copy.getPublishCircleImageBeans().get(0).getImageUrl());
        assertEquals("8001", copy.getPublishCircleTopicBeans().get(0).getTopicId());
        // The id assigned on save must survive the parcel as well as the image and topic.
        assertEquals(circle.getId(), copy.getId());
    }
}
