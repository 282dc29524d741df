/*
 * Robolectric tests that drive the app's community screens against a local backend stub. The
 * screens covered are the main activity's community tab with its sort popup, hot sections and "my
 * plates"; a plate's page with three tabbed lists; the plate catalogue and collecting a plate; the
 * post editor with its drafts and background sending; search with its history; and deleting one's
 * own posts and replies. Tests register request handlers with backend.on, keyed by the same "c"
 * and "a" fields that the raw post body carries. A handler's return value or thrown IOException
 * shapes the answer, so a test can make a page fail, hold it back or record which page was asked
 * for. Because loads finish asynchronously, each check waits on the list or store state it needs
 * before asserting.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.community.activity.AllPlateActivity;
import com.elmenia.app.community.activity.CommunitySearchActivity;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.community.activity.PublicCardActivity;
import com.elmenia.app.community.adapter.AllPlateContentAdapter;
import com.elmenia.app.community.adapter.CommunityAdapter;
import com.elmenia.app.community.adapter.SearchContentApapter;
import com.elmenia.app.community.adapter.TabFragmentAdapter;
import com.elmenia.app.community.bean.Community_bean;
import com.elmenia.app.community.bean.HotPlate;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.menu.activity.MyCardActivity;
import com.elmenia.app.menu.bean.MyDraftBean;
import com.elmenia.app.menu.fragment.FaTieFragment;
import com.elmenia.app.menu.fragment.HuiTieFragment;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ypy.eventbus.EventBus;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Backend;
import utils.BaseParams;
import utils.MyColectPlateUtils;
import utils.SharePreferenceUtils;

/**
 * backend, login and waitFor are not declared here, so they come from AppTestCase; every test
 * below uses them to seed the user, reach the stub and wait out asynchronous loads.
 */
public class CommunityTest extends AppTestCase {

