/*
 * Shows a paged list of users in one of two modes chosen by the "to" extra, "laikList" or
 * "activeList". init sets the title and the request key under which the "topicid" extra is sent.
 * getdata then posts fmap with c, a = to, that id and the page number, and this activity receives
 * the result. Tapping a row opens the detail screen for that row's user.
 */
package com.elmenia.app.friend.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.HXchat.ui.InFormBaseActivity;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.friend.adapter.NoImgTalentAdapter;
import com.elmenia.app.friend.bean.NoImgUserListBean;
import com.elmenia.app.friend.bean.TalentBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;

public class TopicActiveListActivity extends InFormBaseActivity<NoImgUserListBean> {

    private NoImgTalentAdapter topicActiveListAdapter;
    private String to;
    /**
     * Stays empty when "to" matches neither mode, so the id is then sent under an empty key.
     */
    private String idkey="";
    private String c="circle";
    /**
     * Reused for every page; each call overwrites the same keys, so only "page" changes between
     * requests.
     */
    private Map<String,Object> fmap=new HashMap<String,Object>();
    private Type typeExcellent = new TypeToken<List<NoImgUserListBean>>() {}.getType();
    @Override
    protected void getdata(int page, final int requestType) {
        fmap.put("c",c);
        fmap.put("a",to);
        // The value always comes from the "topicid" extra, whichever key the mode chose.
        fmap.put(idkey,getIntent().getStringExtra("topicid"));
        fmap.put("page",page+"");
        MyNetWorkUtils<TalentBean> netWorkUtils = new MyNetWorkUtils<>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", requestType);
        netWorkUtils.setOnRequestListener(this);

    }

    @Override
    protected void init() {
        to = getIntent().getStringExtra("to");
        text="没有数据";
        // Needs the "to" extra: if it is missing, to is null and equals throws.
        if(to.equals("laikList")){
            super.setTilte("点赞列表");
            idkey="circleId";
        }
        if(to.equals("activeList")){
            super.setTilte("参与活跃榜");
            idkey="topicId";
        }
        listview_lv.setDivider(null);
        setAdapter(topicActiveListAdapter = new NoImgTalentAdapter(this));
    }
    @Override
    public void onEventMainThread(LoginEvent event) {
        // Redraws the rows after a login event without fetching again.
        topicActiveListAdapter.notifyDataSetChanged();

    }
    @Override
    protected void onListViewItemClick(AdapterView parent, View view, int position, long id) {
        new OpenActivityUtil(TopicActiveListActivity.this).openTalentDetailActivity(data.get(position).getUserUid());

    }
}
