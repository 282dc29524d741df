/*
 * Drives the Friend tab of MainActivity under Robolectric and checks each outcome both on screen
 * and in backend.store. The areas covered are the circle feed and its header lists, likes,
 * comments, deleting, blacklisting, reports and video caching. Each test first makes sure a user
 * id exists (startAsUser or login), then opens tab 2 through openFriendTab. Rows are found by
 * their visible text with row and texts, and the test acts on the holder's views. Menu choices go
 * through chooseInLatestDialog. Loading is asynchronous, so most checks sit inside waitFor.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmenia.app.activity.GetUserIdService;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.friend.activity.MyLocationActivity;
import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.elmenia.app.friend.bean.LocationMessageBean;
import com.elmenia.app.friend.bean.NewThesisBean;
import com.elmenia.app.friend.widgets.CommentListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend;
import utils.Utils;

/** The Friend tab: circle feeds, likes, comments, deleting and blacklisting. */
@Config(qualifiers = "w360dp-h2000dp")
public class FriendTest extends AppTestCase {
    /**
     * Set by openFriendTab, or directly by a test, and read by list. Because of that, list and row
     * only work after an activity has been built.
     */
    private MainActivity main;

    /** As at the start: unless logged in, the user gets an anonymous id (GetUserIdService). */
    static void startAsUser() {
        // A test that logged in first keeps its user, because the service is only built when no
        // user info exists. Shared with HomeTest, which needs a user before the Friend tab is
        // shown.
        if (LoginActivity.getUserInfo() == null) {
            Robolectric.buildService(GetUserIdService.class).create();
            // Waits until the service has stored the user, so no screen reads user info before it
            // exists.
            waitFor(() -> LoginActivity.getUserInfo() != null);
        }
    }

    private RecyclerView openFriendTab() {
        startAsUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The null check comes first because the list only exists once the tab's content is
        // inflated. More than one child means callers can use rows 0 and 1 without waiting
        // themselves.
        waitFor(() -> list(R.id.newtopiclistview) != null && list(R.id.newtopiclistview).getChildCount() > 1);
        return list(R.id.newtopiclistview);
    }

    private RecyclerView list(int id) {
        // Unchecked cast: a view with this id that is not a RecyclerView throws
        // ClassCastException, and a missing view gives null.
        return (RecyclerView) main.findViewById(id);
    }

