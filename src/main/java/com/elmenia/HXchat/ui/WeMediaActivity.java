/*
 * Shows a paged news feed whose items are grouped into rows of five before they reach the adapter.
 * getdata posts controller "chat", action "news" and the page number, and registers this activity
 * as the listener, so replies come back through onRequestSuccess. init builds the adapter over
 * wemedialist, hides the right title button and marks the "cmes_focus" conversation as read.
 * onRequestSuccess clears the rows on refreshType 2, otherwise appends new rows, then notifies the
 * adapter.
 */
package com.elmenia.HXchat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.HXchat.Adapter.WeMediaAdapter;
import com.elmenia.HXchat.domain.WeMediaBean;
import com.elmenia.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.ToastUtils;

public class WeMediaActivity extends InFormBaseActivity<WeMediaBean> {

    WeMediaAdapter weMediaAdapter;
    /**
     * Each inner list is one row of up to five items, matching the grouping done in onRequestSuccess.
     */
    List<List<WeMediaBean>> wemedialist = new ArrayList<List<WeMediaBean>>();

    @Override
    protected void getdata(int page, final int refreshType) {
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "chat");
        fmap.put("a", "news");
        fmap.put("page", page);

        // The anonymous TypeToken subclass keeps the generic List<WeMediaBean> type at runtime,
        // which a plain List.class could not carry into refreshPost.
        Type typeExcellent = new TypeToken<List<WeMediaBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<WeMediaBean>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "newsList", "newsList", refreshType);
        netWorkUtils.setOnRequestListener(this);

    }

    @Override
    protected void init() {
        text = "暂时没有内容";
        super.setTilte("今日头条");
        weMediaAdapter = new WeMediaAdapter(wemedialist, this);
        setAdapter(weMediaAdapter);
        weMediaAdapter.setData(wemedialist, false);
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);

        // getConversation can give null when no such conversation exists, so marking as read is
        // done only when one is found.
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation("cmes_focus");
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int refreshType) {

        missProcess(this);
        nestRefreshLayout.onLoadFinished();
        // An empty page leaves the current rows untouched and only shows the "no more" toast.
        if (datas.size() != 0) {
            // refreshType 2 replaces all rows with the new page; any other value appends rows
            // after the existing ones.
            if (refreshType == 2)
                wemedialist.clear();
            // group the items into rows of five
            for (int y = 0; y < (datas.size() + 4) / 5; y++) {
                // The last row takes any remainder: 12 items give 3 rows, the last of 2 items.
                List<WeMediaBean> list = new ArrayList<>();
                // Math.min stops the inner loop at the end of datas, so a short last row never
                // reads past the list.
                for (int x = y * 5; x < Math.min((y + 1) * 5, datas.size()); x++) {
                    WeMediaBean wemedia = (WeMediaBean) datas.get(x);
                    list.add(wemedia);
                }
                wemedialist.add(list);
            }
            weMediaAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(this, "没有更多了");
        }
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
