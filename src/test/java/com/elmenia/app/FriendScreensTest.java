/*
 * Robolectric tests for the friend-circle screens. Each one starts its activity through open,
 * which calls FriendTest.startAsUser and sets the component on the intent. Most checks read the
 * whole window's text through screen: waitToShow polls that text until every wanted string
 * appears, and order checks compare indexOf positions in it. Many tests swap a backend route
 * through backend.on to record the page each request asks for and to make chosen requests fail,
 * either with an IOException or with Backend.fail. They then check that the screen ends its
 * loading view, asks for the same page again, or drops a stale answer. topicNamed and talents
 * build list answers in the backend's format.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.activity.AddTopicActivity;
import com.elmenia.app.friend.activity.CreateNewTopicActivity;
import com.elmenia.app.friend.activity.MoreHotActivity;
import com.elmenia.app.friend.activity.MyTopicActivity;
import com.elmenia.app.friend.activity.NearMovementActivity;
import com.elmenia.app.friend.activity.NewTopicActivity;
import com.elmenia.app.friend.activity.TalentActivity;
import com.elmenia.app.friend.activity.TalentDetailActivity;
import com.elmenia.app.friend.activity.TopicActiveListActivity;
import com.elmenia.app.friend.activity.TopicActivity;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.activity.TopicSearchAvtivity;
import com.elmenia.app.friend.adapter.NoImgTalentAdapter;
import com.elmenia.app.friend.bean.NoImgUserListBean;
import com.elmenia.app.movement.bean.HomeListBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;
import server.Backend;
import utils.OpenActivityUtil;

/** The Friend tab's screens: topics, talents, profiles, hot and nearby circles, likers. */
@Config(qualifiers = "w360dp-h2000dp")
public class FriendScreensTest extends AppTestCase {