    /** The row showing the circle with this text. */
    private NewTopicAdapter.MyViewHolder row(RecyclerView list, String text) {
        // Scans only children currently attached to the list, so a row scrolled out of view
        // returns null just as a deleted one does. Tests use that null to see a circle vanish.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            // Children tagged with anything other than a MyViewHolder, such as header rows, are
            // skipped. If two rows contain the text, the upper one wins.
            if (tag instanceof NewTopicAdapter.MyViewHolder && texts(list.getChildAt(i)).contains(text)) {
                return (NewTopicAdapter.MyViewHolder) tag;
            }
        }
        return null;
    }

    static String texts(View view) {
        // Builds the text depth-first: each visible TextView, including subclasses such as
        // EditText, adds its text followed by '|'. A view that is not VISIBLE contributes nothing,
        // and neither do its children. For example, a visible row holding text A and a gone text B
        // yields "A|".
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void chooseInLatestDialog(String item) {
        // The cast fails if the latest dialog is not an AlertDialog. Items are compared with
        // equals, so this only matches lists whose items are the strings themselves.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i))) {
                // A null view with id equal to position still fires the list's item-click
                // listener, as a tap would.
                dialog.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // A menu that lacks the entry fails the test here instead of timing out later.
        throw new AssertionError("no item " + item);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures into the bitmaps Fresco hands it, as a device does
    public void feedShowsLatestCirclesWithHeaderRows() {
        RecyclerView latest = openFriendTab();
        // Row 0 is the newest circle, and its flattened text must carry author, content and place,
        // plus the texts of two comments.
        String first = texts(latest.getChildAt(0));
        assertTrue(first, first.contains("林晓") && first.contains("今晚的外滩灯光真美") && first.contains("上海外滩"));
        assertTrue(first, first.contains("拍得真好！") && first.contains("谢谢"));
        // The seed data gives exactly two recommended topics, while today's hot list only needs to
        // be non-empty.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_topic)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_hot)).getAdapter().getItemCount() > 0);
        // Pictures arrive asynchronously through Fresco, so this polls until both first rows show
        // one.
        waitFor(() -> pictureShown(R.id.rv_topic, R.id.friend_recommend_topic_iv)
                && pictureShown(R.id.rv_hot, R.id.friend_recommend_hottoday_iv));
    }

    /** Whether the first row of this list shows its picture, fetched through Fresco. */
    private boolean pictureShown(int list, int picture) {
        // Reads only child 0; getChildAt returns null on an empty list, so this is only called
        // once the lists have filled.
        return ((SimpleDraweeView) list(list).getChildAt(0).findViewById(picture)).getHierarchy().hasImage();
    }

    @Test
    public void theLocationTakenAtStartServesTheNearbyFeedAndThePlacePicker() {
        // Sets the device position before the app starts, so the location read at start is the one
        // the nearby feed and the place picker reuse.
        deviceAt(116.40, 39.90);
        WelcomeTest.start(true, "867530912345678");
        openFriendTab();
        ((ViewPager) main.findViewById(R.id.friend_fragment_viewpager)).setCurrentItem(1);
        waitFor(() -> list(R.id.praisetopiclistview).getChildCount() > 1);
        RecyclerView nearby = list(R.id.praisetopiclistview);
        assertTrue(texts(nearby.getChildAt(0)).contains("北京国贸"));
        assertTrue(texts(nearby.getChildAt(1)).contains("北京香山公园"));

        // MyLocationActivity is built on its own. Only item 1 of its place list is checked, and
        // item 0 is left alone.
        ListView places = (ListView) Robolectric.buildActivity(MyLocationActivity.class).setup().get().findViewById(R.id.lv_location);
        waitFor(() -> places.getAdapter().getCount() > 1);
        assertEquals("天安门广场", ((LocationMessageBean) places.getAdapter().getItem(1)).getTitle());
    }

    private String opened() {
        // Pops the next activity started on the application and returns its turl extra. It throws
        // NullPointerException when nothing was started, and each call consumes one intent, so
        // calls must match clicks one to one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("turl");
    }

    @Test
    public void circleRowTodaysHotAndShareLinkOpenTheCirclesPage() throws Exception {
        RecyclerView latest = openFriendTab();
        row(latest, "外滩").itemView.performClick();
        // A row click and a today's-hot click must both open the same circle's page; HomeTest.load
        // checks that the page is served and fetches its data.
        assertEquals("今晚的外滩灯光真美", HomeTest.load(opened()).getString("title"));
        waitFor(() -> list(R.id.rv_hot).getChildCount() > 0);
        list(R.id.rv_hot).getChildAt(0).performClick();
        assertEquals("今晚的外滩灯光真美", HomeTest.load(opened()).getString("title"));
        row(latest, "外滩").friend_circle_share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_focus_dialog_moments).performClick();
        // The share is observed through the "ShareAction" log: splitting the first message on " |
        // " gives the shared link as its third field, whose page data must name circle 9001.
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg.split(" \\| ")[2];
        assertEquals("9001", HomeTest.load(shared).getString("postId"));
    }

    private int zansOn(String circleId) {
        // Counts the likes stored for a circle; the seed data holds two on 9001.
        return backend.store.findAll("zans", "circleId", circleId).size();
    }

    @Test
    public void likingAndUnlikingChangesTheRowAndTheStandIn() throws InterruptedException {
        login("7010", "小张");
        RecyclerView latest = openFriendTab();
        row(latest, "外滩").friend_circle_zan.performClick();
        // One more like makes 3 both in the store and in the row's liker list. The new like is the
        // third stored entry and carries the user's uid.
        waitFor(() -> zansOn("9001") == 3 && row(latest, "外滩").favortListTv.getChildCount() == 3);
        assertEquals("7010", backend.store.findAll("zans", "circleId", "9001").get(2).get("userUid").getAsString());

        // The second tap comes 800 ms after the first; the unlike must bring both counts back to
        // 2.
        Thread.sleep(800);
        row(latest, "外滩").friend_circle_zan.performClick();
        waitFor(() -> zansOn("9001") == 2 && row(latest, "外滩").favortListTv.getChildCount() == 2);
    }

    @Test
    public void likingAsAnonymousOpensLoginAndSendsNothing() {
        // No login here, so startAsUser leaves an anonymous id. Tapping like must start
        // LoginActivity and keep the stored likes at 2.
        RecyclerView latest = openFriendTab();
        row(latest, "外滩").friend_circle_zan.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, zansOn("9001"));
    }

    @Test
    public void commentingAndDeletingOwnComment() {
        login("7010", "小张");
        RecyclerView latest = openFriendTab();
        row(latest, "香山").friend_circle_comment.performClick();
        // The comment button opens a dialog whose decor view holds both the input field and the
        // send button.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.publish_card_content_et)).setText("真好看");
        input.findViewById(R.id.sendTv).performClick();
        // Rows show each comment as "name: text".
        waitFor(() -> texts(row(latest, "香山").commentList).contains("小张: 真好看"));
        // The wait for an empty table after deleting shows this is the only comment on 9002, so
        // index 0 is the one just sent.
        JsonObject reply = backend.store.findAll("circleComments", "circleId", "9002").get(0);
        assertEquals("7010", reply.get("replyFromId").getAsString());
        assertEquals("真好看", reply.get("replyContent").getAsString());

        CommentListView comments = row(latest, "香山").commentList;
        comments.getChildAt(0).performLongClick();
        chooseInLatestDialog("删除");
        waitFor(() -> backend.store.findAll("circleComments", "circleId", "9002").isEmpty());
        waitFor(() -> !texts(row(latest, "香山").commentList).contains("真好看"));
    }

    @Test
    public void othersCommentsOfferOnlyCopy() {
        login("7010", "小张");
        RecyclerView latest = openFriendTab();
        // A long press on another user's comment must offer a single-entry list.
        row(latest, "外滩").commentList.getChildAt(0).performLongClick();
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void deletingOwnCircleRemovesItEverywhere() {
        // 7001 is the author of circle 9001, so the circle's menu offers delete. Success means the
        // row is gone, the stored circle is removed and a toast is shown.
        login("7001", "林晓");
        RecyclerView latest = openFriendTab();
        row(latest, "外滩").item_menu_rv.performClick();
        chooseInLatestDialog("删除");
        waitFor(() -> row(latest, "外滩") == null);
        assertNull(backend.store.find("circles", "circleId", "9001"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistingAnAuthorHidesTheirCircles() {
        login("7010", "小张");
        RecyclerView latest = openFriendTab();
        row(latest, "香山").item_menu_rv.performClick();
        chooseInLatestDialog("加入黑名单");
        // The 国贸 row must disappear along with 香山, so every circle by the blacklisted author is
        // hidden. The stored entry links the reader 7010 to that author.
        waitFor(() -> row(latest, "香山") == null && row(latest, "国贸") == null);
        assertEquals("7002", backend.store.find("blacklist", "userUid", "7010").get("targetUid").getAsString());
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .findFragmentByTag("friend")).onRefresh();
        waitFor(() -> row(latest, "外滩") != null);
        assertNull(row(latest, "香山"));
    }

    @Test
    public void reportOpensTheReportScreenForTheCircle() {
        login("7010", "小张");
        RecyclerView latest = openFriendTab();
        row(latest, "香山").item_menu_rv.performClick();
        chooseInLatestDialog("举报");
        android.content.Intent report = shadowOf(main).getNextStartedActivity();
        // The report screen gets the source "report" and the circle id as pid.
        assertEquals("report", report.getStringExtra("From"));
        assertEquals("9002", report.getStringExtra("pid"));
    }

    @Test
    public void aFeedAnswerWithoutAListShowsAnEmptyFeed() {
        // The backend answers success with "list" as an empty string instead of an array. The feed
        // must then show none of the seeded circles.
        backend.on("circle", "latestRelease", r -> {
            Map<String, Object> answer = Backend.ok();
            answer.put("list", "");
            return answer;
        });
        startAsUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Waits for the adapter rather than for children, since no rows will arrive.
        waitFor(() -> list(R.id.newtopiclistview).getAdapter() != null);
        assertFalse(texts(list(R.id.newtopiclistview)).contains("外滩"));
    }

    @Test
    public void aVideoRowLeftBeforeItsDownloadEndsDoesNotPlay() throws Exception {
        // Switches the app online through DiscoverTest.online before starting the download.
        DiscoverTest.online(true);
        // The served file is a picture, but only its bytes and name matter: completion is detected
        // when the cached file reaches the size of the seed file.
        NewThesisBean circle = new Gson().fromJson("{circleMp4:'" + backend.url("img/friend_a.png") + "'}", NewThesisBean.class);
        List<String> played = new ArrayList<String>();
        // Records each path handed to playNewVideo, so the test can see whether playback would
        // start.
        VideoPlayerManager<MetaData> player = new VideoPlayerManager<MetaData>() {
            @Override
            public void playNewVideo(MetaData metaData, VideoPlayerView view, String path) {
                played.add(path);
            }

            @Override
            public void stopAnyPlayback() {
            }
        };
        circle.playNewVideo(new MetaData(), new VideoPlayerView(RuntimeEnvironment.getApplication(), null), player);
        // Stops right after starting, before the download can finish.
        circle.stopPlayback(player);
        File video = new File(Utils.getVideoCachePath(), "friend_a.png");
        long size = new File("stubs/server/seed/img/friend_a.png").length();
        waitFor(() -> video.length() == size);
        // Once the file is complete, the sleep and the main-looper idle let any play call the
        // download posts run; none may reach the player.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.isEmpty());
    }
}
