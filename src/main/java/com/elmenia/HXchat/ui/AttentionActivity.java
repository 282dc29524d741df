/*
 * Shows the follow-notification list as a paged InFormBaseActivity of MyFansBean. getdata posts a
 * page request and receives the results here, since this activity is the request listener. init
 * sets the title, empty text and adapter and marks the follow conversation read, and a row click
 * opens that user's detail page.
 */
package com.elmenia.HXchat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.menu.adapter.MyFansListViewAdapter;
import com.elmenia.app.menu.bean.MyFansBean;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;

public class AttentionActivity extends InFormBaseActivity<MyFansBean> {

    MyFansListViewAdapter myFansListViewAdapter;

    @Override
    protected void getdata(int page,int loadType) {
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "user");
        fmap.put("a", "fans");
        fmap.put("page", page);
        // The anonymous TypeToken subclass keeps the generic List<MyFansBean> type at runtime,
        // which erasure would otherwise drop, so the response can be parsed into typed beans.
        Type typeExcellent = new TypeToken<List<MyFansBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<MyFansBean>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list",loadType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void init() {
        text = "暂时没有关注通知";
        super.setTilte("关注通知");
        super.setAdapter(myFansListViewAdapter = new MyFansListViewAdapter(this));
        // The null check covers a conversation that does not exist locally, which has nothing to
        // mark.
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation("cmes_fans");
        if (emConversation != null){
            emConversation.markAllMessagesAsRead();
        }
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        new OpenActivityUtil(this).openTalentDetailActivity(data.get(position).getUserUid());
    }

    public void onEventMainThread(FriendEvent event) {
        L.e("关注通知收到朋友圈事件");
        // Only events whose getM() is empty reach the adapter; all others are ignored.
        if (event.getM().equals("")) {
            myFansListViewAdapter.upDateData(event);
        }
    }
}