    /** The post titles a list shows, in order. */
    static List<String> titles(ListView list) {
        // Only Community_bean items are collected, so header rows and any other adapter items are
        // skipped; a list whose adapter holds no posts gives an empty list rather than failing.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Community_bean) {
                titles.add(((Community_bean) list.getAdapter().getItem(i)).getPostTitle());
            }
        }
        return titles;
    }

    /**
     * Builds MainActivity through its full lifecycle and switches the TabHost to index 1, the
     * community tab. It returns only once the list view exists and shows four posts, the count the
     * sort checks below rely on.
     */
    private MainActivity openCommunityTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        waitFor(() -> main.findViewById(R.id.community_listView) != null
                && titles((ListView) main.findViewById(R.id.community_listView)).size() == 4);
        return main;
    }

    /**
     * Clicks the sort button, takes the newest popup window from the application shadow and
     * presses the option with the given id. The wait checks the first title as well as the count
     * because the count is four both before and after a re-sort, so the count alone would pass at
     * once.
     */
    private static void pickSort(MainActivity main, int id, String first) {
        main.findViewById(R.id.community_popwindow).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        ListView list = (ListView) main.findViewById(R.id.community_listView);
        waitFor(() -> titles(list).size() == 4 && titles(list).get(0).equals(first));
    }

    @Test
    public void communityTabListsPostsInEachOrder() {
        MainActivity main = openCommunityTab();
        ListView list = (ListView) main.findViewById(R.id.community_listView);
        // Default order puts this post first; the two sort options below each move a different
        // post to the top.
        assertEquals("新款轿车试驾体验", titles(list).get(0));
        pickSort(main, R.id.tv_pop_new, "轮胎多久换一次");
        // Choosing the newest order also relabels the sort button with the option's text.
        assertEquals("最新发布", ((TextView) main.findViewById(R.id.tv_community_poptitle)).getText().toString().trim());
        pickSort(main, R.id.tv_pop_last, "冬季保养注意事项");
        // The header row above the posts opens nothing.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A tap opens the post's page, which the backend serves.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Position 2 is the first post row, because position 1 is the header checked above.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Movement_FocusActivity.class.getName(), detail.getComponent().getClassName());
        // startsWith leaves room for further query parameters after the post id; type=0 and id=2
        // identify the tapped post.
        assertTrue(detail.getStringExtra("turl").startsWith(BaseParams.BASEURL + "wap/detail.html?type=0&id=2"));
        assertEquals("修车师傅", detail.getStringExtra("author"));
        assertEquals("2002", detail.getStringExtra("authorid"));
        // A row drawn for four images and reused for three drops the count label.
        Community_bean four = new Community_bean();
        // A row's images travel as one '#'-joined string, and the count is a separate string
        // field; here they are four and "4".
        four.setPostImage(backend.url("img/post1.png#img/post2.png#img/post1.png#img/post2.png"));
        four.setPostImageNumber("4");
        Community_bean three = new Community_bean();
        three.setPostImage(backend.url("img/post1.png#img/post2.png#img/post1.png"));
        three.setPostImageNumber("3");
        CommunityAdapter rows = new CommunityAdapter(main, Arrays.asList(four, three));
        // Inflating row 0 fresh and passing it back as the convertView for row 1 reproduces list
        // recycling. The adapter must therefore hide the count label for three images rather than
        // only show it for four.
        View row = rows.getView(0, null, list);
        assertEquals(View.GONE, rows.getView(1, row, list).findViewById(R.id.community_tv_3picnum).getVisibility());
    }

    @Test
    public void communityTabTakesAMissingListAndLateEmptySections() {
        // A copy-on-write list, because the handler adds from the backend's thread while the test
        // thread reads.
        List<Integer> pages = new CopyOnWriteArrayList<Integer>();
        // The handler records each requested page. The second request, which is the first
        // load-more, fails by throwing, so the later asserts can see whether the retry asks for
        // the same page.
        backend.on("post", "24HotSpots", r -> {
            pages.add(r.page());
            if (pages.size() == 2) throw new IOException("down");
            return Backend.ok();
        });
        // The latch holds the hot-sections answer back until "my plates" has been clicked, which
        // forces the empty section list to arrive late.
        CountDownLatch release = new CountDownLatch(1);
        backend.on("post", "hotsection", r -> {
            // The 10-second bound keeps a missed countDown from hanging the backend thread
            // forever.
            release.await(10, TimeUnit.SECONDS);
            return Backend.list(new JsonArray());
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        waitFor(() -> main.findViewById(R.id.community_tv_collect) != null);
        // My plates are opened while the hot sections are still on their way.
        main.findViewById(R.id.community_tv_collect).performClick();
        // Released only after the click, so the late empty answer races the stored my-plates value
        // that the next wait checks.
        release.countDown();
        // The list's answer, without rows, may come after my plates are stored.
        waitFor(() -> "[]".equals(SharePreferenceUtils.getNameValue(main, "myCollect_plate"))
                && "没有更多信息".equals(ShadowToast.getTextOfLatestToast()));
        // Back on the hot tab, tile ll1 still opens the plate catalogue even though the section
        // list came back empty.
        main.findViewById(R.id.community_tv_hot).performClick();
        waitFor(() -> main.findViewById(R.id.ll1) != null);
        main.findViewById(R.id.ll1).performClick();
        assertEquals(AllPlateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A failed load-more ends its footer and the next one asks for the same page.
        CustomListView list = (CustomListView) main.findViewById(R.id.community_listView);
        // Trace: pages holds [1] from the first load. This load-more asks for page 2 and throws,
        // giving [1, 2] and the failure toast. The next load-more must ask for 2 again, giving [1,
        // 2, 2], so index 2 is page 2, not 3.
        list.onLoadMore();
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        list.onLoadMore();
        waitFor(() -> pages.size() == 3);
        assertEquals(2, (int) pages.get(2));
    }

    @Test
    public void hotPlateTileOpensThePlateWithItsTabs() {
        // The logged-in user id 3001 is the one later checked in stored collections and posts.
        login("3001", "小明");
        MainActivity main = openCommunityTab();
        // Waits for the second hot tile to carry this plate's name, so the click below opens that
        // plate.
        waitFor(() -> main.findViewById(R.id.ll2) != null
                && "用车心得".equals(((TextView) main.findViewById(R.id.ll2).findViewById(R.id.tv)).getText().toString()));
        main.findViewById(R.id.ll2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PerPlateActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so that newIntent can be delivered to the same activity later.
        ActivityController<PerPlateActivity> controller = Robolectric.buildActivity(PerPlateActivity.class, open).setup();
        PerPlateActivity plate = controller.get();
        // The post count label is the prefix followed by the plate's num value.
        assertEquals("帖数:2", ((TextView) plate.findViewById(R.id.per_plateNum_tv)).getText().toString());
        // Tab 1 is the newest-posts list; see plateList.
        ListView newest = plateList(plate, 1);
        waitFor(() -> titles(newest).size() == 2);
        assertEquals("轮胎多久换一次", titles(newest).get(0));
        // A new intent for another plate builds the tabs for that plate.
        controller.newIntent(new Intent(open).putExtra("forumid", "3"));
        ViewPager pager = (ViewPager) plate.findViewById(R.id.perPlate_viewpager);
        assertEquals("3", ((TabFragmentAdapter) pager.getAdapter()).getItem(1).getArguments().getString("forumid"));
    }

    @Test
    public void allPlatesByCategoryAndCollectingOneShowsItInMyPlates() {
        login("3001", "小明");
        MainActivity main = openCommunityTab();
        waitFor(() -> main.findViewById(R.id.ll1) != null
                && "全部板块".equals(((TextView) main.findViewById(R.id.ll1).findViewById(R.id.tv)).getText().toString()));
        main.findViewById(R.id.ll1).performClick();
        // The catalogue is built from the intent that tile ll1 started.
        AllPlateActivity all = Robolectric.buildActivity(AllPlateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView categories = (ListView) all.findViewById(R.id.community_allplate_listview1);
        ListView plates = (ListView) all.findViewById(R.id.community_allplate_listview2);
        // The first category's plates load asynchronously; two are expected.
        waitFor(() -> plates.getAdapter().getCount() == 2);
        assertEquals("新车资讯", ((HotPlate) plates.getAdapter().getItem(0)).getSectionTitle());
        // A null view with position 1 selects the second category, and its plates replace the
        // right-hand list at once.
        categories.performItemClick(null, 1, 1);
        assertEquals("旅行游记", ((HotPlate) plates.getAdapter().getItem(0)).getSectionTitle());
        // Clicking the collect icon on a freshly drawn row sends a collection request. The wait
        // checks that the backend stored a row for plate 3 under the current user.
        plates.getAdapter().getView(0, null, plates).findViewById(R.id.communty_allplatecontent_collect_iv).performClick();
        waitFor(() -> backend.store.find("collections", "typeID", "3") != null);
        assertEquals("3001", backend.store.find("collections", "typeID", "3").get("userUid").getAsString());
        // Drawing the row again keeps it collected once; a plate stored twice is uncollected at once.
        plates.getAdapter().getView(0, null, plates);
        plates.getAdapter().getView(0, null, plates);
        assertEquals(1, MyColectPlateUtils.getMyCollectPlates(all).size());
        HotPlate travel = (HotPlate) plates.getAdapter().getItem(0);
        // The same plate is stored twice in the local list, setting up the duplicate case.
        MyColectPlateUtils.updateMyPlateData(all, Arrays.asList(travel, travel));
        AllPlateContentAdapter again = new AllPlateContentAdapter(all, Arrays.asList(travel), "CommunityFragment");
        // A new adapter for this one plate, given the result pair before drawing; drawing the row
        // then leaves the plate out of the local list.
        again.setOnResult(0, 101);
        again.getView(0, null, plates);
        assertFalse(MyColectPlateUtils.isListHasData(all, travel));
        // The "my plates" tab now lists it from the backend.
        main.findViewById(R.id.community_tv_collect).performClick();
        waitFor(() -> main.findViewById(R.id.ll1) != null
                && "旅行游记".equals(((TextView) main.findViewById(R.id.ll1).findViewById(R.id.tv)).getText().toString()));
    }

    /** The post editor, opened from a plate's page as its publish button does. */
    private PublicCardActivity openEditor() {
        // The extras mirror those a plate tile passes: forum id, name, logo, post count and
        // attention count. The editor later shows the name as its title.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PerPlateActivity.class)
                .putExtra("forumid", "2").putExtra("name", "用车心得").putExtra("logo", "img/plate.png")
                .putExtra("num", "2").putExtra("attentionNum", "0");
        PerPlateActivity plate = Robolectric.buildActivity(PerPlateActivity.class, open).setup().get();
        // Camera and storage permissions are granted before the publish button is pressed, ahead
        // of the image picking one test does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        plate.findViewById(R.id.community_allplate_right).performClick();
        PublicCardActivity editor = Robolectric.buildActivity(PublicCardActivity.class, shadowOf(plate).getNextStartedActivity()).setup().get();
        assertEquals("用车心得", ((TextView) editor.findViewById(R.id.tv_mid)).getText().toString());
        return editor;
    }

    /**
     * Returns the index-th child of the editor's paragraph RecyclerView, so only paragraphs that
     * are laid out can be reached; index 0 is the first paragraph.
     */
    private static View paragraph(PublicCardActivity editor, int index) {
        return ((RecyclerView) editor.findViewById(R.id.publiccard_recyclerview)).getChildAt(index);
    }

    @Test
    public void publishedPostWithTwoImagesShowsAsSendingThenInItsPlate() throws Exception {
        login("3001", "小明");
        PublicCardActivity editor = openEditor();
        // With both title and content empty, sending shows the warning toast and starts no
        // activity.
        editor.findViewById(R.id.tv_right).performClick();
        assertEquals("帖子内容和标题不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        ((EditText) editor.findViewById(R.id.publish_card_title_et)).setText("雪地行车经验");
        ((EditText) paragraph(editor, 0).findViewById(R.id.publish_card_content_et)).setText("慢速行驶，保持车距。");
        paragraph(editor, 0).findViewById(R.id.publish_card_addimg).performClick();
        // The add-image button starts the multi-image picker; its intent is kept to answer it
        // below.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<String>();
        // The picker answers with file paths, so each seed image is copied into the app's cache
        // directory and its path is collected.
        for (String name : new String[]{"post1.png", "post2.png"}) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.copy(new File("stubs/server/seed/img/" + name).toPath(), image.toPath());
            images.add(image.getPath());
        }
        // The result reuses the picker intent's extras and adds the chosen paths under
        // select_result, as the picker's own result would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(pick).putStringArrayListExtra("select_result", images));
        // The backend answers one request at a time: hold it busy so the upload stays in flight.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        backend.on("test", "hold", r -> {
            held.set(true);
            release.await();
            return Backend.ok();
        });
        // Sent from its own thread because post blocks until the hold handler returns, and the
        // handler waits on the latch.
        new Thread(() -> post("{\"c\":\"test\",\"a\":\"hold\"}")).start();
        // Waits until the handler has been entered, so the backend is busy before the publish
        // click below.
        waitFor(held::get);
        editor.findViewById(R.id.tv_right).performClick();

        // Sent in the background: marked as sending while the upload is in flight; the plate opens on its newest tab.
        assertEquals("雪地行车经验", ActiveAndroidUtlis.getSendIngPublicCard().get(0).getTextTilte());
        Intent plateIntent = shadowOf(editor).getNextStartedActivity();
        // DEFAULTPOSITION 1 opens the plate on its newest-posts tab.
        assertEquals(1, plateIntent.getIntExtra("DEFAULTPOSITION", 0));
        release.countDown();
        // The upload ends off the main thread; the plate's reload, asked for when sending began, is
        // handled on the main thread only after the sent draft is gone.
        for (long end = System.currentTimeMillis() + 10000; !ActiveAndroidUtlis.getMyDrafts().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        waitFor(() -> ActiveAndroidUtlis.getMyDrafts().isEmpty());
        waitFor(() -> backend.store.find("posts", "postTitle", "雪地行车经验") != null);
        // Another upload's draft still reads as sending while its post row is already deleted.
        MyDraftBean sent = new MyDraftBean();
        sent.setUid("3001");
        sent.setType("0");
        sent.setStatus("Sending");
        sent.save();
        PerPlateActivity plate = Robolectric.buildActivity(PerPlateActivity.class, plateIntent).setup().get();
        ListView newest = plateList(plate, 1);
        // Three posts are expected: two already in the plate plus the new one.
        waitFor(() -> titles(newest).size() == 3);
        Community_bean post = (Community_bean) newest.getAdapter().getItem(1);
        assertEquals("雪地行车经验", post.getPostTitle());
        // The image count reported by the backend is "2", matching the two picked files, and the
        // author comes from the login.
        assertEquals("2", post.getPostImageNumber());
        assertEquals("小明", post.getAuthorName());
        // The first paragraph's text is stored as the post's content.
        assertEquals("慢速行驶，保持车距。", backend.store.find("posts", "postTitle", "雪地行车经验").get("content").getAsString());
    }

    @Test
    public void aPostTheBackendRefusesIsKeptAsADraft() {
        login("3001", "小明");
        PublicCardActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.publish_card_title_et)).setText("发不出去");
        // Emptying the users table makes the backend refuse the send. The card is then kept as an
        // Unsend draft, and no post row exists.
        backend.store.table("users").clear();
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "Unsend".equals(ActiveAndroidUtlis.getMyDrafts().get(0).getStatus()));
        assertEquals("发不出去", ActiveAndroidUtlis.getMyDrafts().get(0).getTitle());
        assertNull(backend.store.find("posts", "postTitle", "发不出去"));
    }

    @Test
    public void leavingTheEditorSavesADraftThatComesBack() {
        login("3001", "小明");
        PublicCardActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.publish_card_title_et)).setText("还没写完");
        ((EditText) paragraph(editor, 0).findViewById(R.id.publish_card_content_et)).setText("第一段");
        // Back opens a confirm dialog; its positive button saves the draft and finishes the
        // editor.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        List<MyDraftBean> drafts = ActiveAndroidUtlis.getMyDrafts();
        assertEquals("还没写完", drafts.get(0).getTitle());
        assertEquals("Unsend", drafts.get(0).getStatus());
        // Opened again from the drafts, as the draft list does.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), PublicCardActivity.class).putExtra("PublicCardBean", drafts.get(0).getItem());
        PublicCardActivity reopened = Robolectric.buildActivity(PublicCardActivity.class, again).setup().get();
        assertEquals("还没写完", ((EditText) reopened.findViewById(R.id.publish_card_title_et)).getText().toString());
        assertEquals("第一段", ((EditText) paragraph(reopened, 0).findViewById(R.id.publish_card_content_et)).getText().toString());
        assertEquals("用车心得", ((TextView) reopened.findViewById(R.id.tv_mid)).getText().toString());
        // The card, holding its paragraph now, goes through a parcel as an intent's extras do.
        Parcel parcel = Parcel.obtain();
        // Written into a fresh parcel and read back through CREATOR. The data position is reset to
        // 0 first, or reading would start at the end of what was written.
        again.<PublicCardBean>getParcelableExtra("PublicCardBean").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("还没写完", PublicCardBean.CREATOR.createFromParcel(parcel).getTextTilte());
    }

    @Test
    public void searchFindsPostsAndKeepsItsHistory() {
        MainActivity main = openCommunityTab();
        main.findViewById(R.id.community_search).performClick();
        CommunitySearchActivity search = Robolectric.buildActivity(CommunitySearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.community_searchlayout_searchET)).setText("保养");
        // The right button runs the search for the typed text.
        search.findViewById(R.id.community_searchlayout_rightbtn).performClick();
        ListView results = (ListView) search.findViewById(R.id.community_searchlayout_listview);
        // The list's adapter changes type from history to results, so the wait checks both the
        // type and the single match.
        waitFor(() -> results.getAdapter() instanceof SearchContentApapter && results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("冬季保养注意事项", ((TextView) row.findViewById(R.id.searchcontentlayout_content_tv)).getText().toString());
        assertEquals("用车心得", ((TextView) row.findViewById(R.id.searchcontentlayout_Communitytype_tv)).getText().toString());
        row.findViewById(R.id.searchcontentlayout_item_tv).performClick();
        // Tapping the result opens the same detail page as in the community list.
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("turl").contains("wap/detail.html?type=0&id=2"));
        // A new search screen lists the earlier search; tapping it searches again.
        CommunitySearchActivity next = Robolectric.buildActivity(CommunitySearchActivity.class).setup().get();
        ListView history = (ListView) next.findViewById(R.id.community_searchlayout_listview);
        View entry = history.getAdapter().getView(0, null, history);
        assertEquals("保养", ((TextView) entry.findViewById(R.id.searchhistoryitem_historyname_tv)).getText().toString());
        entry.findViewById(R.id.searchhistoryitem_historyitem_rr).performClick();
        // Tapping the history entry reruns that query, and its result list replaces the history.
        waitFor(() -> history.getAdapter() instanceof SearchContentApapter && history.getAdapter().getCount() == 1);
        // A further page with posts lets the footer load again.
        backend.on("post", "postSearch", r -> Backend.list(JsonParser.parseString("[{\"postTitle\":\"保养\"}]").getAsJsonArray()));
        View last = history.getAdapter().getView(0, null, history);
        // The footer on the drawn row starts the next page; the count goes from 1 to 2.
        last.findViewById(R.id.searchitem_loadmore_layout).performClick();
        waitFor(() -> history.getAdapter().getCount() == 2);
        // After a page that had posts, the footer label reads load-more again.
        assertEquals("加载更多", ((TextView) last.findViewById(R.id.searchitem_loadmore_tv)).getText().toString());
    }

    @Test
    public void deletingMyPostAndMyReplyRemovesThem() {
        // User 2002 is the author of post 2 and of reply 2, so both rows appear in their lists.
        login("2002", "修车师傅");
        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // The post tab goes first, then the reply tab; the last toast is the one from the reply
        // delete.
        deleteFirstRow(card, FaTieFragment.class);
        waitFor(() -> backend.store.find("posts", "postId", "2") == null);
        deleteFirstRow(card, HuiTieFragment.class);
        waitFor(() -> backend.store.find("replies", "replyId", "2") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateTabsEndAFailedPageAndAskForItAgain() {
        login("3001", "小明");
        // Each entry is the action name followed by the page, for example "latestRelease2".
        List<String> asked = new CopyOnWriteArrayList<String>();
        AtomicBoolean down = new AtomicBoolean();
        String[] actions = {"latestReply", "latestRelease", "sectionHot"};
        for (String a : actions) {
            // While down is set, latestReply answers with a failure result and the other two
            // throw, so both failure shapes are covered across the tabs.
            backend.on("post", a, r -> {
                boolean fail = down.get();
                asked.add(a + r.page());
                if (fail && a.equals("latestReply")) return Backend.fail("500", "拒绝");
                if (fail) throw new IOException("down");
                return Backend.ok();
            });
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PerPlateActivity.class).putExtra("forumid", "2");
        PerPlateActivity plate = Robolectric.buildActivity(PerPlateActivity.class, open).setup().get();
        // Three entries: page 1 for each tab.
        waitFor(() -> asked.size() == 3);
        for (int tab = 0; tab < 3; tab++) {
            CustomListView list = (CustomListView) plateList(plate, tab);
            String page2 = actions[tab] + 2;
            // Failure is switched on only for this tab's page 2, then off again once that request
            // has been seen.
            down.set(true);
            list.onLoadMore();
            waitFor(() -> asked.contains(page2));
            down.set(false);
            // onLoadMore is retried on each poll because the list may still be ending the failed
            // load. It passes once page 2 appears a second time, showing the retry did not move on
            // to page 3.
            waitFor(() -> {
                list.onLoadMore();
                return asked.lastIndexOf(page2) > asked.indexOf(page2);
            });
        }
        // The newest tab reloads its first page for a draft change; load-more goes on from page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A draft update makes the newest tab reload, and the next wait checks that this reload
        // asks for page 1.
        EventBus.getDefault().post(new MyDraftUpdateEvent("0", true));
        waitFor(() -> asked.get(asked.size() - 1).equals("latestRelease1"));
        // The clock runs on until the newest tab's earlier load-more has ended and a new one starts.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((CustomListView) plateList(plate, 1)).onLoadMore();
            return asked.size() >= 11;
        });
        assertEquals("latestRelease2", asked.get(10));
    }

    /** Long-presses the first row of one of the two tabs and confirms the delete. */
    private static void deleteFirstRow(MyCardActivity card, Class<?> tab) {
        // Of the activity's fragments, the last one of the given class is kept.
        android.support.v4.app.Fragment page = null;
        for (android.support.v4.app.Fragment fragment : card.getSupportFragmentManager().getFragments()) {
            page = tab.isInstance(fragment) ? fragment : page;
        }
        ListView rows = (ListView) page.getView().findViewById(R.id.cerateposts_mypostslistview_lv);
        // Waits until the tab's list holds exactly one row before deleting it.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.mypostslistviewitem_contentlayout_rl).performLongClick();
        // The confirm button id comes from the SweetAlert library's resources, whose dialog asks
        // for the delete.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The row leaves the adapter once the delete succeeds.
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    /** Posts a body to the backend as the app's requests do, from a thread of its own. */
    private static void post(String body) {
        try {
            // setDoOutput makes this a request with a body. getInputStream then sends it and
            // blocks until the backend answers, which keeps the calling thread busy while a
            // handler holds.
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseParams.HAOCHEOKURL).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            connection.getInputStream().close();
        } catch (IOException e) {
            // Wrapped because the caller is a Runnable lambda, which cannot throw checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /** The list of a plate's tab (0 latest replies, 1 latest posts, 2 hot posts). */
    static ListView plateList(FragmentActivity plate, int tab) {
        // Selecting the page first lets the pager create that tab's fragment; the wait then holds
        // until its view exists.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) plate.findViewById(R.id.perPlate_viewpager);
        pager.setCurrentItem(tab);
        android.support.v4.app.Fragment page = ((TabFragmentAdapter) pager.getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null);
        return (ListView) page.getView().findViewById(R.id.community_plate_lv);
    }
}
