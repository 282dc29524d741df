/*
 * A base for paged list screens of notices. initView sets the layout and lets the subclass's init
 * supply the title, the empty text and the adapter. initlistview then attaches that adapter and
 * requests page 1. Subclasses implement getdata, which posts with this activity as listener and
 * passes refreshType through. In onRequestSuccess, type 2 replaces the rows and type 1 appends
 * them. listpage holds the last page asked for: it is advanced before each request and stepped
 * back when the result is empty or the request fails.
 */
package com.elmenia.HXchat.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.app.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import utils.MyNetWork;
import utils.MyNetWorkUtils;
import utils.ToastUtils;

public abstract class InFormBaseActivity<T> extends com.elmenia.app.activity.BaseActivity implements MyNetWorkUtils.OnRequestListener, OnPullListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * This is the last page requested, and 0 means nothing has been requested yet.
     */
    protected int listpage = 0;
    protected TextView tv_title,nodatatv;
    protected ListView listview_lv;
    protected LinearLayout nodatalayout_ll;

    protected String text = "暂无数据";

    /**
     * Rows shared by the adapter and the request callbacks; setAdapter hands this list to the
     * adapter.
     */
    protected List<T> data = new ArrayList<>();
    protected MyBaseAdapter mListViewAdapter;
    protected NestRefreshLayout nestRefreshLayout;

    @Override
    protected void initView() {
        showProcess(this, false, null);

        setContentView(R.layout.mycollectlayout);
        nestRefreshLayout = (NestRefreshLayout) findViewById(R.id.infobase_refreshlayout);
        nestRefreshLayout.setOnLoadingListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_middle);
        listview_lv = (ListView) findViewById(R.id.infobase_Lv);
        nodatalayout_ll = (LinearLayout) findViewById(R.id.noCollectlayout_ll);
        nodatatv = (TextView) findViewById(R.id.nodata_tv);
        findViewById(R.id.iv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });

        // init must run first and call setAdapter, because initlistview attaches mListViewAdapter
        // and every later success calls notifyDataSetChanged on it.
        init();
        initlistview();
        nodatatv.setText(text);

    }


    public void onRefresh() {
        onRefresh(null);
    }

    @Override
    public void onRefresh(AbsRefreshLayout absRefreshLayout) {
        // listpage is reset and then pre-incremented, so page 1 is requested with type 2, and on
        // success the old rows are cleared first.
        listpage=0;
        getdata(++listpage,2);
    }

    @Override
    public void onLoading(AbsRefreshLayout absRefreshLayout) {
        // The page is advanced before the request. An empty result or a failed request steps it
        // back, so the next pull asks for the same page.
        getdata(++listpage,1);
    }

    public MyNetWork getNetWork(){
        return new MyNetWork(this);
    }

    public void rightClick(){

    }


    private void initlistview() {

        listview_lv.setOnItemClickListener(this);

        listview_lv.setAdapter(mListViewAdapter);
        getdata(++listpage,1);
    }

    protected abstract void getdata(int page,int refreshType);
    protected abstract void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);
    protected abstract void init();

    protected void setTilte(String tilte) {
        if (tilte != null)
            tv_title.setText(tilte);
    }

    @Override
    protected void setView() {

    }

    protected void setAdapter(MyBaseAdapter mAdapter) {
        if (mAdapter != null) {
            mListViewAdapter = mAdapter;
            mListViewAdapter.setData(data, false);
        }
    }

    @Override
    protected void setListener() {
        {
            findViewById(R.id.iv_title_left).setOnClickListener(this);
        }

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

    public void refreshNoDataUI() {

        // Trace for a refresh that returns nothing: listpage is 1, the rows are cleared, and this
        // branch shows the empty layout and steps listpage back to 0, so the next pull asks for
        // page 1 again.
        if (data.size() == 0) {
            nodatalayout_ll.setVisibility(View.VISIBLE);
            if (listpage > 0) {
                listpage--;
            }
        } else {
            if (nodatalayout_ll.getVisibility() == View.VISIBLE)
                nodatalayout_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int refreshType) {
        missProcess(this);
        nestRefreshLayout.onLoadFinished();

        // A type 1 load with no rows steps the page back. The toast only appears when rows are
        // already shown, so an empty first page gets the empty layout instead.
        if (refreshType==2){
            data.clear();
        } else{
            if (datas==null||datas.size()==0){
                listpage--;
                if (data.size()>0){
                    ToastUtils.show(this,"没有更多了");
                }
            }
        }
        if (datas != null) {
            data.addAll(datas);
        }
        refreshNoDataUI();
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(HttpException arg0, String arg1) {
        arg0.printStackTrace();
        missProcess(this);
        nestRefreshLayout.onLoadFinished();
        // A failed refresh (page 1 over shown rows) keeps page 1 for the rows still shown.
        if (listpage > 1 || mListViewAdapter.getCount() == 0) {
            // For example, a failed pull for page 3 leaves listpage at 2.
            listpage--;
        }
        ToastUtils.show(InFormBaseActivity.this, "网络出错");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row clicks are forwarded unchanged to the subclass.
        onListViewItemClick(parent,view,position,id);
    }
}
