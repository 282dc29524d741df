/*
 * Shows the user's browsing history as a paged list with a clear-all action. getdata posts
 * controller "user", action "browsing" and the page, parsing the "list" field. The right title
 * button, made visible in init, leads to rightClick: after confirmation a request with controller
 * "my", action "delehistory" is sent through getNetWork, and on success the adapter is emptied and
 * onRefresh reloads. Tapping an entry opens Movement_FocusActivity with that entry's URL and id.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.domain.BrowsingHistoryBean;
import com.elmenia.HXchat.ui.InFormBaseActivity;
import com.elmenia.app.R;
import com.elmenia.app.menu.adapter.BrowsingHistoryAdapter;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.MyNetWorkUtils;
import utils.ToastUtils;

public class BrowsingHistoryActivity extends InFormBaseActivity<BrowsingHistoryBean> {
    BrowsingHistoryAdapter browsingHistoryAdapter;

    @Override
    protected void getdata(int page, final int refreshType) {
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "user");
        fmap.put("a", "browsing");
        // The page number is sent as a string here, while the other list screens send it as an
        // int.
        fmap.put("page", page + "");

        Type typeExcellent = new TypeToken<List<BrowsingHistoryBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils(BrowsingHistoryActivity.this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", refreshType);
        netWorkUtils.setOnRequestListener(this);

    }

    @Override
    protected void init() {
        browsingHistoryAdapter = new BrowsingHistoryAdapter(this);
        text = "暂时没有浏览记录";
        super.setTilte("浏览记录");
        setAdapter(browsingHistoryAdapter);
        // Unlike the news screen, which hides it, this screen shows the right title button so that
        // rightClick can be reached.
        findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);

    }

    @Override
    public void rightClick() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("确定要清除记录么？").setTitleText("清除记录")
                .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The confirm dialog closes before the delete request is sent, so a slow request
                // leaves no dialog open.
                sweetAlertDialog.dismiss();
                getNetWork()
                        .put("c", "my")
                        .put("a", "delehistory")
                        .request(new MyNetWork.OnRequestListener() {
                            @Override
                            public void onRequestSuccess(Object datas) {
                                MyNetWorkResult myNetWorkResult = new MyNetWorkResult((String) datas);
                                // The server's msg is toasted whether or not the result is a
                                // success; only success clears the list and reloads.
                                if (myNetWorkResult.isSuccess()) {
                                    // Clearing the adapter first empties the screen at once
                                    // instead of waiting for onRefresh's reload to return.
                                    browsingHistoryAdapter.delAllData();
                                    onRefresh();
                                }
                                ToastUtils.show(BrowsingHistoryActivity.this, myNetWorkResult.getMsg());
                            }

                            @Override
                            public void onRequestFail(HttpException exception, String msg) {
                                exception.printStackTrace();
                                // On a network failure nothing is cleared; the toast appends the
                                // exception code to the failure text.
                                ToastUtils.show(BrowsingHistoryActivity.this, "操作失败" + exception.getExceptionCode());
                            }
                        });
            }
        }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        })
                .show();
    }

    @Override
    protected void onListViewItemClick(AdapterView parent, View view, int position, long id) {
        // The entry is taken from the adapter at the tapped position, then its browse URL and id
        // go out as "turl" and "tid" with "where" set to 1.
        BrowsingHistoryBean browsingHistoryBean = browsingHistoryAdapter.getItem(position);
        Intent intent = new Intent(context, Movement_FocusActivity.class);
        intent.putExtra("where", 1);
        intent.putExtra("turl", browsingHistoryBean.getBrowseUrl());
        intent.putExtra("tid", browsingHistoryBean.getBrowseID());
        context.startActivity(intent);
    }
}