    /**
     * The caller's intent carries only extras; the component is set here, and setup runs create,
     * start and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Called before the activity is built, so the screen starts in the state
        // FriendTest.startAsUser sets up.
        FriendTest.startAsUser();
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String screen(Activity activity) {
        // Gathers the window's text into one string so tests can look for substrings and compare
        // their order.
        return FriendTest.texts(activity.getWindow().getDecorView());
    }

    private static void waitToShow(Activity activity, String... texts) {
        // Every text must be present at the same time; a screen that shows only some of them keeps
        // the wait going.
        waitFor(() -> {
            String shown = screen(activity);
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void weeklyRankingListsBusiestTopicsAndOpensOne() {
        TopicActivity ranking = open(TopicActivity.class, new Intent());
        ListView list = (ListView) ranking.findViewById(R.id.friend_lv_topic);
        waitFor(() -> list.getAdapter().getCount() > 3);
        waitToShow(ranking, "城市夜景", "周末去哪儿");
        // The ranking lists the busier topic first, so its title appears earlier in the screen's
        // text.
        assertTrue(screen(ranking).indexOf("城市夜景") < screen(ranking).indexOf("周末去哪儿"));
        // Position 2 opens topic 8001, and its id is passed as the topicId extra.
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8001", detail.getStringExtra("topicId"));
    }

    @Test
    public void newestTopicsComeFirst() {
        NewTopicActivity newest = open(NewTopicActivity.class, new Intent());
        waitToShow(newest, "城市夜景", "周末去哪儿");
        // The newest list shows these topics in the reverse of the ranking's order.
        assertTrue(screen(newest).indexOf("周末去哪儿") < screen(newest).indexOf("城市夜景"));
    }

    @Test
    public void myTopicsListCreatedThenJoined() {
        login("7002", "王强");
        // User 7002's created and joined topics both show.
        MyTopicActivity mine = open(MyTopicActivity.class, new Intent());
        waitToShow(mine, "周末去哪儿", "城市夜景");
        // Someone else created 周末去哪儿: with no topic of their own, the joined ones still show.
        backend.store.find("topics", "topicId", "8002").addProperty("topicUserId", "7001");
        // A new screen reads the changed store; the user no longer created any topic, and the
        // joined topics must still show.
        MyTopicActivity joined = open(MyTopicActivity.class, new Intent());
        waitToShow(joined, "周末去哪儿", "城市夜景");
    }

    @Test
    public void topicSearchFindsByKeyword() {
        TopicSearchAvtivity search = open(TopicSearchAvtivity.class, new Intent());
        ((EditText) search.findViewById(R.id.friend_search_et)).setText("夜景");
        waitToShow(search, "城市夜景");
        // Only the topic that matches the keyword is listed.
        assertTrue(!screen(search).contains("周末去哪儿"));
    }

    @Test
    public void topicPageShowsTheTopicAndItsCircles() {
        TopicDetailActivity topic = open(TopicDetailActivity.class, new Intent().putExtra("topicId", "8001"));
        waitToShow(topic, "城市夜景", "晒出你拍的城市夜景", "今晚的外滩灯光真美", "国贸的夜晚");
    }

    @Test
    public void homeTopicItemOpensThatTopicsPage() {
        Activity from = open(NewTopicActivity.class, new Intent());
        // A home-list item with pushType '3' opens a topic, and its postId becomes the topicId
        // extra.
        new OpenActivityUtil(from).openActivity(new Gson().fromJson("{pushType:'3',postId:'8002'}", HomeListBean.class));
        assertEquals("8002", shadowOf(from).getNextStartedActivity().getStringExtra("topicId"));
    }

    @Test
    public void creatingATopicUploadsItsCover() throws Exception {
        login("7010", "小张");
        CreateNewTopicActivity create = open(CreateNewTopicActivity.class, new Intent());
        // An 8 by 8 PNG in the cache directory is the picture the picker hands back.
        File cover = new File(create.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.findViewById(R.id.createnewtopiclayout_post_btn).performClick();
        // Posting with empty fields is refused with this toast.
        assertEquals("请填写未填项后再试", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.createnewtopiclayout_img_ll).performClick();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(cover.getPath());
        // The picker's result lists paths under select_result, and the screen answers by starting
        // a crop request for that path.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(cover.getPath(), crop.getStringExtra("imgurl"));
        // The crop result returns the path and the CropperImageType from the crop request, so the
        // screen can match the image to the slot that asked for it.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("imgurl", cover.getPath()).putExtra("CropperImageType", crop.getIntExtra("CropperImageType", 0)));
        ((EditText) create.findViewById(R.id.createnewtopiclayout_topicname_ev)).setText("早餐打卡");
        ((EditText) create.findViewById(R.id.createnewtopiclayout_topicmiaoshu_et)).setText("晒晒你的早餐");
        create.findViewById(R.id.createnewtopiclayout_post_btn).performClick();
        // The screen finishes once the topic has been accepted.
        waitFor(create::isFinishing);
        JsonObject topic = backend.store.find("topics", "topicTitle", "早餐打卡");
        // The description is stored in the topicCount field, and the cover is stored as an
        // uploaded file under files/.
        assertEquals("晒晒你的早餐", topic.get("topicCount").getAsString());
        assertTrue(topic.get("topicImage").getAsString().startsWith("files/"));
        // The result intent gives the caller the new topic's id.
        assertEquals(topic.get("topicId").getAsString(), shadowOf(create).getResultIntent().getStringExtra("topicId"));
    }

    /** An answer listing one topic titled title, or none for null. */
    private static Map<String, Object> topicNamed(String title) {
        JsonArray list = new JsonArray();
        if (title != null) {
            JsonObject topic = new JsonObject();
            // The title is also used as the id, so topics from different answers differ.
            topic.addProperty("topicId", title);
            topic.addProperty("topicTitle", title);
            list.add(topic);
        }
        // With null the list is empty, which ends a list's pages.
        return Backend.list(list);
    }

