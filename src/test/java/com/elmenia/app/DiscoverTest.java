/*
 * Robolectric tests that build MainActivity on one of the discover tabs, wait for the test
 * backend's answers to fill that tab's CustomListView, and then check rows, item clicks, refresh,
 * load-more, the offline cache and the QR scanner. Every test calls openTab first, because it sets
 * the shared main field that pull, the started-intent checks and the toast checks all read. Row
 * counts go through items, which leaves out the list's header and footer. await idles the main
 * looper after the answer arrives so the feed's delayed end of a refresh has run. drag, settled
 * and online drive a real touch pull while the shadow ConnectivityManager reports the network as
 * off or on.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvonex.saoma.activity.CaptureActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.db.Focus_MoveMentDBHelper;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.search.activity.SearchDetailActivity;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import utils.SharePreferenceUtils;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/** The discover tab, the QR scan and the followed, hot and activities feeds (tabs 4 to 7). */
public class DiscoverTest extends AppTestCase {

    /**
     * Set on each openTab call, so a second openTab replaces it and later pull and intent checks
     * refer to the newest activity.
     */
    private MainActivity main;

    /** Opens the main screen on a tab and gives back that tab's list. */
    private CustomListView openTab(int tab, int list) {
        // setup runs create, start and resume, so the tab host and its fragments exist before the
        // tab is switched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(tab);
        // Runs the queued main-looper work so the chosen tab's fragment is attached and its list
        // can be found by id.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (CustomListView) main.findViewById(list);
    }

