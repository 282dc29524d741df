/*
 * Exercises the chat, notice, nearby-people, headline and contacts screens under Robolectric, each
 * test seeding rows into the backend that AppTestCase starts, logging in, opening activities and
 * asserting on what the user would see. Every activity opened through open is recorded in one
 * static list shared by all tests, and closeAll tears them down after each test. The view helpers
 * walk view trees to collect visible text, find views and click list rows. Tests then wait with
 * waitFor and check the shown text, the started intents, the messages held in EMClient
 * conversations or the rows left in the backend store.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.AttentionActivity;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.HXchat.ui.ChatFragment;
import com.elmenia.HXchat.ui.CommentInFormActivity;
import com.elmenia.HXchat.ui.NearByActivity;
import com.elmenia.HXchat.ui.NearbyMoreActivity;
import com.elmenia.HXchat.ui.PraiseInFormActivity;
import com.elmenia.HXchat.ui.WeMediaActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.chat.ContactsListActivity;
import com.elmenia.app.friend.activity.MyLocationActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;
import utils.SharePreferenceUtils;
import utils.UserHandleUtil;

public class ChatTest extends AppTestCase {
    /**
     * Static, so it outlives a single test instance; closeOpened empties it after every test so no
     * controller is ended twice.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Starts an activity as Android would; closeAll ends it after the test, so it hears no later test's events. */
    static <T extends Activity> T open(Class<T> type, Intent... intent) {
        // Only the first intent is used; with none, Robolectric builds the activity with its
        // default intent.
        ActivityController<T> controller = intent.length == 0 ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent[0]);
        opened.add(controller);
        // setup drives the activity through create, start and resume, so its views exist when this
        // returns.
        return controller.setup().get();
    }

    @After
    public void closeAll() {
        closeOpened();
    }

    static void closeOpened() {
        for (ActivityController<?> controller : opened) {
            try {
                // Activities are ended in the order they were opened; one the test already
                // finished can throw here, and that is ignored so the rest still close.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by the test
            }
        }
        opened.clear();
    }

    /** The text a user sees under view, list rows included. */
    static String shown(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A GONE or INVISIBLE view hides its whole subtree, so none of its children's text is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their text counts; each piece ends with
            // a newline.
            text.append(((TextView) view).getText()).append('\n');
        }
        // Adapter views are read through their adapter rather than their children, so rows not
        // laid out on screen are included; each row is built fresh with a null convertView. An
        // AdapterView without an adapter falls through to the child walk below.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The shown view whose text is text. */
    static View withText(View view, String text) {
        // Matches the whole text exactly, not a substring, and gives null when no view matches.
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view of type under view, depth first. */
    static <T extends View> T first(View view, Class<T> type) {
        // Class.cast passes null through, so this gives null when nothing matches, which lets
        // waitFor poll for a view that is not there yet.
        return type.cast(find(view, type::isInstance));
    }

    /** The first view under view, itself included, that matches, depth first. */
    private static View find(View view, Predicate<View> match) {
        // Pre-order: the view itself is tested before its children, and children in index order.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A substring match on the row's visible text, so the first row containing text wins.
            if (shown(row).contains(text)) {
                // Position and id are both passed as the index i.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Drags a pull-to-refresh layout from y to y: down refreshes, up loads more. */
    static void pull(View layout, float from, float to) {
        // The first move goes 40 pixels past the start and the second jumps to the target; for
        // pull(refresh, 100, 900) the events are down at 100, move to 140, move to 900, up at 900,
        // stamped 0, 10, 20 and 30 ms.
        float step = to > from ? 40 : -40;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, from + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, to, 0));
    }

    static void confirmDialog() {
        // Needs a SweetAlert dialog to be the latest one shown; clicks its confirm button.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private JsonObject user(String uid, String name) {
        // Unlike login, the row has no sid or password, so this user cannot be logged in as.
        return row("users", "userUid", uid, "userName", name, "userIcon", "");
    }

    private void circleOf(String uid, String circleId) {
        // circleUrl is built from BASEURL at call time, so this must run after startBackend has
        // set the port.
        row("circles", "circleId", circleId, "userUid", uid, "circleCount", "周末去爬山",
                "circleUrl", utils.BaseParams.BASEURL + "wap/detail.html?type=1&id=" + circleId + "&uid=0");
    }

    /** A chat with 小红, opened as the profile's chat button opens it (TalentDetailActivity, talentdetailchattv). */
    private Activity chatWithXiaohong() {
        login("1", "小明");
        user("2", "小红");
        // The peer travels as the chatUsersBean extra, the same key the contacts test reads back
        // from the intent it sees started.
        ChatUsersBean peer = new ChatUsersBean();
        peer.setUserId("2");
        peer.setUserName("小红");
        peer.setUserIcon("");
        return open(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatUsersBean", peer));
    }

    @Test
    public void chatSendsTextPictureAndLocationAndShowsInList() throws Exception {
        Activity chat = chatWithXiaohong();
        // Added after the chat is open, before the messages tab is loaded at the end of the test.
        row("follows", "userUid", "1", "targetUid", "2");
        View root = chat.findViewById(android.R.id.content);
        assertTrue(shown(root).contains("小红"));

        first(root, EditText.class).setText("你好");
        withText(root, "发送").performClick();

        withText(root, "+").performClick();
        withText(root, "图片").performClick();
        // Consumes the pick intent, so the later getNextStartedActivityForResult call sees the
        // location request.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A three-byte file is enough to give the picker result a real file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        withText(root, "位置").performClick();
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationActivity.class.getName(), where.getComponent().getClassName());
        // The result code 120 and the coordinates as strings are what the chat screen is given for
        // a chosen place.
        shadowOf(chat).receiveResult(where, 120, new Intent().putExtra("title", "人民广场")
                .putExtra("latitude", "31.23").putExtra("longitude", "121.47"));

        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("2").getAllMessages();
        // The test expects the messages in send order: text, then image, then location.
        assertEquals(3, sent.size());
        assertEquals(EMMessage.Type.IMAGE, sent.get(1).getType());
        EMLocationMessageBody place = (EMLocationMessageBody) sent.get(2).getBody();
        assertEquals(31.23, place.getLatitude(), 1e-9);
        assertEquals(121.47, place.getLongitude(), 1e-9);
        String messages = shown(root);
        assertTrue(messages.contains("你好") && messages.contains("[图片]") && messages.contains("[位置] 人民广场"));

        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // The conversation list loads after the tab switch, so the test waits for the peer's name
        // before reading it.
        waitFor(() -> shown(main.getWindow().getDecorView()).contains("小红"));
        String list = shown(main.getWindow().getDecorView());
        assertTrue(list.contains("[位置] 人民广场"));
        assertTrue(list.contains("评论") && list.contains("关注通知") && list.contains("今日头条"));
    }

    @Test
    public void choosingNoPlaceInThePickerCancelsTheLocation() {
        Activity chat = chatWithXiaohong();
        View root = chat.findViewById(android.R.id.content);
        // The count before picking, so the final check shows the cancelled pick added nothing.
        int messages = EMClient.getInstance().chatManager().getConversation("2").getAllMessages().size();
        withText(root, "+").performClick();
        withText(root, "位置").performClick();
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker is opened with the very intent the chat started, so its result can be handed
        // straight back.
        MyLocationActivity picker = open(MyLocationActivity.class, where);
        ((ListView) picker.findViewById(R.id.lv_location)).performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities on its own; this forwards the
        // picker's result code and intent to the chat.
        shadowOf(chat).receiveResult(where, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("取消发送位置信息", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        assertEquals(messages, EMClient.getInstance().chatManager().getConversation("2").getAllMessages().size());
    }

    @Test
    public void storedPlaceIsSentLatitudeFirst() {
        Activity chat = chatWithXiaohong();
        // Both values are stored as strings under separate keys; the assertions check that
        // Latitude feeds the latitude and Longitude the longitude.
        SharePreferenceUtils.setName(chat, "Longitude", "121.47");
        SharePreferenceUtils.setName(chat, "Latitude", "31.23");
        ((ChatFragment) ((ChatActivity) chat).getSupportFragmentManager().getFragments().get(0)).setLocationmessage("人民广场");
        EMLocationMessageBody place = (EMLocationMessageBody) EMClient.getInstance().chatManager().getConversation("2").getLastMessage().getBody();
        assertEquals(31.23, place.getLatitude(), 1e-9);
        assertEquals(121.47, place.getLongitude(), 1e-9);
    }

    @Test
    public void followNoticeReachesTheFollowedAndClears() {
        // Logged in as user 2 first, so the follow made at 366 goes from 小红 to user 1; the login
        // at 368 then switches to the followed user.
        login("2", "小红");
        user("1", "小明");
        UserHandleUtil.ChangeFocus("1", "Follow", null);
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        login("1", "小明");
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> shown(main.getWindow().getDecorView()).contains("小红关注了你"));
        assertEquals(AttentionActivity.class.getName(), openFromList(main, "关注通知"));

        AttentionActivity notices = open(AttentionActivity.class);
        waitFor(() -> shown(notices.findViewById(R.id.infobase_Lv)).contains("小红"));
        // Opening the notice screen is expected to leave the cmes_fans conversation with no unread
        // messages.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("cmes_fans").getUnreadMsgCount());
    }

    @Test
    public void commentNoticeOpensFromListShowsAndClears() {
        login("1", "小明");
        user("2", "小红");
        circleOf("1", "c1");
        // A comment by user 2 on circle c1, which belongs to the logged-in user 1.
        row("circleComments", "circleId", "c1", "replyId", "r1", "replyFromId", "2", "replyContent", "风景真好");

        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> shown(main.getWindow().getDecorView()).contains("点击查看评论你的人哦"));
        assertEquals(CommentInFormActivity.class.getName(), openFromList(main, "评论"));

        CommentInFormActivity notices = open(CommentInFormActivity.class);
        waitFor(() -> shown(notices.findViewById(R.id.infobase_Lv)).contains("风景真好"));
        assertTrue(shown(notices.findViewById(R.id.infobase_Lv)).contains("小红"));
        // The title's right button asks for confirmation before clearing; the empty layout and a
        // zero row count show the list was cleared.
        notices.findViewById(R.id.iv_title_right).performClick();
        confirmDialog();
        waitFor(() -> notices.findViewById(R.id.noCollectlayout_ll).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有评论通知", ((TextView) notices.findViewById(R.id.nodata_tv)).getText().toString());
        assertEquals(0, ((ListView) notices.findViewById(R.id.infobase_Lv)).getAdapter().getCount());
    }

    /** Taps the conversation row titled title on the messages tab; gives the screen it opens. */
    private String openFromList(MainActivity main, String title) {
        // The messages tab's fragment is looked up by its tag chat.
        ListView list = first(main.getSupportFragmentManager().findFragmentByTag("chat").getView(), ListView.class);
        clickRow(list, title);
        // Consumes the started intent and gives the class name of the screen it targets.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void likeNoticeShowsAndClears() {
        login("1", "小明");
        user("3", "小刚");
        circleOf("1", "c1");
        JsonObject zan = row("zans", "circleId", "c1", "userUid", "3");

        PraiseInFormActivity notices = open(PraiseInFormActivity.class);
        waitFor(() -> shown(notices.findViewById(R.id.infobase_Lv)).contains("小刚"));
        assertTrue(shown(notices.findViewById(R.id.infobase_Lv)).contains("周末去爬山"));
        notices.findViewById(R.id.iv_title_right).performClick();
        confirmDialog();
        waitFor(() -> notices.findViewById(R.id.noCollectlayout_ll).getVisibility() == View.VISIBLE);
        // Clearing the notices leaves the like itself in the backend's zans table.
        assertTrue(backend.store.table("zans").contains(zan));
    }

    @Test
    public void aLikedPostShowsNoPreviewLeftInARecycledRow() {
        login("1", "小明");
        user("3", "小刚");
        circleOf("1", "c1");
        row("zans", "circleId", "c1", "userUid", "3");
        row("posts", "postId", "p1", "authorId", "1", "postTitle", "雪地行车经验", "postImage", "");
        row("zans", "postId", "p1", "userUid", "3");

        PraiseInFormActivity notices = open(PraiseInFormActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is expected to be the circle like, built fresh.
        View circleRow = list.getAdapter().getView(1, null, list);
        assertTrue(shown(circleRow).contains("周末去爬山"));
        // Reusing that circle row as the convertView for row 0, the post like, must not leave the
        // circle's title showing.
        assertFalse(shown(list.getAdapter().getView(0, circleRow, list)).contains("周末去爬山"));
    }

    @Test
    public void nearbyPeopleShowFromTheDevicesLocation() {
        login("1", "小明");
        JsonObject near = user("4", "小李");
        // Stored as numbers, so the backend can compare distances; 小李 is about 0.01 degrees from
        // the device and 小王 far away.
        near.addProperty("longitude", 121.48);
        near.addProperty("latitude", 31.24);
        JsonObject far = user("5", "小王");
        far.addProperty("longitude", 116.40);
        far.addProperty("latitude", 39.90);
        deviceAt(121.47, 31.23);

        NearByActivity radar = open(NearByActivity.class);
        waitFor(() -> shown(radar.findViewById(R.id.random_textview)).contains("小李"));
        assertTrue(shown(radar.findViewById(R.id.random_textview)).contains("小王"));
        radar.findViewById(R.id.morenearby_btn).performClick();
        assertEquals(NearbyMoreActivity.class.getName(), shadowOf(radar).getNextStartedActivity().getComponent().getClassName());

        NearbyMoreActivity more = open(NearbyMoreActivity.class);
        waitFor(() -> ((ListView) more.findViewById(R.id.infobase_Lv)).getAdapter().getCount() == 2);
        String rows = shown(more.findViewById(R.id.infobase_Lv));
        // The nearer user is expected to be listed first.
        assertTrue(rows.indexOf("小李") < rows.indexOf("小王"));
        // Opening the radar is expected to have stored the device's longitude on the logged-in
        // user's row.
        assertEquals(121.47, backend.store.find("users", "userUid", "1").get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void headlinesShowInRowsOfFiveAndRefreshEnds() {
        login("1", "小明");
        WeMediaActivity news = open(WeMediaActivity.class);
        ListView list = (ListView) news.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(shown(list).contains(backend.store.table("news").get(0).get("title").getAsString()));

        NestRefreshLayout refresh = (NestRefreshLayout) news.findViewById(R.id.infobase_refreshlayout);
        pull(refresh, 100, 900);
        // A negative scrollY means the layout is still pulled down while the refresh runs; it
        // returns to 0 when the refresh ends.
        assertTrue(refresh.getScrollY() < 0);
        waitFor(() -> refresh.getScrollY() == 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void headlinesShowAShortLastRowAfterAFailedLoad() throws Exception {
        login("1", "小明");
        for (int i = 0; i < 6; i++) {
            row("news", "tid", "n" + i, "title", "快讯" + i, "time", "", "image", "", "turl", "");
        }
        WeMediaActivity news = open(WeMediaActivity.class);
        ListView list = (ListView) news.findViewById(R.id.infobase_Lv);
        waitFor(() -> list.getAdapter().getCount() == 2);

        NestRefreshLayout refresh = (NestRefreshLayout) news.findViewById(R.id.infobase_refreshlayout);
        // The port is kept so the backend can restart where BaseParams.BASEURL still points.
        int port = Uri.parse(backend.baseUrl()).getPort();
        // With the backend down, the next load-more request fails.
        backend.stop();
        list.setSelection(1);
        // Waits until the list is at its bottom, where an upward pull loads more rather than
        // scrolling.
        waitFor(() -> !list.canScrollVertically(1));
        pull(refresh, 900, 100);
        // The failed load is expected to show 网络出错.
        waitFor(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
        backend.start(port);
        pull(refresh, 900, 100);
        // The retry against the restarted backend is expected to add the short last row holding
        // 快讯5.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(shown(list).contains("快讯5"));
    }

    @Test
    public void contactsListTheFollowedAndOpenAChat() {
        login("1", "小明");
        user("2", "小红");
        row("follows", "userUid", "1", "targetUid", "2");

        ContactsListActivity contacts = open(ContactsListActivity.class);
        // The contacts list is added to fl_container later, so first returns null until it
        // appears.
        waitFor(() -> first(contacts.findViewById(R.id.fl_container), ListView.class) != null);
        ListView list = first(contacts.findViewById(R.id.fl_container), ListView.class);
        clickRow(list, "小红");
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals("2", ((ChatUsersBean) chat.getSerializableExtra("chatUsersBean")).getUserId());
    }
}
