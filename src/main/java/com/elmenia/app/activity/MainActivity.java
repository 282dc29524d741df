/*
 * Builds the app's main screen by overriding BaseActivity's hooks. initView inflates the layout
 * and finds the views, setView adds eight fragment tabs, and setListener wires the swipe gestures
 * and the menu items. Swiping on the tab host opens or closes the sliding menu. Most menu items go
 * through checkLogin, while settings opens directly. The menu header is refreshed on resume and on
 * each login event, and a chat refresh event reaches the messages tab when its fragment exists.
 * Registered touch listeners see each touch before normal dispatch.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elmenia.HXchat.ui.ConversationListFragment;
import com.elmenia.app.R;
import com.elmenia.app.chat.ContactsListActivity;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.db.UserInfo;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.event.RefreshChatListEvent;
import com.elmenia.app.event.ToastEvent;
import com.elmenia.app.fragment.CommunityFragment;
import com.elmenia.app.fragment.FriendFragment;
import com.elmenia.app.fragment.HomeFragment;
import com.elmenia.app.fragment.SearchFragment;
import com.elmenia.app.menu.activity.HeChengQuanActivity;
import com.elmenia.app.menu.activity.MyCardActivity;
import com.elmenia.app.menu.activity.MyCollectActivity;
import com.elmenia.app.menu.activity.MyDraftActivity;
import com.elmenia.app.menu.activity.MyFansActivity;
import com.elmenia.app.menu.activity.MyFocusActivity;
import com.elmenia.app.movement.CampaignFragment;
import com.elmenia.app.movement.FocusFragment;
import com.elmenia.app.movement.HotFragment;
import com.elmenia.app.view.MyFragmentTabHost;
import com.elmenia.app.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import utils.SharePreferenceUtils;
import utils.ToastUtils;

/**
 * The main screen: a side menu and tabs (home, community, friends, messages, search, and the
 * followed, hot and activities feeds).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** Receives every touch of this screen before it is dispatched. */
    public interface MyTouchListener {
        /**
         * Called for every event, including those that views below then consume; it returns
         * nothing, so it cannot stop dispatch.
         */
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Called in registration order. A listener added twice is called twice, and one unregister
     * call removes only one copy.
     */
    private final List<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
    private SlidingMenu slidingMenu;
    private MyFragmentTabHost tabHost;
    private CircleImageView menuIcon;
    private TextView menuName;

    @Override
    protected void initView() {
        setContentView(R.layout.main_activity_layout);
        slidingMenu = (SlidingMenu) findViewById(R.id.main_slidingmenu);
        tabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
        menuIcon = (CircleImageView) findViewById(R.id.main_menu_icon);
        menuName = (TextView) findViewById(R.id.main_menu_name);
    }

    @Override
    protected void setView() {
        // setup binds the host to this activity's fragment manager and to the main_realtabcontent
        // container before any tab is added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_realtabcontent);
        addTab("home", R.string.tab1text, HomeFragment.class);
        addTab("community", R.string.tab2text, CommunityFragment.class);
        addTab("friend", R.string.tab3text, FriendFragment.class);
        // onEventMainThread(RefreshChatListEvent) looks this fragment up by the tag "chat", so the
        // two strings must stay equal.
        addTab("chat", R.string.tab4text, ConversationListFragment.class);
        addTab("search", R.string.tab5text, SearchFragment.class);
        addTab("focus", R.string.tab_focus, FocusFragment.class);
        addTab("hot", R.string.tab_hot, HotFragment.class);
        addTab("campaign", R.string.tab_campaign, CampaignFragment.class);
        // Guests skip this step.
        if (checkLogin(false)) {
            ActiveAndroidUtlis.checkSendFailedData(this);
        }
    }

    private void addTab(String tag, int label, Class<?> fragment) {
        // The indicator is only a text label, and the arguments are null, so each tab's fragment
        // starts without arguments.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)), fragment, null);
    }

    @Override
    protected void setListener() {
        tabHost.setOnTouchMoveListener(new MyFragmentTabHost.OnTouchMoveListener() {
            @Override
            public void moveLeft() {
                // Each handler checks the menu's state first: moveLeft only opens and moveRight
                // only closes, so a repeated swipe in the same direction does nothing.
                if (!slidingMenu.isOpen()) {
                    slidingMenu.openMenu(true);
                }
            }

            @Override
            public void moveRight() {
                if (slidingMenu.isOpen()) {
                    slidingMenu.closeMenu(true);
                }
            }
        });
        // Each id must exist in the layout, since findViewById's result is used without a null
        // check, and must have a case in onClick to do anything.
        int[] items = {R.id.main_menu_head, R.id.main_menu_mycard, R.id.main_menu_hechengquan,
                R.id.main_menu_mycollect, R.id.main_menu_mydraft, R.id.main_menu_myfans,
                R.id.main_menu_myfocus, R.id.main_menu_contacts, R.id.main_menu_setting};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public boolean setIsCanSwipe() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_head:
                // The header is the only item with its own login branch: a logged-in user goes to
                // profile editing, and a guest goes to the login screen.
                if (checkLogin(false)) {
                    startActivity(new Intent(this, EditorUserInfoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.main_menu_mycard:
                // The checkLogin(Intent) overload guards every item that needs a user; the
                // settings item below bypasses it.
                checkLogin(new Intent(this, MyCardActivity.class));
                break;
            case R.id.main_menu_hechengquan:
                checkLogin(new Intent(this, HeChengQuanActivity.class));
                break;
            case R.id.main_menu_mycollect:
                checkLogin(new Intent(this, MyCollectActivity.class));
                break;
            case R.id.main_menu_mydraft:
                checkLogin(new Intent(this, MyDraftActivity.class));
                break;
            case R.id.main_menu_myfans:
                checkLogin(new Intent(this, MyFansActivity.class));
                break;
            case R.id.main_menu_myfocus:
                checkLogin(new Intent(this, MyFocusActivity.class));
                break;
            case R.id.main_menu_contacts:
                checkLogin(new Intent(this, ContactsListActivity.class));
                break;
            case R.id.main_menu_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    /** The menu header shows the current user each time the main screen comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        showUser();
    }

    /** Shows the logged-in user in the menu header, or an invitation to log in. */
    private void showUser() {
        UserInfo userInfo = LoginActivity.getUserInfo();
        // Both the saved login flag and a loaded UserInfo are needed; if either is missing, the
        // guest header is shown.
        if (SharePreferenceUtils.getIsLogin(this) && userInfo != null) {
            menuName.setText(userInfo.getUserName());
            mBitmapUtils.display(menuIcon, userInfo.getUserIcon());
        } else {
            menuName.setText(R.string.main_menu_login);
            // Guests see the placeholder image in place of an avatar.
            menuIcon.setImageResource(R.mipmap.ic_loading);
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // The superclass handler runs first, and then the header is redrawn for the new login
        // state.
        super.onEventMainThread(event);
        showUser();
    }

    public void onEventMainThread(ToastEvent event) {
        ToastUtils.show(this, event.getMsg());
    }

    public void onEventMainThread(RefreshChatListEvent event) {
        // Null when no fragment with the tag "chat" is attached; the event then refreshes nothing.
        ConversationListFragment chat = (ConversationListFragment) getSupportFragmentManager().findFragmentByTag("chat");
        if (chat != null) {
            chat.refresh();
        }
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        // The activity keeps a reference to the listener until unregisterMyTouchListener is called
        // with the same object.
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener must not register or unregister from inside onTouchEvent: the list is being
        // iterated here, and changing it would throw ConcurrentModificationException. The return
        // value always comes from the superclass.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
