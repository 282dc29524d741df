/*
 * Shows the users that the current user follows, as a paged list on the InFormBaseActivity
 * scaffold. Each page is posted with c=user, a=follow and the page number, and the replies arrive
 * at the base class as request listener. Tapping a row opens that user's detail page, and follow
 * events whose M field is empty are passed to the adapter so it can update itself.
 */
package com.elmenia.app.menu.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.HXchat.ui.InFormBaseActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.menu.adapter.MyFocusListViewAdapter;
import com.elmenia.app.menu.bean.MyFocusBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;

/**
 * 我的关注
 */

public class MyFocusActivity extends InFormBaseActivity<MyFocusBean> {

    private MyFocusListViewAdapter mListViewAdapter;
    @Override
    protected void getdata(int page, int loadType) {
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "user");
        fmap.put("a", "follow");
        // page is chosen by the base class; loadType is only passed through to the network helper
        // and handed back in the callback.
        fmap.put("page",page);

        // The anonymous TypeToken keeps MyFocusBean as the element type for parsing the list
        // field.
        Type typeExcellent = new TypeToken<List<MyFocusBean>>(){}
                .getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", loadType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void init() {
        text = "空空如也~去关注一些人吧~";
        super.setTilte("我的关注");
        //ListView适配器
        setAdapter(mListViewAdapter=new MyFocusListViewAdapter(this));
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the data list of the base class, and that row's user uid selects
        // the detail page to open.
        new OpenActivityUtil(this).openTalentDetailActivity(data.get(position).getUserUid());
    }
    public void onEventMainThread(FriendEvent event) {
        L.e("我的关注收到朋友圈事件");
        // Only events with an empty M are handed to upDateData; all others are logged and ignored.
        if (event.getM().equals("")) {
            mListViewAdapter.upDateData(event);
        }
    }
}
