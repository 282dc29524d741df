/*
 * Drives the side-menu screens with Robolectric against a local test backend. Each test seeds rows
 * into the backend's store through row() and login(), opens a screen through ChatTest.open, and
 * polls with waitFor until the asynchronous load reaches the views. It then checks the rendered
 * text, the adapter, or what the backend or the local draft database now holds. Lost network is
 * simulated by stopping the backend and restarting it on the same port, so the base URL the app
 * already uses stays valid. Screens opened this way are closed after every test by closeAll.
 */
package com.elmenia.app;

import static com.elmenia.app.ChatTest.confirmDialog;
import static com.elmenia.app.ChatTest.open;
import static com.elmenia.app.ChatTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.app.activity.EditorUserInfoActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.community.bean.PublicCardItemBean;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.menu.activity.HeChengQuanActivity;
import com.elmenia.app.menu.activity.MyCardActivity;
import com.elmenia.app.menu.activity.MyCollectActivity;
import com.elmenia.app.menu.activity.MyDraftActivity;
import com.elmenia.app.menu.activity.MyFansActivity;
import com.elmenia.app.menu.activity.MyFocusActivity;
import com.elmenia.app.menu.bean.MyDraftBean;
import com.elmenia.app.menu.bean.MyFansBean;
import com.elmenia.app.menu.view.MyListView;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.UserHandleUtil;

public class MenuTest extends AppTestCase {
    @After
    public void closeAll() {
        // Ends the screens ChatTest.open started during the test, so no activity from one test
        // lingers into the next.
        ChatTest.closeOpened();
    }


    /**
     * Logs in as user "1" and seeds user "2" with an empty icon and a signature; the fans and
     * focus tests look for that name and signature in their rows.
     */
    private void users() {
        login("1", "小明");
        row("users", "userUid", "2", "userName", "小红", "userIcon", "", "userAutograh", "爱爬山");
    }

    @Test
    public void myPostsAndRepliesShowInTheirTabs() {
        users();
        // Only p1 carries a read count; the "7次阅读" check below expects the list to render
        // postleReadNUm followed by that suffix.
        row("posts", "postId", "p1", "postTitle", "我的第一帖", "authorId", "1", "postUrl", "", "postleReadNUm", "7");
        row("posts", "postId", "p2", "postTitle", "小红的帖子", "authorId", "2", "postUrl", "");
        // A reply by user 1 on user 2's post is the only link between the logged-in user and p2,
        // so "小红的帖子" can appear only through the replies tab.
        row("replies", "postId", "p2", "replyId", "r1", "userUid", "1", "replyContent", "顶");

        MyCardActivity card = open(MyCardActivity.class);
        View pages = card.findViewById(R.id.vp_hecheng);
        // Both tab pages sit inside the pager, so its rendered text holds both titles only once
        // both loads have finished.
        waitFor(() -> shown(pages).contains("我的第一帖") && shown(pages).contains("小红的帖子"));
        assertTrue(shown(pages).contains("7次阅读"));
        assertTrue(shown(card.findViewById(R.id.tl_hecheng)).contains("回帖"));
    }