    /** The text of the view with this id in the list's row at position. */
    private static String text(ListAdapter adapter, int position, int id) {
        // Builds the row from scratch, with no recycled view and no parent, so the text comes only
        // from binding that position.
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** Items the list shows, without its refresh header and load-more footer. */
    private static int items(CustomListView list) {
        // Example: one refresh header, five data rows and one load-more footer give getCount 7, so
        // this returns 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Pulls the tab's list down to refresh (the list hands a released pull to its fragment). */
    private void pull(String tab) {
        ((CustomListView.OnRefreshListener) main.getSupportFragmentManager().findFragmentByTag(tab)).onRefresh();
    }

    /** Waits for the answer that makes condition hold, then the 500 ms a feed waits before it ends a refresh or load. */
    private static void await(BooleanSupplier condition) {
        // The answer is awaited first because idling the looper before it arrives would run
        // nothing.
        waitFor(condition);
        // One second covers the feed's 500 ms delay, so the refresh or load has fully ended when
        // this returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Pulls the list down by touch and lets go, as a finger does. */
    private static void drag(CustomListView list) {
        // obtain takes downTime, eventTime, action, x, y and metaState: a down at y 0 and then a
        // move to y 1000 make a long pull.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        // The header's top padding grows as the list is pulled, so a positive value proves the
        // move was taken as a pull before the release.
        assertTrue(list.getAdapter().getView(0, null, list).getPaddingTop() > 0);
        // Releasing at the same y ends the pull; what the list does next depends on the network
        // state set through online.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Whether the list's refresh header and load-more footer are both at rest. */
    private static boolean settled(CustomListView list) {
        // The adapter the list wraps includes the header and the footer, so position 0 is the
        // refresh header and the last position is the footer.
        ListAdapter rows = list.getAdapter();
        // The header is at rest when its negative top padding hides it; the footer is at rest when
        // it is absent or its first child is GONE.
        return rows.getView(0, null, list).getPaddingTop() < 0 && (list.getFooterViewsCount() == 0
                || ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.GONE);
    }

    /** Takes the device off the network (false) or puts it back (true). */
    static void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null reports no active network; any other value reports a connected Wi-Fi network.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void searchTabShowsGridAndOpensDetail() {
        CustomListView list = openTab(4, R.id.search_listview);
        // Two data rows means two sections, each with a title and its own grid.
        waitFor(() -> items(list) == 2);
        ListAdapter sections = list.getAdapter();
        assertEquals("生活服务", text(sections, 1, R.id.tv_search_title));
        GridView grid = (GridView) sections.getView(1, null, list).findViewById(R.id.gv_search);
        // Each section keeps its own cells once the next section is shown.
        assertEquals("车友活动", text(((GridView) sections.getView(2, null, list).findViewById(R.id.gv_search)).getAdapter(), 0, R.id.tv_gd_title));
        // Eight cells, the last of which is the blank filler clicked at the end of this test.
        assertEquals(8, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // The click listener is on the cell's inner layout, so that view is clicked rather than
        // the cell's root view.
        cell.findViewById(R.id.ll_gridview_item).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The URL joins the backend's base URL with the cell's tid and uid 0.
        assertEquals(backend.baseUrl() + "wap/discover.html?tid=f2&uid=0", detail.getStringExtra("url"));
        // The captured intent starts a real SearchDetailActivity, which checks that the cell's
        // name reaches the page title.
        SearchDetailActivity page = Robolectric.buildActivity(SearchDetailActivity.class, detail).setup().get();
        assertEquals("加油站", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A blank cell that only fills the grid's last row opens nothing.
        grid.getAdapter().getView(7, null, grid).findViewById(R.id.ll_gridview_item).performClick();
        // getNextStartedActivity removes each intent it returns, so null here means the blank cell
        // started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanFromSearchTabShowsDecodedCode() throws Exception {
        openTab(4, R.id.search_listview);
        // frag_right on the search tab opens the scanner.
        main.findViewById(R.id.frag_right).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's camera and result view are read by reflection; the preview size
        // sets the size of the frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        TextView result = ReflectionHelpers.getField(capture, "result");
        // Kept so the check after the first, code-free frame can show that the prompt was left
        // unchanged.
        String prompt = result.getText().toString();
        // NV21 frame: luminance plane, then the chroma plane at neutral grey.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Setting every byte to 128 makes the chroma neutral; the next fill overwrites only the
        // luminance plane.
        Arrays.fill(frame, (byte) 128);
        // An all-white luminance plane holds no code, so decoding finds nothing and the prompt
        // stays.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Hands the frame to the preview callback the activity registered, as if the camera had
        // delivered it.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(prompt, result.getText().toString());
        // ZXing draws the code at exactly the preview size, so each pixel of the matrix maps to
        // one luminance byte.
        BitMatrix code = new QRCodeWriter().encode("ELMENIA-QR-2026", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major index y * width + x: dark modules become 0 and light ones 255, while
                // the chroma bytes stay at 128.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("ELMENIA-QR-2026", result.getText().toString());
    }

    @Test
    public void focusFeedShowsRefreshesAndLoadsCachedPages() {
        CustomListView list = openTab(5, R.id.lv_focus);
        // The first page holds five items.
        waitFor(() -> items(list) == 5);
        assertEquals("一图看懂新能源补贴政策", text(list.getAdapter(), 1, R.id.focus_tv_adsType_title));
        // Positions count the refresh header, so position 2 is the second item.
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Movement_FocusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "wap/discover.html?tid=4&uid=0", open.getStringExtra("turl"));
        // Each pull shows the next page once its answers are in, above a "read up to here" row: all twelve, none skipped.
        pull("focus");
        await(() -> items(list) == 11);
        // The DBPage preference is the page counter the feed keeps for its local cache.
        assertEquals("3", SharePreferenceUtils.getNameValue(main, "DBPage"));
        // backend.store holds the test backend's records; twelve read marks for user 0 show that
        // every item was counted.
        assertEquals(12, backend.store.findAll("focusReads", "userUid", "0").size());
        // The toast uses its own layout, so its text is read from toast_tv inside its view.
        assertEquals("搜索引擎有5条更新", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        pull("focus");
        await(() -> items(list) == 13);
        assertEquals("搜索引擎有2条更新", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        assertEquals("车险续保省钱攻略", text(list.getAdapter(), 1, R.id.focus_tv_ThreeTypeTitle));
        // Past that row each row shows its own item in that item's layout, down to the oldest.
        assertEquals("一图看懂新能源补贴政策", text(list.getAdapter(), 9, R.id.focus_tv_adsType_title));
        assertEquals("周末自驾去哪儿：城郊十条路线", text(list.getAdapter(), 13, R.id.focus_tv_oneTypeTitle));
        list.performItemClick(null, 13, 0);
        assertEquals(backend.baseUrl() + "wap/discover.html?tid=1&uid=0", shadowOf(main).getNextStartedActivity().getStringExtra("turl"));
        // The next start shows the cache's newest page; loading more goes back through older pages.
        CustomListView again = openTab(5, R.id.lv_focus);
        assertEquals(3, items(again));
        // Each load-more adds the next older cached page at once: three rows, then thirteen after
        // two loads.
        again.onLoadMore();
        again.onLoadMore();
        assertEquals(13, items(again));
        again.onLoadMore();
        // A load-more past the oldest cached page adds nothing and shows this end-of-list toast.
        assertEquals("没有更多关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotFeedShowsGroupsOfFiveAndLoadsMore() {
        CustomListView list = openTab(6, R.id.lv_hot);
        // Each row of the hot feed is a group, so one row holds the whole first page.
        waitFor(() -> items(list) == 1);
        assertEquals("热点新闻第15条：召回公告", text(list.getAdapter(), 1, R.id.tv_hot_title));
        for (int page = 2; page <= 3; page++) {
            list.onLoadMore();
            // Copied into a local that never changes so the lambda can capture it.
            int groups = page;
            await(() -> items(list) == groups);
        }
        list.onLoadMore();
        // The fourth load gets no new group; the count stays at three.
        await(() -> "没有更多热点".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, items(list));
        // Position 3 is the third group row; the tr_hot4 view inside it opens that item.
        list.getAdapter().getView(3, null, list).findViewById(R.id.tr_hot4).performClick();
        assertEquals(backend.baseUrl() + "wap/discover.html?tid=h1&uid=0", shadowOf(main).getNextStartedActivity().getStringExtra("turl"));
        pull("hot");
        // A refresh replaces all three groups with the first page again.
        await(() -> items(list) == 1);
    }

    @Test
    public void campaignListPagesOpensAndIsCachedForOffline() {
        CustomListView list = openTab(7, R.id.lv_campaign);
        waitFor(() -> items(list) == 5);
        assertEquals("新年祈福自驾", text(list.getAdapter(), 1, R.id.tv_campaign_title));
        // Position 1 is the first campaign; its tid travels in the intent to
        // CommunityDetailActivity.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("108", open.getStringExtra("tid"));
        list.onLoadMore();
        // The second page adds three campaigns to the first five.
        await(() -> items(list) == 8);
        pull("campaign");
        // A pull replaces both pages with the first page again.
        await(() -> items(list) == 5);
        // Offline, the last page that arrived is shown from the cache.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Has the same effect as online(false): the next screen starts with no active network.
        shadowOf(network).setActiveNetworkInfo(null);
        CustomListView offline = openTab(7, R.id.lv_campaign);
        // The cached page is shown at once, with no wait for the backend.
        assertEquals(5, items(offline));
    }

    @Test
    public void focusFeedEndsAnOfflinePullAndReopensOnThePulledPageAboveTheOneBefore() {
        CustomListView list = openTab(5, R.id.lv_focus);
        waitFor(() -> items(list) == 5);
        Focus_MoveMentDBHelper cache = new Focus_MoveMentDBHelper(main);
        // A second helper over the same database shows that the first page of five was stored.
        assertEquals(5, cache.queryData(cache).size());
        online(false);
        // With no network the pull still has to end, leaving the header and the footer at rest.
        drag(list);
        assertTrue(settled(list));
        online(true);
        pull("focus");
        await(() -> items(list) == 11);
        CustomListView again = openTab(5, R.id.lv_focus);
        // On reopening, the pulled page and its read-up-to-here row come first; a load-more then
        // brings back the page that was shown before it.
        assertEquals(6, items(again));
        again.onLoadMore();
        assertEquals(11, items(again));
    }

    @Test
    public void hotFeedEndsARefusedLoadAndAnOfflinePullAndShowsNoStaleGroup() {
        CustomListView list = openTab(6, R.id.lv_hot);
        waitFor(() -> items(list) == 1);
        // Backend.fail answers with an error code and a message; the message is shown as a toast
        // and the load still has to end.
        backend.on("hotspot", "readlist", r -> Backend.fail("500", "服务器忙"));
        list.onLoadMore();
        await(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settled(list));
        // A one-item answer makes a group with a single entry.
        backend.on("hotspot", "readlist", r -> Backend.list(JsonParser.parseString("[{\"title\":\"短组\"}]").getAsJsonArray()));
        list.onLoadMore();
        await(() -> items(list) == 2);
        // a short group shows nothing of the group whose row it reuses
        View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        // Row 1 is passed as convertView when row 2 is built, so the full group's title has to be
        // cleared from it.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_hot_title)).getText().toString());
        online(false);
        drag(list);
        assertTrue(settled(list));
        online(true);
        // Back online, a touch pull refreshes the list to a single group again.
        drag(list);
        await(() -> items(list) == 1);
    }

    @Test
    public void campaignListStopsAfterTheLastPageAndEndsAnOfflineOrRefusedPull() {
        CustomListView list = openTab(7, R.id.lv_campaign);
        waitFor(() -> items(list) == 5);
        list.onLoadMore();
        await(() -> items(list) == 8);
        // After the last page the load-more footer is removed.
        assertEquals(0, list.getFooterViewsCount());
        online(false);
        drag(list);
        assertTrue(settled(list));
        online(true);
        // Refresh requests to activities are refused from here on, so the next pull fails.
        backend.on("activities", "readlist", r -> Backend.fail("500", "服务器忙"));
        drag(list);
        await(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settled(list));
    }
}
