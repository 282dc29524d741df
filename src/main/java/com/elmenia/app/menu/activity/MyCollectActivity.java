/*
 * Shows the user's saved items as a paged list in a pull-to-refresh layout. Each page is fetched
 * by a POST with c=user, a=collection and a page number. Results come back through
 * onRequestSuccess or onRequestFail with a flag: 1 appends and 2 replaces. The page counter in
 * collectlistpage is raised before each load and stepped back when a page comes back empty or
 * fails, and an empty-state layout is shown whenever no rows are held.
 */
package com.elmenia.app.menu.activity;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.menu.adapter.MyCollectListViewAdapter;
import com.elmenia.app.menu.bean.MyCollectBean;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.ToastUtils;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, MyNetWorkUtils.OnRequestListener {
    @ViewInject(R.id.tv_title_middle)
    private TextView tv_title;
    @ViewInject (R.id.noCollectlayout_ll)
    private LinearLayout noCollectlayout_ll;
    GravityCompat compat;
    @ViewInject(R.id.infobase_Lv)
    private ListView mycollect_mypostslistview_lv;
    private MyCollectListViewAdapter mMyCollectListViewAdapter;
    /**
     * The last page requested. It starts at 0 so that the first load asks for page 1.
     */
    private int collectlistpage = 0;
    /**
     * The backing list. The adapter is built once around it, so appended rows show through
     * notifyDataSetChanged.
     */
    private ArrayList<MyCollectBean> Collectlist = new ArrayList<>();
    @ViewInject(R.id.infobase_refreshlayout)
    private NestRefreshLayout infobase_refreshlayout;
    @Override
    protected void initView() {
        // Shown before the layout is set and hidden again in onRequestSuccess or onRequestFail.
        showProcess(MyCollectActivity.this, false, null);
        setContentView(R.layout.mycollectlayout);
        ViewUtils.inject(this);
        // The first page is requested with flag 1 (append) into the still-empty list, before the
        // refresh listener is attached.
        getdata(++collectlistpage, 1);
        initlistview();
    }

    private void initlistview() {
        infobase_refreshlayout.setOnLoadingListener(new OnPullListener() {
            @Override
            public void onRefresh(AbsRefreshLayout listLoader) {
                // A refresh resets to page 1 and uses flag 2, so the result replaces the rows
                // already held.
                collectlistpage = 1;
                getdata(collectlistpage, 2);
            }
            @Override
            public void onLoading(AbsRefreshLayout listLoader) {
                // Load-more advances the counter before the request. An empty or failed result
                // steps it back in the callbacks.
                getdata(++collectlistpage, 1);
            }
        });
    }
    private void getdata(int page, int pageFalg) {
        Map<String, Object> fmap = new HashMap<>();
        fmap.put("c", "user");
        fmap.put("a", "collection");
        fmap.put("page", page);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson can parse the
        // list as MyCollectBean items.
        Type typeExcellent = new TypeToken<List<MyCollectBean>>() {
        }
                .getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", pageFalg);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void setView() {
        tv_title.setText("我的收藏");
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int pageFalg) {
        missProcess(this);
        infobase_refreshlayout.onLoadFinished();
        // A refresh clears the old rows first, so the new page replaces them instead of joining
        // them.
        if (pageFalg == 2) {
            Collectlist.clear();
        }
        Collectlist.addAll(datas);
        // Example: with rows held, page 3 comes back empty, so the counter drops from 3 to 2 and
        // the next load asks for page 3 again. If nothing is held at all, the else branch runs
        // instead, and the empty-state check below shows the empty layout.
        if (Collectlist.size()!= 0&&datas.size() == 0) {
            ToastUtils.show(this, "没有更多啦。。");
            collectlistpage--;
        } else {
            if (mMyCollectListViewAdapter == null) {
                mMyCollectListViewAdapter = new MyCollectListViewAdapter(Collectlist, this);
                mycollect_mypostslistview_lv.setAdapter(mMyCollectListViewAdapter);
            } else {
                if(pageFalg==1){
                    mMyCollectListViewAdapter.notifyDataSetChanged();
                }
                if(pageFalg==2){
                    mMyCollectListViewAdapter.setData(datas,true);
                }

            }
        }
        // Checked after every response, so the empty layout follows both refreshes and appends.
        if (Collectlist.size()==0) {
            noCollectlayout_ll.setVisibility(View.VISIBLE);
        } else {
            noCollectlayout_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(HttpException exception, String whoRequset) {
        exception.printStackTrace();
        missProcess(this);
        infobase_refreshlayout.onLoadFinished();
        // As after an empty page, the counter steps back, unless a refresh failed while rows are
        // shown: it keeps them and its page 1.
        if (collectlistpage > 1 || Collectlist.isEmpty()) {
            collectlistpage--;
        }
    }
}
