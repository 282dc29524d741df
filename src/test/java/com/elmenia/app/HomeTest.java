/*
 * Exercises the home tab's list and carousel, tab switching, and Movement_FocusActivity, the web
 * detail page, with the test doing the page's JavaScript side itself. openDetail fetches the page
 * data through page and send, hands it to the activity's JsInterface and fires onPageFinished.
 * Calls the page would make into the app go through js, while what the app tells the page is read
 * back as the WebView's last loaded URL through lastJs. load is also used by FriendTest to check
 * that a link is served and that its data answers with resultCode 1000. Further tests cover
 * paging, refresh, video caching and tolerant parsing.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.activity.UpDateUserSignActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.fragment.HomeFragment;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.activity.VideoPlayActivity;
import com.elmenia.app.movement.bean.HomeListBean;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.view.SoftInputDialog;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend;
import utils.BaseParams;
import utils.MyNetWorkResult;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;
import utils.TimeFormatUtils;
import utils.Utils;

public class HomeTest extends AppTestCase {
    /**
     * Set by openDetail to the latest detail activity, so a test can pause and resume it; a second
     * openDetail replaces it.
     */
    private ActivityController<Movement_FocusActivity> controller;

    /** Keeps the events the detail page posts. */
    public static class Listener {
        /**
         * Once the listener is registered on the event bus, each posted FriendEvent is appended
         * here in posting order.
         */
        final List<FriendEvent> events = new ArrayList<FriendEvent>();

        public void onEvent(FriendEvent event) {
            events.add(event);
        }
    }

    /** What the detail page asks the stand-in for (c=home a=detail), as the page at turl does. */
    static JSONObject page(String turl) throws Exception {
        // Takes everything after the first '?'; with no '?', indexOf gives -1 and the whole string
        // is used. Pairs are copied beside c=home and a=detail without URL-decoding, and a
        // repeated key keeps its last value. A pair without a value makes split("=")[1] throw.
        // Example: "?type=0&id=h1&uid=7" sends {c:home, a:detail, type:0, id:h1, uid:7} as user 7.
        String query = turl.substring(turl.indexOf('?') + 1);
        JSONObject body = new JSONObject().put("c", "home").put("a", "detail");
        for (String pair : query.split("&")) {
            body.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // uid must be in the query, since it also becomes the request header; without it getString
        // throws JSONException.
        return send(body, body.getString("uid"));
    }

    /** A request the detail page sends, as the reader uid. */
    private static JSONObject send(JSONObject body, String uid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseParams.HAOCHEOKURL).openConnection();
        connection.setRequestProperty("uid", uid);
        // setDoOutput makes HttpURLConnection send a POST, with the JSON body as UTF-8. A non-2xx
        // answer makes getInputStream throw IOException.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The page at url as it loads: served, and answered when it asks for its data. */
    static JSONObject load(String url) throws Exception {
        // A plain GET of the link must answer 200 before the page's data is asked for.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        JSONObject data = page(url);
        assertEquals("1000", data.getString("resultCode"));
        return data;
    }

    /** The page's like link: sends the like (clickZan) or unlike (spotZan) of the circle, then tells the app. */
    private void like(Movement_FocusActivity detail, String a) throws Exception {
        // Sends the like or unlike as user 7, the user the calling test logs in. It then tells the
        // app through favourClicked, with "1" for clickZan and "0" for anything else, and idles
        // the main looper so posted work runs.
        JSONObject body = new JSONObject().put("c", "circle").put("a", a).put("type", "0").put("circleId", "9001").put("authorId", "7001");
        assertEquals("1000", send(body, "7").getString("resultCode"));
        js(detail).favourClicked(a.equals("clickZan") ? "1" : "0");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the detail page and lets it load: it hands the app what the stand-in answered. */
    private Movement_FocusActivity openDetail(String type, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Movement_FocusActivity.class)
                .putExtra("turl", BaseParams.BASEURL + "wap/detail.html?type=" + type + "&id=" + id + "&uid=0");
        controller = Robolectric.buildActivity(Movement_FocusActivity.class, intent).setup();
        Movement_FocusActivity detail = controller.get();
        WebView web = detail.findViewById(R.id.wv_movement_focus);
        // The data is asked for with the URL the activity actually loaded, so its type, id and uid
        // come from the activity rather than from the arguments.
        String loaded = shadowOf(web).getLastLoadedUrl();
        // detailInfo receives the whole answer URL-encoded as UTF-8.
        js(detail).detailInfo(URLEncoder.encode(page(loaded).toString(), "UTF-8"));
        // onPageFinished runs as if loading had ended, and idling the main looper then lets posted
        // UI work finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private Movement_FocusActivity.JsInterface js(Movement_FocusActivity detail) {
        // The interface the activity registered on its WebView under the name "jsInterface".
        return (Movement_FocusActivity.JsInterface) shadowOf((WebView) detail.findViewById(R.id.wv_movement_focus))
                .getJavascriptInterface("jsInterface");
    }

    private String lastJs(Movement_FocusActivity detail) {
        // Script calls are made through loadUrl with "javascript:", so the last loaded URL is
        // either the latest script call or the last page.
        return shadowOf((WebView) detail.findViewById(R.id.wv_movement_focus)).getLastLoadedUrl();
    }

    /** Opens the detail page's share sheet and taps one of its entries. */
    private void tapSheet(Movement_FocusActivity detail, int id) {
        // The title's right button opens the share sheet, the entry is clicked in that latest
        // dialog, and the looper is idled so its effects land.
        detail.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTabShowsCarouselAndListAndOpensAnItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomListView list = main.findViewById(R.id.homelayout_CustomListView);
        TextView carouselTitle = main.findViewById(R.id.homelayout_headlayout_title_tv);
        ListAdapter adapter = list.getAdapter();
        // two header rows (pull-to-refresh, carousel), four items, the load-more footer
        waitFor(() -> adapter.getCount() == 7 && carouselTitle.getText().length() > 0);
        assertEquals("本周社区精选：新人报到", carouselTitle.getText().toString());
        // Headers take positions 0 and 1, so the items are 2 to 5 and the footer is 6. Position 2
        // is the first item and position 5 the fourth, an ad.
        View first = adapter.getView(2, null, list);
        assertEquals("社区新人报到帖", ((TextView) first.findViewById(R.id.community_tv_noType_title)).getText().toString());
        assertEquals("广告", ((TextView) adapter.getView(5, null, list).findViewById(R.id.tv_focus_category)).getText().toString());

        // Clicking the first item opens the detail page for type 0, id h1.
        list.performItemClick(first, 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Movement_FocusActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(BaseParams.BASEURL + "wap/detail.html?type=0&id=h1&uid=0", opened.getStringExtra("turl"));
        // the ad row opens nothing
        list.performItemClick(adapter.getView(5, null, list), 5, 5);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // tapping the carousel's second page opens that circle
        ViewPager carousel = main.findViewById(R.id.homelayout_headlayout_img_viewpager);
        ((View) carousel.getAdapter().instantiateItem(carousel, 1)).performClick();
        assertEquals(BaseParams.BASEURL + "wap/detail.html?type=1&id=h2&uid=0",
                shadowOf(main).getNextStartedActivity().getStringExtra("turl"));
    }

    /** How many of the lists and pagers in view have their adapter. */
    private static int wired(View view) {
        // In this condition && binds tighter than ||, and ?: applies to the whole condition. A
        // view counts 1 when it is an AdapterView, RecyclerView or ViewPager that has an adapter.
        int count = view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                || view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                || view instanceof ViewPager && ((ViewPager) view).getAdapter() != null ? 1 : 0;
        // Adds the counts of all descendants; the loop test checks for ViewGroup every time, so a
        // leaf view loops zero times. Example: a layout holding a ListView with an adapter and a
        // ViewPager without one gives 1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += wired(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void everyTabKeepsItsContentWhenItComesBack() {
        // The Friend tab needs a user id before it is shown.
        FriendTest.startAsUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.tabhost);
        for (int tab = 0; tab < 8; tab++) { // MainActivity.setView adds eight tabs
            tabs.setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            int before = wired(main.findViewById(R.id.main_realtabcontent));
            // Leaves each tab by going to tab 2, or to tab 0 when the tab is 2 itself, and then
            // returns to it. Coming back must leave no fewer wired lists and pagers than before;
            // the failure message is the tab's tag.
            tabs.setCurrentTab(tab == 2 ? 0 : 2);
            shadowOf(Looper.getMainLooper()).idle();
            tabs.setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs.getCurrentTabTag(), wired(main.findViewById(R.id.main_realtabcontent)) >= before);
        }
        tabs.setCurrentTab(0);
        // Ends on the home tab with its list refilled to seven entries.
        waitFor(() -> ((CustomListView) main.findViewById(R.id.homelayout_CustomListView)).getAdapter().getCount() == 7);
    }

    @Test
    public void loadingMorePastTheLastPageSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomListView list = main.findViewById(R.id.homelayout_CustomListView);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // All seeded items fit in the first page, so loading more must show the toast and leave
        // the count at 7.
        list.onLoadMore();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomListView list = main.findViewById(R.id.homelayout_CustomListView);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Inserts the post at the front of the stored list. After the refresh it must be the first
        // item, at position 2, so stored order is list order.
        backend.store.table("homeList").add(0, com.google.gson.JsonParser.parseString("{\"postId\":\"h5\",\"postName\":\"社区小编\","
                + "\"postRedNumber\":\"1\",\"pushHeader\":\"今日新帖\",\"pushImgnum\":\"0\",\"pushStat\":\"0\",\"pushType\":\"0\"}").getAsJsonObject());
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("今日新帖", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.community_tv_noType_title)).getText().toString());
    }

    @Test
    public void headerFooterRecycledRowsAndAnEmptyRefreshLeaveTheListSound() {
        // Adds two items to the four seeded ones: h5 with an empty header, and h6 with four
        // pictures. That makes 2 headers, 6 items and 1 footer, 9 in all, with h5 at 6, h6 at 7
        // and the footer at 8.
        row("homeList", "postId", "h5", "pushHeader", "", "pushStat", "0");
        row("homeList", "postId", "h6", "pushHeader", "四图", "pushIcon", "a#b#c#d", "pushImgnum", "4", "pushStat", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomListView list = main.findViewById(R.id.homelayout_CustomListView);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> list.getCount() == 9);
        // the carousel header and the load-more footer open nothing
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 8, 8);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // a row without picture count, title, author or time shows none of the recycled row's
        View plain = adapter.getView(6, adapter.getView(2, null, list), list);
        assertEquals("", ((TextView) plain.findViewById(R.id.community_tv_noType_title)).getText().toString());
        assertEquals("", ((TextView) plain.findViewById(R.id.community_tv_noTypeAuthor)).getText().toString());
        assertEquals("", ((TextView) plain.findViewById(R.id.community_tv_noTypeTime)).getText().toString());
        // a three-picture row shows no count once its view showed a four-picture row's
        View three = adapter.getView(4, adapter.getView(7, null, list), list);
        assertEquals(View.GONE, three.findViewById(R.id.community_tv_3picnum).getVisibility());
        // a refresh that finds nothing empties the list and tells it so
        int[] told = new int[1];
        // Counts every change notification the adapter sends.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        backend.on("home", "list", r -> Backend.list(new com.google.gson.JsonArray()));
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
        // An empty answer must notify the observer and leave only the two headers and the footer,
        // 3 in all.
        waitFor(() -> told[0] > 0 && list.getCount() == 3);
    }

    @Test
    public void commentOnAPostReachesTheBackend() throws Exception {
        login("7", "小明");
        Movement_FocusActivity detail = openDetail("0", "h1");
        // The discuss button shows the input panel. Committing sends the comment, after which the
        // app must ask the page to refreshComments and hide the panel.
        detail.findViewById(R.id.tv_focus_discuss).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_focus_discuss).getVisibility());
        ((EditText) detail.findViewById(R.id.et_focus_discuss)).setText("欢迎新人");
        detail.findViewById(R.id.tv_focus_commit).performClick();
        waitFor(() -> "javascript:refreshComments()".equals(lastJs(detail)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_focus_discuss).getVisibility());

        // Asked again as user 7, the post now reports one comment. Its replyToId is "0" because it
        // answers the post rather than a person.
        JSONObject now = page("?type=0&id=h1&uid=7");
        assertEquals("1", now.getString("commentNum"));
        JSONObject comment = now.getJSONArray("comments").getJSONObject(0);
        assertEquals("欢迎新人", comment.getString("replyContent"));
        assertEquals("小明", comment.getString("replyFromName"));
        assertEquals("0", comment.getString("replyToId"));
    }

    @Test
    public void replyToACommenterOnACircleNamesThem() throws Exception {
        login("7", "小明");
        Movement_FocusActivity detail = openDetail("1", "h2");
        // commentClicked makes the next comment a reply to user 9, and the hint shows that name.
        js(detail).commentClicked("9", "小红");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复小红", ((EditText) detail.findViewById(R.id.et_focus_discuss)).getHint().toString());
        ((EditText) detail.findViewById(R.id.et_focus_discuss)).setText("同去");
        detail.findViewById(R.id.tv_focus_commit).performClick();
        waitFor(() -> "javascript:refreshComments()".equals(lastJs(detail)));
        JSONObject comment = page("?type=1&id=h2&uid=7").getJSONArray("comments").getJSONObject(0);
        assertEquals("9", comment.getString("replyToId"));
        assertEquals("小红", comment.getString("replyToName"));
        // Comments on type 1 items are stored in circleComments, keyed by the item's id.
        assertEquals(1, backend.store.findAll("circleComments", "circleId", "h2").size());
    }

    @Test
    public void collectAndUncollectChangeWhatTheBackendAnswers() throws Exception {
        login("7", "小明");
        Movement_FocusActivity detail = openDetail("0", "h3");
        // Collecting must be confirmed by a toast, make the backend answer ifCollection "1" and
        // store the post's title with the collection.
        tapSheet(detail, R.id.ll_focus_dialog_collect);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", page("?type=0&id=h3&uid=7").getString("ifCollection"));
        assertEquals("三张街拍，你最喜欢哪张", backend.store.find("collections", "typeID", "h3").get("collectionTitle").getAsString());

        detail.findViewById(R.id.iv_title_right).performClick();
        // Opened again, the sheet's collect entry now offers to uncollect, and tapping it sets
        // ifCollection back to "0".
        assertEquals("取消收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ll_focus_dialog_collect_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_focus_dialog_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", page("?type=0&id=h3&uid=7").getString("ifCollection"));
    }

    @Test
    public void collectingAsAGuestAsksToLogIn() throws Exception {
        Movement_FocusActivity detail = openDetail("0", "h3");
        tapSheet(detail, R.id.ll_focus_dialog_collect);
        // Without a login, collecting must open LoginActivity and store nothing.
        assertEquals("com.elmenia.app.activity.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.store.table("collections").isEmpty());
    }

    @Test
    public void reportReachesTheBackend() throws Exception {
        login("7", "小明");
        Movement_FocusActivity detail = openDetail("1", "h2");
        tapSheet(detail, R.id.ll_focus_dialog_report);
        // The report screen is built from the intent the sheet started, as the app would show it.
        UpDateUserSignActivity report = Robolectric.buildActivity(UpDateUserSignActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("举报", ((TextView) report.findViewById(R.id.updateSign_tv_title_middle)).getText().toString());
        ((EditText) report.findViewById(R.id.updateSign_et)).setText("广告内容");
        report.findViewById(R.id.updateSign_btn_title_right).performClick();
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject row = backend.store.find("reports", "reportPostId", "h2");
        // reportType follows the item's type ("1" here), and reportReplyId "0" marks a report on
        // the item itself.
        assertEquals("1", row.get("reportType").getAsString());
        assertEquals("0", row.get("reportReplyId").getAsString());
        assertEquals("广告内容", row.get("reportContent").getAsString());
        // a comment's report link on the page names the reply too
        js(detail).reportClicked("1001");
        assertEquals("1001", shadowOf(detail).getNextStartedActivity().getStringExtra("reportReplyId"));
    }

    @Test
    public void readingToolsDriveThePage() throws Exception {
        Movement_FocusActivity detail = openDetail("0", "h1");
        // The author entry toggles between showing only the author and showing all. The sort entry
        // toggles order 1 then 0, and the big-font entry both sets the page's font and saves "3"
        // under "fontsize".
        tapSheet(detail, R.id.ll_focus_dialog_author);
        assertEquals("javascript:lookHostClicked()", lastJs(detail));
        assertEquals("只看楼主", ShadowToast.getTextOfLatestToast());
        tapSheet(detail, R.id.ll_focus_dialog_author);
        assertEquals("javascript:lookAllClicked()", lastJs(detail));
        tapSheet(detail, R.id.ll_focus_dialog_sort);
        assertEquals("javascript:lookOrderClicked(1)", lastJs(detail));
        tapSheet(detail, R.id.ll_focus_dialog_sort);
        assertEquals("javascript:lookOrderClicked(0)", lastJs(detail));
        tapSheet(detail, R.id.font_bigsize);
        assertEquals("javascript: fontsize('3')", lastJs(detail));
        assertEquals("3", SharePreferenceUtils.getNameValue(detail, "fontsize"));
    }

    @Test
    public void aFailedPageFallsBackToTheErrorPage() throws Exception {
        Movement_FocusActivity detail = openDetail("0", "h1");
        WebView web = detail.findViewById(R.id.wv_movement_focus);
        // On a load error the app switches the WebView to the bundled err.html, whose script calls
        // jsInterface.refresh() to try again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", lastJs(detail));
        assertEquals("file:///android_asset/err.html", lastJs(detail));
        String page = new String(detail.getAssets().open("err.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("jsInterface.refresh()"));
    }

    @Test
    public void shareFromTheDetailSheetCompletes() throws Exception {
        Movement_FocusActivity detail = openDetail("0", "h1");
        tapSheet(detail, R.id.ll_focus_dialog_wechat);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeOnTheCirclesPageIsStoredAndPassedOnWhenLeavingIt() throws Exception {
        login("7", "小明");
        Listener listener = new Listener();
        com.ypy.eventbus.EventBus.getDefault().register(listener);
        try {
            // Circle 9001 starts with two likes, so a like makes 3 and marks it as praised. No
            // event is posted until the activity pauses.
            Movement_FocusActivity detail = openDetail("1", "9001");
            like(detail, "clickZan");
            JSONObject now = page("?type=1&id=9001&uid=7");
            assertEquals("3", now.getString("zanNumber"));
            assertEquals("1", now.getString("ifPraise"));
            assertTrue(listener.events.isEmpty());
            controller.pause();
            // Pausing posts one FriendEvent naming the circle with ADD. After resuming, the unlike
            // brings the count back to 2, and the next pause posts DEL as the second event.
            assertEquals("9001", listener.events.get(0).getTid());
            assertEquals(FriendEvent.ChangeType.ADD, listener.events.get(0).getPraiseType());

            controller.resume();
            like(detail, "spotZan");
            assertEquals("2", page("?type=1&id=9001&uid=7").getString("zanNumber"));
            controller.pause();
            assertEquals(FriendEvent.ChangeType.DEL, listener.events.get(1).getPraiseType());
        } finally {
            // Unregisters even when an assertion fails, so later tests don't receive events here.
            com.ypy.eventbus.EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void aTopicItemOpensTheTopicByItsId() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A pushType "3" item opens TopicDetailActivity and passes postId as topicId.
        HomeListBean topic = new com.google.gson.Gson().fromJson("{\"pushType\":\"3\",\"postId\":\"42\"}", HomeListBean.class);
        new OpenActivityUtil(main).openActivity(topic);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("topicId"));
    }

    @Test
    public void anInterruptedVideoDownloadIsFetchedAgain() throws Exception {
        // Port 0 picks any free port on the loopback address; the thread answers the two downloads
        // in turn.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The first answer breaks off after 1000 of its bytes; the second is whole.
            for (int length : new int[]{1000, 5000}) {
                try (Socket socket = server.accept()) {
                    // One read of up to 4096 bytes is taken as the whole request.
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    // Each answer sends a single chunk, whose size header is the length in hex
                    // (1000 is "3e8", 5000 is "1388").
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(length) + "\r\n").getBytes());
                    out.write(new byte[length]);
                    // The first answer ends without the closing zero-size chunk, so the client
                    // sees the body cut short when the socket closes. The second ends with it and
                    // is complete.
                    out.write((length == 1000 ? "\r\n" : "\r\n0\r\n\r\n").getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Intent play = new Intent().putExtra("videopathkey", "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4");
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        // The first activity leaves a file in the video cache from the broken download.
        waitFor(() -> new File(Utils.getVideoCachePath()).list().length > 0);
        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        waitFor(() -> shadowOf((VideoView) again.findViewById(R.id.videoplay_vv)).getVideoURIString() != null);
        // The second activity must fetch again rather than reuse that file, and play a local file
        // of the full 5000 bytes.
        assertEquals(5000, new File(shadowOf((VideoView) again.findViewById(R.id.videoplay_vv)).getVideoURIString()).length());
        server.close();
    }

    @Test
    public void badAnswersAndTimesAndAPlainReplyBoxDoNotBreakTheScreens() {
        // A non-JSON answer must give an empty list rather than throw.
        assertTrue(new MyNetWorkResult("<html>").getList("list", new TypeToken<List<HomeListBean>>() {
        }).isEmpty());
        // getLong must give 0 for a time string in this form.
        assertEquals(0, TimeFormatUtils.getLong("2020-06-03 09:03"));
        SoftInputDialog reply = new SoftInputDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        reply.show();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dialog is shown and the looper idled, its content must have been laid out with
        // a positive width.
        assertTrue(((ViewGroup) reply.findViewById(android.R.id.content)).getChildAt(0).getWidth() > 0);
    }

    @Test
    public void pageLinksOpenTheirScreens() throws Exception {
        Movement_FocusActivity detail = openDetail("0", "h3");
        // showBigImages splits the picture list on '#' and opens the image pager at position 1.
        js(detail).showBigImages("1", "u1#u2#u3");
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList("u1", "u2", "u3"), pager.getStringArrayListExtra("imgurls"));
        assertEquals(1, pager.getIntExtra("position", -1));
        js(detail).playVideo("http://example.org/v.mp4");
        // playVideo takes effect only after the main looper runs, then opens VideoPlayActivity
        // with the same URL.
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://example.org/v.mp4", video.getStringExtra("videopathkey"));
        js(detail).headClicked("u3");
        shadowOf(Looper.getMainLooper()).idle();
        // headClicked passes the given id on as talentsId.
        assertEquals("u3", shadowOf(detail).getNextStartedActivity().getStringExtra("talentsId"));
    }
}