    @Test
    public void topicListsAskAgainForAPageThatFailed() {
        List<Integer> weekly = new ArrayList<Integer>();
        backend.on("circle", "weeklyTopicRanking", r -> {
            // The second weekly request is refused; all other requests answer with a topic named
            // after the page they asked for.
            weekly.add(r.page());
            return weekly.size() == 2 ? Backend.fail("1001", "服务器忙") : topicNamed("榜" + r.page());
        });
        TopicActivity ranking = open(TopicActivity.class, new Intent());
        CustomListView list = (CustomListView) ranking.findViewById(R.id.friend_lv_topic);
        waitToShow(ranking, "榜1");
        // A refused refresh ends its spinner, and the next load asks for page 1 again.
        ChatTest.pull(list, 100, 900);
        // The refresh spinner, the list's first ProgressBar, must go away once the refusal
        // arrives.
        waitFor(() -> weekly.size() == 2 && ChatTest.first(list, ProgressBar.class).getVisibility() == View.GONE);
        list.onLoadMore();
        waitFor(() -> weekly.size() == 3);
        // The failed refresh leaves page 1 still wanted, so the next load-more asks for it again.
        assertEquals(1, (int) weekly.get(2));

        List<Integer> newest = new ArrayList<Integer>();
        backend.on("circle", "newTopic", r -> {
            newest.add(r.page());
            if (newest.size() == 1) {
                // The first newest-topics request fails like a dropped connection.
                throw new IOException("断网");
            }
            return topicNamed("新" + r.page());
        });
        NewTopicActivity news = open(NewTopicActivity.class, new Intent());
        // Waiting for the loading dialog to close ensures the failure was handled before the
        // load-more.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((CustomListView) news.findViewById(R.id.lv_newTopic)).onLoadMore();
        // The load-more asks for page 1 again, so that page's topic shows.
        waitToShow(news, "新1");
    }

    @Test
    public void myTopicsLoadMoreCreatedThenJoinedPagesAndRetryOnlyWhatFailed() {
        AtomicInteger posted = new AtomicInteger();
        AtomicInteger joined = new AtomicInteger();
        backend.on("circle", "postedTopic", r -> {
            // The second created-topics request fails like a dropped connection.
            if (posted.incrementAndGet() == 2) {
                throw new IOException("断网");
            }
            // Created topics run out after page 2; from page 3 on the answer is empty.
            return topicNamed(r.page() < 3 ? "创建" + r.page() : null);
        });
        // The second joined-topics request is refused; all others answer with a topic named after
        // their page.
        backend.on("circle", "partakeTopic", r -> joined.incrementAndGet() == 2 ? Backend.fail("1001", "服务器忙") : topicNamed("参与" + r.page()));
        MyTopicActivity mine = open(MyTopicActivity.class, new Intent());
        View refresh = mine.findViewById(R.id.mytopiclayout_RefreshLayout);
        waitToShow(mine, "创建1", "参与1");
        // Page 2 of created topics fails, then comes; page 2 of joined ones is refused, then comes.
        for (int load = 1; load <= 4; load++) {
            // The number of requests so far, so the wait below sees at least one new request.
            int asked = posted.get() + joined.get();
            ChatTest.pull(refresh, 900, 100);
            // A scrollY of 0 means the layout has ended its load and can take the next drag.
            waitFor(() -> posted.get() + joined.get() > asked && refresh.getScrollY() == 0);
        }
        waitToShow(mine, "参与3");
        String shown = screen(mine);
        // Created topics come before joined ones, and each kind shows in page order with no page
        // missing.
        assertTrue(shown.indexOf("创建1") < shown.indexOf("创建2") && shown.indexOf("创建2") < shown.indexOf("参与1"));
        assertTrue(shown.indexOf("参与1") < shown.indexOf("参与2") && shown.indexOf("参与2") < shown.indexOf("参与3"));
    }

    @Test
    public void topicSearchesDropAnAnswerForClearedInput() throws Exception {
        CountDownLatch late = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        backend.on("circle", "topicSearch", r -> {
            // Every search answer is held until the latch opens, so both inputs are cleared while
            // their requests are still waiting.
            late.await();
            answered.incrementAndGet();
            return topicNamed(r.str("keyword").equals("早餐") ? null : "城市夜景");
        });
        TopicSearchAvtivity search = open(TopicSearchAvtivity.class, new Intent());
        EditText searchBox = (EditText) search.findViewById(R.id.friend_search_et);
        searchBox.setText("夜景");
        // The delete button clears the search box while its request is still waiting.
        search.findViewById(R.id.friend_search_delete).performClick();
        AddTopicActivity add = open(AddTopicActivity.class, new Intent());
        EditText addBox = (EditText) add.findViewById(R.id.et_topicInput);
        addBox.setText("早餐");
        // The add-topic box is cleared the same way, with its own request still waiting.
        addBox.setText("");
        late.countDown();
        waitFor(() -> answered.get() == 2);
        // A further 500 ms lets any late handling run before the result lists are checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Both result lists stay GONE, so answers for inputs that were cleared later were dropped.
        assertEquals(View.GONE, search.findViewById(R.id.friend_lv_topic_search).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.lv_topic_search).getVisibility());

