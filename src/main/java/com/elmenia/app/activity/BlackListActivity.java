/*
 * Lists the users the current user has blocked, page by page. getdata posts controller "user",
 * action "blacklist" and the page, parsing the "list" field into BlackListBean items. init sets
 * the title, empty text and adapter, and listens for the adapter's change callback. Tapping a row
 * opens that user's detail page by uid.
 */
package com.elmenia.app.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.HXchat.ui.InFormBaseActivity;
import com.elmenia.app.menu.adapter.BlackListAdapter;
import com.elmenia.app.menu.bean.BlackListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;

public class BlackListActivity extends InFormBaseActivity<BlackListBean> {
    BlackListAdapter blackListAdapter;

    @Override
    protected void getdata(int page, final int refreshType) {
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "user");
        fmap.put("a", "blacklist");
        fmap.put("page", page);

        Type typeExcellent = new TypeToken<List<BlackListBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", refreshType);
        netWorkUtils.setOnRequestListener(this);

    }

    @Override
    protected void init() {
        text = "黑名单是空的哦";
        super.setTilte("黑名单");
        blackListAdapter = new BlackListAdapter(this);
        setAdapter(blackListAdapter);
        blackListAdapter.setChangeBlackListListener(new BlackListAdapter.ChangeBlackListListener() {
            @Override
            public void changeBlackList(int position, String userid) {
                // The position given by the adapter indexes the inherited data list, so the row is
                // dropped locally without reloading the page.
                data.remove(position);
                blackListAdapter.notifyDataSetChanged();
                // Runs after the removal so the empty-state view can reflect a list that may now
                // be empty.
                refreshNoDataUI();
            }
        });
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the bean from the inherited data list at the tapped position.
        new OpenActivityUtil(BlackListActivity.this).openTalentDetailActivity(data.get(position).getUserUid());
    }


}