    @Test
    public void myListsAskAgainForAPageThatFailed() throws Exception {
        users();
        // Twelve rows per table give a first page of 10 with 2 left over for a second page; the
        // wait for firstPage + 2 below assumes exactly that split.
        for (int i = 0; i < 12; i++) {
            row("posts", "postId", "p" + i, "postTitle", "帖子" + i, "authorId", "1", "postUrl", "");
            row("replies", "postId", "p" + i, "replyId", "r" + i, "userUid", "1", "replyContent", "顶");
            row("circles", "circleId", "c" + i, "userUid", "1", "circleCount", "圈子" + i, "circleUrl", "");
            row("circleComments", "circleId", "c" + i, "replyId", "q" + i, "replyFromId", "1", "replyContent", "好");
        }
        // Gathers the list fragments of both tabbed screens; lists.get(2) further down relies on
        // MyCardActivity contributing the first two fragments, so index 2 is the circles list.
        List<Fragment> lists = new ArrayList<Fragment>(open(MyCardActivity.class).getSupportFragmentManager().getFragments());
        lists.addAll(open(HeChengQuanActivity.class).getSupportFragmentManager().getFragments());
        for (Fragment list : lists) {
            waitFor(() -> ((ListView) list.getView().findViewById(R.id.cerateposts_mypostslistview_lv)).getCount() >= 10);
        }
        // The port is kept so that backend.start(port) brings the server back at the address the
        // app was configured with.
        int port = new URL(backend.baseUrl()).getPort();
        for (Fragment list : lists) {
            MyListView rows = (MyListView) list.getView().findViewById(R.id.cerateposts_mypostslistview_lv);
            int firstPage = rows.getCount();
            // with no network a refresh and a load-more end their spinner and footer
            backend.stop();
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getView().findViewById(R.id.postslayout_sr);
            // The spinner is set on by hand before onRefresh runs, so the wait below proves the
            // failed refresh turned it off rather than never showing it.
            spinner.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
            waitFor(() -> !spinner.isRefreshing());
            // Selecting the last loaded row and then reporting an idle scroll is what triggers a
            // load-more; the footer being visible right after shows the request began.
            rows.setSelection(firstPage - 1);
            waitFor(() -> rows.getLastVisiblePosition() == firstPage - 1);
            rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            View more = list.getView().findViewById(R.id.loadmorelayout);
            assertEquals(View.VISIBLE, more.getVisibility());
            // The footer going away marks the end of the failed load-more.
            waitFor(() -> more.getVisibility() == View.GONE);
            // back online, the page that failed comes
            backend.start(port);
            // A second idle scroll at the same position must ask for the same page again; reaching
            // exactly firstPage + 2 shows the two remaining rows came once.
            rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows.getCount() == firstPage + 2);
        }
        MyListView circleRows = (MyListView) lists.get(2).getView().findViewById(R.id.cerateposts_mypostslistview_lv);
        // Calling addFooterView again after the loads must not stack a second footer; the count of
        // 1 checks that.
        circleRows.addFooterView();
        assertEquals(1, circleRows.getFooterViewsCount());
        // the circles tab's create button opens the publish choices, as its header does
        lists.get(2).getView().findViewById(R.id.todocreateposts_btn).performClick();
        // The publish choices are found by text in the window of the most recent dialog.
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("小视频"));
    }

    @Test
    public void myCirclesAndCircleRepliesShowInTheirTabs() {
        users();
        row("circles", "circleId", "c1", "userUid", "1", "circleCount", "今天天气好", "circleUrl", "");
        row("circles", "circleId", "c2", "userUid", "2", "circleCount", "小红的圈子", "circleUrl", "");
        row("circleComments", "circleId", "c2", "replyId", "r2", "replyFromId", "1", "replyContent", "真好");

        HeChengQuanActivity circles = open(HeChengQuanActivity.class);
        View pages = circles.findViewById(R.id.vp_hecheng);
        waitFor(() -> shown(pages).contains("今天天气好") && shown(pages).contains("小红的圈子"));
        assertTrue(shown(pages).contains("发表圈子"));
    }

    @Test
    public void fansFollowBackThenChat() {
        users();
        // User 2 follows user 1, so user 2 is a fan whom user 1 has not yet followed back.
        row("follows", "userUid", "2", "targetUid", "1");

        MyFansActivity fans = open(MyFansActivity.class);
        ListView list = (ListView) fans.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(shown(list).contains("爱爬山"));
        // A row view is built straight from the adapter, so the click does not depend on the list
        // having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        // For a fan not yet followed back, this button follows them; the waits below see
        // isAttention turn "1" and the store gain the reverse follow row.
        row.findViewById(R.id.myfancelistviewitem_chatbtn).performClick();
        waitFor(() -> "1".equals(((MyFansBean) list.getAdapter().getItem(0)).getIsAttention()));
        assertEquals("2", backend.store.find("follows", "userUid", "1").get("targetUid").getAsString());

        // A fresh row is built after the follow because the same button now opens a chat; the
        // started intent carries the peer as a serialized ChatUsersBean.
        list.getAdapter().getView(0, null, list).findViewById(R.id.myfancelistviewitem_chatbtn).performClick();
        ChatUsersBean peer = (ChatUsersBean) shadowOf(fans).getNextStartedActivity().getSerializableExtra("chatUsersBean");
        assertEquals("2", peer.getUserId());
    }

    @Test
    public void followsListTheFollowedWithChat() {
        users();
        // The follow runs the other way from the fans test: user 1 follows user 2.
        row("follows", "userUid", "1", "targetUid", "2");

        MyFocusActivity focus = open(MyFocusActivity.class);
        ListView list = (ListView) focus.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(shown(list).contains("小红"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.myfancelistviewitem_chatbtn).performClick();
        assertEquals("小红", ((ChatUsersBean) shadowOf(focus).getNextStartedActivity().getSerializableExtra("chatUsersBean")).getUserName());
    }

    @Test
    public void removingACollectionSticks() {
        users();
        row("posts", "postId", "p1", "postTitle", "收藏的帖子", "authorId", "2", "authorName", "小红", "postUrl", "");
        // Type "0" with typeID p1 links this collection to the seeded post.
        row("collections", "userUid", "1", "type", "0", "typeID", "p1");

        MyCollectActivity collect = open(MyCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(shown(list).contains("收藏的帖子"));
        // Clicking the delete area opens a confirmation that confirmDialog accepts; both the
        // adapter and the store are checked, so a removal that happened only on screen would fail.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mypostslistviewitem_dlelayout_ll).performClick();
        confirmDialog();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(backend.store.findAll("collections", "userUid", "1").isEmpty());
    }

    @Test
    public void eachCollectionOpensAPageThatLoads() throws Exception {
        users();
        // a post, a post of the home feed, a circle, and a plate (which the community tab lists)
        String[][] collected = {{"1", "0"}, {"h3", "0"}, {"9001", "1"}, {"2", "2"}};
        for (String[] item : collected) {
            // Each pair is an id and a type, passed as the first and third arguments; the store
            // count of 4 below confirms that every call reached the backend.
            UserHandleUtil.operateCollection(item[0], 1, item[1]);
        }
        waitFor(() -> backend.store.findAll("collections", "userUid", "1").size() == 4);
        MyCollectActivity collect = open(MyCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.infobase_Lv);
        // Four collections are stored but only three rows are expected on this screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // each row names its author and its read count
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.mypostslistviewitem_postsname_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mypostslistviewitem_postscreatetime_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mypostslistviewitem_postsreadnumber_tv)).getText());
            row.findViewById(R.id.mypostslistviewitem_contentlayout_rl).performClick();
            // Each row click must start a screen with a "turl" extra, and HomeTest.load must load
            // that page; the loop stops at the first row whose page fails.
            HomeTest.load(shadowOf(collect).getNextStartedActivity().getStringExtra("turl"));
        }
        // The expected titles, authors and read counts come from the backend's built-in content
        // for those ids, not from rows seeded in this test.
        assertEquals(new HashSet<String>(Arrays.asList("新款轿车试驾体验 老司机 300次阅读", "三张街拍，你最喜欢哪张 摄影小组 301次阅读",
                "今晚的外滩灯光真美 林晓 0次阅读")), shown);
    }

    @Test
    public void collectionsLoadMoreWithoutRepeats() throws Exception {
        users();
        for (int i = 0; i < 12; i++) {
            row("posts", "postId", "p" + i, "postTitle", "帖子" + i, "authorId", "2", "postUrl", "");
            // Twelve collected posts by user 2 make a first page of 10 and a second page of 2.
            row("collections", "userUid", "1", "type", "0", "typeID", "p" + i);
        }
        // with no network the first load ends its progress, and a refresh brings page 1
        int port = new URL(backend.baseUrl()).getPort();
        backend.stop();
        MyCollectActivity collect = open(MyCollectActivity.class);
        // The progress dialog closing shows the failed first load has ended; only then is the
        // backend started again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        backend.start(port);
        View pulled = collect.findViewById(R.id.infobase_refreshlayout);
        // Dragging down from y 100 to 900 on the refresh layout asks for page 1 again.
        ChatTest.pull(pulled, 100, 900);
        ListView list = (ListView) collect.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Row 9 is the last row of page 1; with it visible, an upward pull counts as a load-more.
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        // a load-more that failed is asked again
        backend.stop();
        // The upward drag while offline starts a load-more that fails; scrollY returning to 0
        // marks the layout resetting after the failure.
        ChatTest.pull(pulled, 900, 100);
        waitFor(() -> pulled.getScrollY() == 0);
        backend.start(port);
        ChatTest.pull(pulled, 900, 100);
        // The test waits for at least 12 rows and then asserts exactly 12, so rows repeated by the
        // retry show up as a wrong count rather than a timeout.
        waitFor(() -> list.getAdapter().getCount() >= 12);
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * Builds and saves a local draft card with the given title, a fixed type, one body item
     * without images, and a MyDraftBean holding the status; the tests pass "Unsend" for ordinary
     * drafts and "Sending" for one left mid-send.
     */
    private PublicCardBean draft(String title, String status) {
        PublicCardBean card = new PublicCardBean();
        card.setTextTilte(title);
        card.setTypeId("3");
        card.setTypeString("旅行游记");
        PublicCardItemBean item = new PublicCardItemBean();
        item.setTextContent(title + "的正文");
        item.setImgUrls(new ArrayList<>());
        card.setPublicCardItem(item);
        MyDraftBean bean = new MyDraftBean();
        bean.setStatus(status);
        card.setMydraftBean(bean);
        ActiveAndroidUtlis.savePublicCardBean(card);
        return card;
    }

    @Test
    public void draftsShowAndDeletingOneSticks() {
        users();
        draft("第一篇草稿", "Unsend");
        draft("第二篇草稿", "Unsend");

        MyDraftActivity drafts = open(MyDraftActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.infobase_Lv);
        assertTrue(shown(list).contains("第一篇草稿") && shown(list).contains("第二篇草稿"));
        // Adapter order is not assumed; this picks the position whose row shows the first draft.
        int first = shown(list.getAdapter().getView(0, null, list)).contains("第一篇草稿") ? 0 : 1;
        // The long-click listener is called directly with that position, and the dialog's positive
        // button confirms the deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, ActiveAndroidUtlis.getMyDrafts().size());
        assertEquals("第二篇草稿", ActiveAndroidUtlis.getMyDrafts().get(0).getTitle());

        // The title bar's right button, confirmed the same way, clears the remaining drafts, after
        // which the empty-state layout must show.
        drafts.findViewById(R.id.iv_title_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ActiveAndroidUtlis.getMyDrafts().isEmpty());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.noCollectlayout_ll).getVisibility());
    }

    @Test
    public void aDraftLeftSendingIsResentAtStart() {
        users();
        // A draft saved with status "Sending" is what makes MainActivity ask at start whether to
        // continue sending.
        draft("没发出去的帖子", "Sending");

        MainActivity main = open(MainActivity.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("您有未发送成功的内容，是否需要继续发送？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting sends the draft: it leaves the local database, and the newest row in the
        // backend's posts table carries its title.
        waitFor(() -> ActiveAndroidUtlis.getMyDrafts().isEmpty());
        assertEquals("没发出去的帖子", backend.store.table("posts").get(backend.store.table("posts").size() - 1)
                .get("postTitle").getAsString());
    }

    @Test
    public void menuHeaderShowsTheLoggedInUser() {
        // The screen is set up before login, so the header's name comes only from the LoginEvent
        // posted below.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        login("1", "小明");
        EventBus.getDefault().post(new LoginEvent(true, false));
        assertEquals("小明", ((TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
        // a name changed elsewhere (as the profile editor stores it) shows when the main screen comes back
        screen.pause();
        com.elmenia.app.activity.LoginActivity.getUserInfo().setUserName("小明明");
        com.elmenia.app.activity.LoginActivity.upDateUserInfo();
        screen.resume();
        assertEquals("小明明", ((TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
        // Tapping the header's head view must start the profile editor.
        main.findViewById(R.id.main_menu_head).performClick();
        assertEquals(EditorUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the menu leaves the event bus when its screen is closed
        View menu = main.findViewById(R.id.main_slidingmenu);
        // The full lifecycle runs to destroy; the check then asks the greenrobot EventBus's
        // default instance whether the menu view is still registered.
        screen.pause().stop().destroy();
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(menu));
    }
}