        // The results' footer is a spacer: a tap there opens no topic.
        searchBox.setText("夜景");
        waitToShow(search, "城市夜景");
        ListView results = (ListView) search.findViewById(R.id.friend_lv_topic_search);
        // The last adapter position is the footer spacer; because it is not enabled, a tap on it
        // does nothing.
        assertTrue(!results.getAdapter().isEnabled(results.getCount() - 1));
    }

    @Test
    public void topicScreensEndTheirLoadingOnABadAnswer() throws Exception {
        // Every latest-topics request fails.
        backend.on("circle", "theLatestTopic", r -> {
            throw new IOException("断网");
        });
        TopicDetailActivity topic = open(TopicDetailActivity.class, new Intent().putExtra("topicId", "9999"));
        // The load-more layout is found through the list's parent view.
        View loadingMore = ((View) topic.findViewById(R.id.newtopiclistview).getParent())
                .findViewById(R.id.activity_topic_detail_layout_listview_loadmorelayout);
        // After the failure, both the loading dialog and the load-more layout must be gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && loadingMore.getVisibility() == View.GONE);

        login("7010", "小张");
        CreateNewTopicActivity create = open(CreateNewTopicActivity.class, new Intent());
        File image = new File(create.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(image.getPath());
        // Both image slots, cover and icon, are filled through the same pick and crop steps.
        for (int slot : new int[]{R.id.createnewtopiclayout_img_ll, R.id.createnewtopiclayout_icon_ll}) {
            create.findViewById(slot).performClick();
            shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", picked));
            Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
            shadowOf(create).receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra("imgurl", image.getPath()).putExtra("CropperImageType", crop.getIntExtra("CropperImageType", 0)));
        }
        ((EditText) create.findViewById(R.id.createnewtopiclayout_topicname_ev)).setText("早餐打卡");
        ((EditText) create.findViewById(R.id.createnewtopiclayout_topicmiaoshu_et)).setText("晒晒你的早餐");
        List<String> parts = new ArrayList<String>();
        // Records the names of the uploaded file parts and answers with an empty map.
        backend.onUpload("TopicUp", r -> {
            parts.addAll(r.multipart.files.keySet());
            return new HashMap<String, Object>();
        });
        create.findViewById(R.id.createnewtopiclayout_post_btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The empty answer ends the post with this toast once the dialog closes.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // Two file parts were sent, and one of them is the icon.
        assertEquals(2, parts.size());
        assertTrue(parts.get(0).endsWith("topicIcon") || parts.get(1).endsWith("topicIcon"));
    }

    @Test
    public void talentRankingsListActiveUsers() {
        TalentActivity talents = open(TalentActivity.class, new Intent());
        waitToShow(talents, "林晓", "王强");
    }

    @Test
    public void profileShowsTheUserAndFollowingCounts() {
        login("7010", "小张");
        // Viewer 7010 opens the profile of 7001, whom they do not follow yet.
        TalentDetailActivity profile = open(TalentDetailActivity.class, new Intent().putExtra("talentsId", "7001"));
        waitToShow(profile, "林晓", "记录每一天", "+ 关注", "今晚的外滩灯光真美");
        TextView fans = (TextView) profile.findViewById(R.id.talentdetail_fansnum_tv);
        // One fan before the viewer follows.
        assertEquals("1", fans.getText().toString());
        profile.findViewById(R.id.talentdetailchattv).performClick();
        // Chat is refused until the viewer follows.
        assertEquals("关注后才能聊天", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.talentdetailfocustv).performClick();
        waitToShow(profile, "= 已关注");
        // The follow is stored under the viewer's id.
        assertNotNull(backend.store.find("follows", "userUid", "7010"));

        // A new profile screen reads the stored follow: it shows the followed label and two fans,
        // and chat now opens.
        TalentDetailActivity again = open(TalentDetailActivity.class, new Intent().putExtra("talentsId", "7001"));
        waitToShow(again, "= 已关注");
        assertEquals("2", ((TextView) again.findViewById(R.id.talentdetail_fansnum_tv)).getText().toString());
        again.findViewById(R.id.talentdetailchattv).performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target is passed as a serialized ChatUsersBean.
        assertEquals("7001", ((ChatUsersBean) chat.getSerializableExtra("chatUsersBean")).getUserId());
    }

    @Test
    public void hotCirclesOfTheDay() {
        MoreHotActivity hot = open(MoreHotActivity.class, new Intent());
        waitToShow(hot, "林晓", "王强");
    }

    @Test
    public void nearbyCirclesFromAPlace() {
        // The place is passed as longitude, latitude and a name.
        NearMovementActivity near = open(NearMovementActivity.class, new Intent()
                .putExtra("Longitude", "121.49").putExtra("Latitude", "31.24").putExtra("gpsLocal", "上海外滩"));
        waitToShow(near, "今晚的外滩灯光真美", "国贸的夜晚");
        // The circle at the given place is listed before the other one.
        assertTrue(screen(near).indexOf("外滩灯光") < screen(near).indexOf("国贸的夜晚"));
    }

    @Test
    public void whoLikedACircle() {
        TopicActiveListActivity likers = open(TopicActiveListActivity.class, new Intent()
                .putExtra("to", "laikList").putExtra("topicid", "9001"));
        waitToShow(likers, "点赞列表", "王强", "陈静");
    }

    private static Map<String, Object> talents(String name) {
        // One talent row for user 7001, with the given name and not followed.
        return Backend.list(Backend.GSON.fromJson("[{userUid:'7001',userName:'" + name + "',IsAttention:'0',userImages:''}]", JsonArray.class));
    }

    @Test
    public void talentTabsKeepTheirOwnListAndAskAgainForAFailedPage() throws Exception {
        CountDownLatch replies = new CountDownLatch(1);
        List<Integer> asked = new ArrayList<Integer>();
        backend.on("circle", "deyLiveness", r -> {
            // Both rankings wait on the latch, so the tab switch happens before either answer
            // arrives.
            replies.await();
            return talents("日榜达人");
        });
        backend.on("circle", "allLiveness", r -> {
            replies.await();
            asked.add(r.page());
            // The second all-time request fails like a dropped connection.
            if (asked.size() == 2) {
                throw new IOException("断网");
            }
            return talents("总榜达人");
        });
        TalentActivity talents = open(TalentActivity.class, new Intent());
        // The second tab is chosen before either ranking came.
        ((TabLayout) talents.findViewById(R.id.tl_talent)).getTabAt(1).select();
        replies.countDown();
        waitToShow(talents, "总榜达人");
        // The day ranking's answer must not show while the all-time tab is selected.
        assertFalse(screen(talents).contains("日榜达人"));
        // Its second page fails; the next load-more asks for that page again.
        CustomListView list = (CustomListView) talents.findViewById(R.id.lv_talent2);
        list.onLoadMore();
        waitFor(() -> {
            // Each poll lets 100 ms of main-looper time pass and calls load-more again, until a
            // third request has been made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.onLoadMore();
            return asked.size() == 3;
        });
        // Page 1, then page 2, which fails, then page 2 again.
        assertEquals(Arrays.asList(1, 2, 2), asked);
    }

    @Test
    public void nearbyAsksAgainForAFailedPageAndTakesEventsBeforeItsList() {
        List<Integer> asked = new ArrayList<Integer>();
        backend.on("circle", "attachmentDynamics", r -> {
            asked.add(r.page());
            // The first two requests fail like a dropped connection, and each failure shows a
            // toast.
            if (asked.size() < 3) {
                throw new IOException("断网");
            }
            return Backend.list(new JsonArray());
        });
        FriendTest.startAsUser();
        // Only onCreate runs, so the talent screen exists but its view has not been made.
        Robolectric.buildActivity(TalentActivity.class).create();
        NearMovementActivity near = open(NearMovementActivity.class, new Intent());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // A follow heard before any list came: the talents' view isn't made yet, nearby has no rows.
        EventBus.getDefault().post(new FriendEvent("7001", FriendEvent.ChangeType.ADD));
        // Each log line tagged Event is checked, and none may name either screen.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            assertFalse(item.msg, item.msg.contains("TalentFragment") || item.msg.contains("NearMovementActivity"));
        }
        NestRefreshLayout layout = (NestRefreshLayout) near.findViewById(R.id.friendcircle_refreshlayout);
        // onLoading asks for the next page; that request fails and the second toast shows.
        near.onLoading(layout);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Asking again requests the same page 2.
        near.onLoading(layout);
        waitFor(() -> asked.size() == 3);
        assertEquals(Arrays.asList(1, 2, 2), asked);
    }

    @Test
    public void profilePostsShowTheirPictureCountAndAskAgainForAFailedPage() {
        TalentDetailActivity profile = open(TalentDetailActivity.class, new Intent().putExtra("talentsId", "7001"));
        // The post shows its text and its picture count.
        waitToShow(profile, "今晚的外滩灯光真美", "2张");
        List<Integer> asked = new ArrayList<Integer>();
        // The route is swapped after the first page has shown, so only requests for later pages
        // reach it.
        backend.on("user", "dynamic", r -> {
            asked.add(r.page());
            if (asked.size() == 1) {
                throw new IOException("断网");
            }
            return Backend.list(new JsonArray());
        });
        ListView list = (ListView) profile.findViewById(R.id.talentdetailcustiomlistview);
        View loading = profile.findViewById(R.id.talentdetailcustiom_loadmorelayout);
        // The list rests at its end: the next page is asked for.
        profile.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The failed request still hides the load-more view.
        waitFor(() -> loading.getVisibility() == View.GONE);
        profile.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> asked.size() == 2);
        // The failed page 2 is asked for again.
        assertEquals(Arrays.asList(2, 2), asked);
    }

    @Test
    public void aReusedUserRowDropsThePlaceOfTheUserBefore() {
        TopicActiveListActivity likers = open(TopicActiveListActivity.class, new Intent()
                .putExtra("to", "laikList").putExtra("topicid", "9001"));
        NoImgTalentAdapter adapter = new NoImgTalentAdapter(likers);
        // Two users are listed; the second has no distance or time.
        adapter.setData(new Gson().fromJson("[{userName:'林晓',userSex:'1',distance:'1.2',updatetime:'10:00'},{userName:'王强',userSex:'1'}]",
                new TypeToken<List<NoImgUserListBean>>() {}.getType()), true);
        // Row 0's view is passed as convertView for row 1, so row 1 has to clear row 0's place
        // text.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.noimgtalentlayout_useraddress_tv)).getText().toString());
        // getMaxEms returns -1 when no ems limit is set, so the limit used for row 0's name does
        // not carry over.
        assertEquals(-1, ((TextView) row.findViewById(R.id.telentnickname_tv)).getMaxEms());
    }

    @Test
    public void hotCirclesAskAgainForAPageThatFailed() {
        MoreHotActivity hot = open(MoreHotActivity.class, new Intent());
        waitToShow(hot, "林晓", "王强");
        List<Integer> asked = new ArrayList<Integer>();
        backend.on("circle", "hotListToday", r -> {
            asked.add(r.page());
            if (asked.size() == 1) {
                throw new IOException("断网");
            }
            return Backend.list(new JsonArray());
        });
        RecyclerView list = (RecyclerView) hot.findViewById(R.id.morehot_rv);
        View loading = hot.findViewById(R.id.morehot_listview_loadmorelayout);
        // Each time a scroll comes to rest at the end, the next page is asked for.
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        // The failed request still hides the load-more view.
        waitFor(() -> loading.getVisibility() == View.GONE);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        waitFor(() -> asked.size() == 2);
        // The failed page 2 is asked for again.
        assertEquals(Arrays.asList(2, 2), asked);
    }
}
